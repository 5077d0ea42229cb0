/*
 * Robolectric tests of PlayerActivity and FloatingViewService, with ShadowMediaPlayer playing
 * three empty files (a.mp4, b.mp4, c.mp4), each registered as 60 s long. Every MediaPlayer created
 * is recorded in order, so lastPlayer() is the one in use. open() launches the activity with the
 * extras the gallery passes. The tests then tap controls and check which source plays, its state
 * and position, the resume and info dialogs found by fragment tag, and what MediaRecentDB keeps.
 * tearDown destroys whatever activity a test left open.
 */
package tcking.github.com.giraffeplayer2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.tcking.giraffeplayer2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tcking.github.com.giraffeplayer2.Database.MediaRecentDB;
import tcking.github.com.giraffeplayer2.service.FloatingViewService;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private ArrayList<String> videos;
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        videos = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            File file = folder.newFile(name);
            videos.add(file.getPath());
            // A 60000 ms duration and a preparation delay of 0, so preparing completes as soon as
            // the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(60000, 0));
        }
        // Players are appended in creation order; the last one is the player currently in use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Skipped when a test has already destroyed the activity and cleared controller itself.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Starts the player the way GalleryVideoGridActivity does when a video cell is tapped. */
    private PlayerActivity open(int position) {
        // VideoView builds the video-info parcelable sent as "__video_info__"; the position and
        // the full list let next and previous step through the videos.
        VideoView videoView = new VideoView(app);
        videoView.setVideoPath(videos.get(position));
        videoView.setVideoTitle(new File(videos.get(position)).getName());
        Intent i = new Intent(app, PlayerActivity.class);
        i.putExtra("__video_info__", videoView.getVideoInfo());
        i.putExtra("videoPosition", position);
        i.putStringArrayListExtra("VideoList", videos);
        controller = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private ShadowMediaPlayer lastPlayer() {
        return shadowOf(players.get(players.size() - 1));
    }

    private void assertPlaying(String path) {
        assertEquals(DataSource.toDataSource(path), lastPlayer().getDataSource());
        assertEquals(State.STARTED, lastPlayer().getState());
    }

    /** The clock moves a frame or two while the looper idles. */
    private void assertPosition(int from) {
        // ShadowMediaPlayer moves the position along with the clock, so a window of [from, from +
        // 100) ms allows for the frames that pass while idling.
        int position = players.get(players.size() - 1).getCurrentPosition();
        assertTrue(position + " from " + from, position >= from && position < from + 100);
    }

    private DialogFragment dialog(PlayerActivity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playsTheTappedVideoAndStepsThroughTheList() {
        PlayerActivity activity = open(1);
        assertPlaying(videos.get(1));
        assertEquals("b.mp4", ((TextView) activity.findViewById(R.id.app_video_title)).getText().toString());
        ShadowMediaPlayer first = lastPlayer();

        click(activity.findViewById(R.id.app_video_next));
        assertPlaying(videos.get(2));
        // Moving to the next video ends the previous player instead of reusing it.
        assertEquals(State.END, first.getState());
        click(activity.findViewById(R.id.app_video_next));
        // At the last video, next leaves c.mp4 playing.
        assertPlaying(videos.get(2));
        click(activity.findViewById(R.id.app_video_previous));
        click(activity.findViewById(R.id.app_video_previous));
        // Two steps back from c reach a.
        assertPlaying(videos.get(0));
        // Play order was b, c, b, a, so newest first gives a, b, c.
        assertEquals(Arrays.asList(videos.get(0), videos.get(1), videos.get(2)), recents().getTotalRECENT());
    }

    private MediaRecentDB recents() {
        MediaRecentDB db = new MediaRecentDB(app);
        db.open();
        return db;
    }

    @Test
    public void aSavedPositionOffersToResumeThere() {
        // A stored 42000 ms position makes the activity ask before playing.
        recents().insertvideo(videos.get(1), 42000);
        PlayerActivity activity = open(1);
        // No player is created until the user chooses.
        assertTrue(players.isEmpty());
        DialogFragment resume = dialog(activity, "resume");
        assertEquals(videos.get(1), ((TextView) resume.getDialog().findViewById(R.id.filename)).getText().toString());

        // Resume plays from 42000 and dismisses the dialog.
        click(resume.getDialog().findViewById(R.id.resumedialog));
        assertPlaying(videos.get(1));
        assertPosition(42000);
        assertNull(dialog(activity, "resume"));
    }

    @Test
    public void startOverPlaysFromTheBeginning() {
        recents().insertvideo(videos.get(1), 42000);
        PlayerActivity activity = open(1);
        // Start over plays from 0 and dismisses the dialog.
        click(dialog(activity, "resume").getDialog().findViewById(R.id.startover));
        assertPlaying(videos.get(1));
        assertPosition(0);
        assertNull(dialog(activity, "resume"));
    }

    @Test
    public void leavingThePlayerSavesWhereItStopped() {
        open(0);
        // Five seconds of looper time take the position to about 5000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertPosition(5000);
        int position = players.get(0).getCurrentPosition();
        // Destroying the activity ends the player and stores the position it reached, which must
        // equal the value read just before.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(State.END, lastPlayer().getState());
        assertEquals(position, recents().getvideoPositon(videos.get(0)));
    }

    @Test
    public void infoShowsTheFileNameAndSize() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(videos.get(2), "rw")) {
            // 1572864 bytes: the expected "1.5 MB" holds only with 1024-based units.
            file.setLength(3 * 1024 * 1024 / 2);
        }
        PlayerActivity activity = open(2);
        click(activity.findViewById(R.id.app_video_info));
        DialogFragment info = dialog(activity, "info");
        assertEquals("c.mp4", ((TextView) info.getDialog().findViewById(R.id.filevalue)).getText().toString());
        assertEquals("1.5 MB", ((TextView) info.getDialog().findViewById(R.id.sizevalue)).getText().toString());
    }

    @Test
    public void floatMovesTheVideoIntoAnOverlayUntilClosed() {
        PlayerActivity activity = open(1);
        // Without the overlay permission, float opens the system settings screen to grant it
        // instead of floating.
        ShadowSettings.setCanDrawOverlays(false);
        click(activity.findViewById(R.id.app_video_float));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // With the permission, float starts FloatingViewService and finishes the activity.
        click(activity.findViewById(R.id.app_video_float));
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ShadowMediaPlayer inActivity = lastPlayer();

        // Runs the service with the intent the activity sent, as start id 1.
        ServiceController<FloatingViewService> service = Robolectric.buildService(FloatingViewService.class, started).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // The shadow window manager lists the views added to it; the newest is the overlay.
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.get().getSystemService(WindowManager.class));
        View first = windowManager.getViews().get(windowManager.getViews().size() - 1);
        // Floating a video again replaces the overlay.
        service.startCommand(0, 2);
        shadowOf(getMainLooper()).idle();
        View overlay = windowManager.getViews().get(windowManager.getViews().size() - 1);
        // The first overlay is removed, the activity's player has ended, and b.mp4 plays again in
        // the new overlay.
        assertFalse(windowManager.getViews().contains(first));
        assertEquals(State.END, inActivity.getState());
        assertPlaying(videos.get(1));

        // Close stops the service; destroying it removes the overlay and ends its player.
        click(overlay.findViewById(R.id.buttonClose));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(windowManager.getViews().contains(overlay));
        assertEquals(State.END, lastPlayer().getState());
    }
}
