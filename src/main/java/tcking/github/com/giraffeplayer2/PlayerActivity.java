package tcking.github.com.giraffeplayer2;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.github.tcking.giraffeplayer2.R;

import java.io.File;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer2.Database.MediaRecentDB;
import tcking.github.com.giraffeplayer2.dialogs.Dialog_info;
import tcking.github.com.giraffeplayer2.dialogs.Dialog_resume;
import tcking.github.com.giraffeplayer2.service.FloatingViewService;

/**
 * Plays "__video_info__", the item "videoPosition" of "VideoList", and steps through that list. A
 * position saved in MediaRecentDB is offered back through Dialog_resume; the position is saved again
 * when the player is left. Tapping the video pauses or plays it.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, Dialog_resume.OnResumeListener {

    VideoView videoView;
    TextView titleView;
    VideoInfo videoInfo;
    GiraffePlayer player;
    ArrayList<String> videoList;
    int videoPosition;
    MediaRecentDB mediaRecentDB;
    long savedPosition;
    boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giraffe_player_activity);
        videoView = findViewById(R.id.video_view);
        titleView = findViewById(R.id.app_video_title);
        videoView.setOnClickListener(this);
        findViewById(R.id.app_video_info).setOnClickListener(this);
        findViewById(R.id.app_video_float).setOnClickListener(this);
        findViewById(R.id.app_video_previous).setOnClickListener(this);
        findViewById(R.id.app_video_next).setOnClickListener(this);

        videoPosition = getIntent().getIntExtra("videoPosition", 0);
        videoList = getIntent().getStringArrayListExtra("VideoList");
        mediaRecentDB = new MediaRecentDB(this);
        mediaRecentDB.open();
        play((VideoInfo) getIntent().getParcelableExtra("__video_info__"));
    }

    /** The key of a video in MediaRecentDB: its file path, or its whole uri when it is no file. */
    private String pathOf(VideoInfo info) {
        Uri uri = info.getUri();
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    private void play(VideoInfo info) {
        videoInfo = info;
        started = false;
        titleView.setText(info.getTitle());
        videoView.videoInfo(info);
        player = PlayerManager.getInstance().getPlayer(videoView);
        String path = pathOf(info);
        // insertRECENT moves the video's row, with its position, to the front of the recent list
        savedPosition = mediaRecentDB.getvideoPositon(path);
        mediaRecentDB.insertRECENT(path);
        if (savedPosition > 0) {
            Dialog_resume dialog = new Dialog_resume(this, path);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "resume");
        } else {
            startFrom(0);
        }
    }

    private void startFrom(long position) {
        if (position > 0) {
            player.seekTo((int) position);
        }
        player.start();
        started = true;
    }

    private void savePosition() {
        if (started) {
            mediaRecentDB.insertvideo(pathOf(videoInfo), player.getCurrentPosition());
        }
    }

    private void step(int by) {
        int position = videoPosition + by;
        if (videoList == null || position < 0 || position >= videoList.size()) {
            return;
        }
        savePosition();
        PlayerManager.getInstance().releaseByFingerprint(videoInfo.getFingerprint());
        videoPosition = position;
        String path = videoList.get(position);
        videoView.setVideoPath(path);
        videoView.setVideoTitle(new File(path).getName());
        play(videoView.getVideoInfo());
    }

    private void openFloatingWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            return;
        }
        Intent intent = new Intent(this, FloatingViewService.class);
        intent.putExtra("__video_info__", videoInfo);
        startService(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_view) {
            if (player.isPlaying()) {
                player.pause();
            } else if (started) {
                player.start();
            }
        } else if (id == R.id.app_video_info) {
            new Dialog_info(videoInfo.getUri()).show(getFragmentManager(), "info");
        } else if (id == R.id.app_video_float) {
            openFloatingWindow();
        } else if (id == R.id.app_video_previous) {
            step(-1);
        } else if (id == R.id.app_video_next) {
            step(1);
        }
    }

    @Override
    public void OnResume(View view, Dialog dialog) {
        startFrom(savedPosition);
        dialog.dismiss();
    }

    @Override
    public void OnStartOver(View view, Dialog dialog) {
        startFrom(0);
        dialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePosition();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        mediaRecentDB.close();
        super.onDestroy();
    }
}
