// Stand-in for GiraffePlayer2's tcking.github.com.giraffeplayer2.VideoView (the library is not served):
// a FrameLayout holding the SurfaceView a GiraffePlayer draws on, fitted to the video's aspect ratio. It only
// uses its context as a Context (a Service inflates it too). Leaving the window releases its player.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;

public class VideoView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private SurfaceHolder surface;
    private VideoInfo videoInfo = new VideoInfo(Uri.EMPTY);
    private GiraffePlayer player;
    private int videoWidth, videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A plain file path becomes a file uri; anything with a scheme (content, http) is kept as it is. */
    public VideoView setVideoPath(String path) {
        Uri uri = Uri.parse(path);
        videoInfo = new VideoInfo(uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri);
        return this;
    }

    public VideoView setVideoTitle(String title) {
        videoInfo.setTitle(title);
        return this;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public VideoView videoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }

    void bind(GiraffePlayer player) {
        this.player = player;
        player.setDisplay(surface);
    }

    void unbind(GiraffePlayer player) {
        if (this.player == player) {
            this.player = null;
        }
    }

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int width = getMeasuredWidth();
            int height = width * videoHeight / videoWidth;
            if (height > getMeasuredHeight()) {
                height = getMeasuredHeight();
                width = height * videoWidth / videoHeight;
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            PlayerManager.getInstance().release(player);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) player.setDisplay(null);
    }
}
