/*
 * Drives the settings screen through Robolectric the way a user reaches it. Each test installs
 * media with TestMedia, starts MainActivity, taps the bottom bar's settings button and builds
 * SettingsActivity from the intent the main screen recorded. Results are read back from the shared
 * preferences the screen writes, from the next intent a shadow recorded, or from the views of the
 * activities those intents start. main is kept per test instance, so a second openSettings in one
 * test taps the same main screen again. Written media is removed after every test.
 */
package com.vellerex.misabex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellerex.misabex.MainActivity;
import com.vellerex.misabex.R;
import com.vellerex.misabex.TestMedia;
import com.vellerex.misabex.duplacate_images.Activity.GroupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

import tcking.github.com.giraffeplayer2.PlayerActivity;

/** The settings screen, opened from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final TestMedia media = new TestMedia();
    /**
     * Set lazily by openSettings, or earlier by a test that must change connectivity before
     * settings opens; either way later openSettings calls reuse it.
     */
    private MainActivity main;

    @After
    public void clean() {
        media.clean();
    }

    /** Starts the app and opens the settings screen from the bottom bar's settings button. */
    private SettingsActivity openSettings() {
        // Only the first call builds and sets up the main screen; a later call starts a further
        // SettingsActivity from the same main, as the video-switch test does to flip the setting
        // back.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        main.findViewById(R.id.rl_setting_bottom).performClick();
        // started checks that the tap really targeted SettingsActivity; setup then takes the new
        // screen through create, start and resume so its views exist.
        return started(main, SettingsActivity.class).setup().get();
    }

    /** The activity the last tap in from started, checked to be of the given class. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Takes the oldest intent recorded since the last call; when nothing was started it is
        // null and the next line throws, failing the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Returns an unstarted controller: callers that only need to know which screen was
        // requested ignore it, others call setup.
        return Robolectric.buildActivity(type, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        // The preferences file and mode whose values the tests below assert after tapping
        // switches.
        return main.getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE);
    }

    private static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected Wi-Fi network; offline is no active network at all, which is what
        // the settings screen is expected to report as unavailable.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The connectivity broadcast is what lets listeners in the app notice the change without
        // the screen being reopened.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestMedia.waitFor(() -> true);
    }

    @Test
    public void theVideoSwitchChoosesWhatAVideoTapStarts() throws Exception {
        // One video in its own folder, so the videos tab shows exactly one folder cell and its
        // grid one item.
        media.write("SetVideos/one.mp4", 1000);
        media.install(true);
        SettingsActivity settings = openSettings();
        // Turning the switch off must store Default_videoPlayer as false; the default passed to
        // getBoolean is true so a missing key would fail the assertion.
        settings.findViewById(R.id.switch_button).performClick();
        assertFalse(prefs().getBoolean("Default_videoPlayer", true));

        // Opens the videos tab and waits until the only folder cell is the one written above,
        // before tapping it.
        main.findViewById(R.id.lv_videos_top).performClick();
        TestMedia.waitFor(() -> {
            GridView folders = main.findViewById(R.id.gridView);
            return folders.getChildCount() == 1 && "SetVideos".equals(((TextView) folders.getChildAt(0)
                    .findViewById(R.id.tv_directory_name)).getText().toString());
        });
        ((GridView) main.findViewById(R.id.gridView)).getChildAt(0).performClick();
        ActivityController<GalleryVideoGridActivity> videos = started(main, GalleryVideoGridActivity.class).setup();
        GridView grid = videos.get().findViewById(R.id.gridview);
        TestMedia.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Intent view = shadowOf(videos.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());

        // A second settings screen from the same main screen flips the switch back on.
        openSettings().findViewById(R.id.switch_button).performClick();
        // The grid screen goes through pause and resume so the next tap sees the changed setting;
        // after it the tap must start the in-app PlayerActivity.
        videos.pause().resume();
        grid.getChildAt(0).performClick();
        started(videos.get(), PlayerActivity.class);
    }

    @Test
    public void aChosenEffectIsShownAndThePreviewPlaysWithIt() {
        media.install(true);
        SettingsActivity settings = openSettings();
        // With nothing chosen yet the label reads Random.
        assertEquals("Random", text(settings, R.id.tv_effect_name));
        settings.findViewById(R.id.rl_slideshow_effect).performClick();
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView effects = dialog.findViewById(R.id.listview);
        // The dialog's list is filled asynchronously; row index 3 is expected to be CubeIn, so at
        // least four rows must be laid out first.
        TestMedia.waitFor(() -> effects.getChildCount() > 3);
        View cubeIn = effects.getChildAt(3);
        assertEquals("CubeIn", ((TextView) cubeIn.findViewById(R.id.tv_effect)).getText().toString());
        cubeIn.performClick();
        // Choosing a row closes the dialog and updates the label at once.
        assertFalse(dialog.isShowing());
        assertEquals("CubeIn", text(settings, R.id.tv_effect_name));

        // Made again while the effect list is shown, the screen comes back without it.
        ShadowDialog.reset();
        main.findViewById(R.id.rl_setting_bottom).performClick();
        ActivityController<SettingsActivity> again = started(main, SettingsActivity.class).setup();
        again.get().findViewById(R.id.rl_slideshow_effect).performClick();
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Forgetting the open dialog before recreate means any dialog found afterwards was made by
        // the recreated screen; the label still reading CubeIn shows the choice was stored.
        ShadowDialog.reset();
        assertEquals("CubeIn", text(again.recreate().get(), R.id.tv_effect_name));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The preview is started from the first settings screen, which is still alive.
        settings.findViewById(R.id.tv_preview).performClick();
        ActivityController<SlideShowActivity> preview = started(settings, SlideShowActivity.class).setup();
        SlideShowActivity show = preview.get();
        // The slider keeps its transformer and adapter in private fields, read by reflection: the
        // chosen effect and a five-slide preview.
        Object transformer = ReflectionHelpers.getField(show.slider, "mViewPagerTransformer");
        assertEquals("CubeInTransformer", transformer.getClass().getSimpleName());
        assertEquals(5, ((PagerAdapter) ReflectionHelpers.getField(show.slider, "mSliderAdapter")).getCount());
        // its slides advance on a timer of their own, which would post into the next test
        preview.destroy();
    }

    @Test
    public void theCloudRowOpensTheCloudScreenOnlyWhenOnAndOnline() {
        media.install(true);
        // Built here rather than in openSettings so the network can be taken down before the
        // settings screen first reads it; openSettings then reuses this instance.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setOnline(main, false);
        SettingsActivity settings = openSettings();
        TestMedia.waitFor(() -> true);
        // Offline: the subtitle says so, the switch is disabled and tapping the row starts
        // nothing.
        assertEquals("Internet Connection Not Available !", text(settings, R.id.tv_subtitle));
        assertFalse(settings.findViewById(R.id.cloud_switch).isEnabled());
        settings.findViewById(R.id.rl_cloudPhotos).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Back online, the open screen updates its subtitle without being recreated, and the row
        // now starts the cloud screen.
        setOnline(main, true);
        assertEquals("Open Google Photos", text(settings, R.id.tv_subtitle));
        settings.findViewById(R.id.rl_cloudPhotos).performClick();
        // Fully qualified because another class named MainActivity is already imported.
        started(settings, misabex.vellerex.com.cloud.ui.main.MainActivity.class);

        // Switching the cloud off stores GoogleCloud false and LogOutCloud true, after which the
        // row starts nothing even though the network is up.
        settings.findViewById(R.id.cloud_switch).performClick();
        assertFalse(prefs().getBoolean("GoogleCloud", true));
        assertTrue(prefs().getBoolean("LogOutCloud", false));
        settings.findViewById(R.id.rl_cloudPhotos).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void duplicatesShowOneGroupForTwoIdenticalPhotos() throws Exception {
        // a and b get identical bytes; c is written with the content write gives by default, which
        // the test expects to differ from them.
        byte[] same = "the same picture".getBytes("UTF-8");
        String a = media.write("SetDuplicates/a.jpg", same, 1000).getPath();
        String b = media.write("SetDuplicates/b.jpg", same, 2000).getPath();
        media.write("SetDuplicates/c.jpg", 3000);
        media.install(true);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rl_duplacate_photo).performClick();
        GroupActivity groups = started(settings, GroupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listview);
        // Waits for the adapter and for one laid-out row, then checks there is only one group in
        // the adapter as well.
        TestMedia.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        LinearLayout photos = list.getChildAt(0).findViewById(R.id.lv_photos);
        assertEquals(2, photos.getChildCount());
        // Compared as sets, so the order of the two photos inside the group does not matter.
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(Arrays.asList(
                ((TextView) photos.getChildAt(0).findViewById(R.id.tv_path)).getText().toString(),
                ((TextView) photos.getChildAt(1).findViewById(R.id.tv_path)).getText().toString())));
    }

    @Test
    public void shareAndRateCarryTheStoreLinksAndBackCloses() {
        media.install(true);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rltv_Share).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the app's store page link in EXTRA_TEXT.
        assertEquals("Gallery App: https://play.google.com/store/apps/details?id=com.vellerex.misabex",
                share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.rltv_rateus).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store through a market: URI for this package.
        assertEquals(Uri.parse("market://details?id=com.vellerex.misabex"), rate.getData());

        settings.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the settings screen.
        assertTrue(settings.isFinishing());
    }
}
