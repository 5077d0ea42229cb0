// Stand-in for GiraffePlayer2's tcking.github.com.giraffeplayer2.GiraffePlayer (the library is not served):
// plays one VideoInfo through android.media.MediaPlayer on its VideoView's surface. Calls made before the
// player is prepared (start, seekTo) are kept and carried out once it is.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

public class GiraffePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "GiraffePlayer";
    private final Context context;
    private final VideoInfo videoInfo;
    private VideoView videoView;
    private SurfaceHolder display;
    private MediaPlayer mediaPlayer;
    private boolean prepared, playWanted, released;
    private int seekWanted = -1;
    private int lastPosition;

    GiraffePlayer(Context context, VideoInfo videoInfo) {
        this.context = context;
        this.videoInfo = videoInfo;
    }

    VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void start() {
        if (released) return;
        playWanted = true;
        if (mediaPlayer == null) {
            open();
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWanted = false;
        if (prepared && !released && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Playing, or about to once prepared. */
    public boolean isPlaying() {
        return playWanted && !released;
    }

    public void seekTo(int msec) {
        if (prepared && !released) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWanted = msec;
        }
    }

    /** In ms; after release, the position it was released at. */
    public int getCurrentPosition() {
        if (released) return lastPosition;
        if (prepared) return mediaPlayer.getCurrentPosition();
        return Math.max(seekWanted, 0);
    }

    void bindTo(VideoView view) {
        if (videoView != null && videoView != view) {
            videoView.unbind(this);
        }
        videoView = view;
        view.bind(this);
    }

    void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null && !released) {
            mediaPlayer.setDisplay(holder);
        }
    }

    void release() {
        if (released) return;
        lastPosition = getCurrentPosition();
        released = true;
        playWanted = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (videoView != null) {
            videoView.unbind(this);
        }
    }

    private void open() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        Uri uri = videoInfo.getUri();
        try {
            if ("file".equals(uri.getScheme())) {
                mediaPlayer.setDataSource(uri.getPath());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.setDisplay(display);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "can't open " + uri, e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (seekWanted >= 0) {
            mp.seekTo(seekWanted);
            seekWanted = -1;
        }
        if (playWanted) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playWanted = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playWanted = false;
        Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoView != null) {
            videoView.setVideoSize(width, height);
        }
    }
}
