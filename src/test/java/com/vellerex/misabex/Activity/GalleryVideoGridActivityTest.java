/*
 * Robolectric tests open GalleryVideoGridActivity with a folder intent built from the main screen
 * and drive it through its cells and its select-mode buttons: share, delete, cut, copy and paste.
 * A paste is tested across two grids: the first grid selects and cuts or copies, and a second grid
 * opened on another folder pastes. That hand-off goes through static fields on Sub_Fragment_Video,
 * scopyfilelist and scopymoveFLAG. The tests wait for the flag to return to 0 as the sign that a
 * paste has finished, and the After hook resets both fields.
 */
package com.vellerex.misabex.Activity;

import static com.vellerex.misabex.Activity.GalleryGridActivityTest.cell;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.checkMark;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.folderIntent;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.latestDialog;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.main;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.vellerex.misabex.Fragment.Sub_Fragment_Video;
import com.vellerex.misabex.R;
import com.vellerex.misabex.TestMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer2.PlayerActivity;
import tcking.github.com.giraffeplayer2.VideoInfo;

/** A folder's video grid as the Album tab's video side opens it: play, information, cut and paste. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoGridActivityTest {

    /**
     * JUnit makes a new instance per test method, so each test writes and removes its own files.
     */
    private final TestMedia media = new TestMedia();

    @After
    public void clean() {
        media.clean();
        // These statics carry a cut or copy from one grid to the next and would leak into the
        // following test if left set.
        Sub_Fragment_Video.scopymoveFLAG = 0;
        Sub_Fragment_Video.scopyfilelist = new ArrayList<>();
    }

    /**
     * Kept so a test can pause and resume the grid after changing a preference.
     */
    private ActivityController<GalleryVideoGridActivity> controller;

    private GalleryVideoGridActivity grid(int tile, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            // Names include their folder; times rise with the index (1000, 2000, ...), as in the
            // image viewer tests.
            media.write(names[i], 1000 * (i + 1));
        }
        media.install(true);
        // The true argument opens the video grid; tile picks the folder, with 0 for the source
        // here and 1 for GridW in the paste tests.
        controller = Robolectric.buildActivity(GalleryVideoGridActivity.class, folderIntent(main(), true, tile)).setup();
        return controller.get();
    }

    @Test
    public void aTapPlaysTheVideoInTheAppOrInAnotherApp() throws Exception {
        GalleryVideoGridActivity grid = grid(0, "GridV/one.mp4", "GridV/two.mp4");
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.ivVideoPlay).getVisibility());
        cell(grid, 1).performClick();
        Intent player = shadowOf(grid).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The tapped cell's index is passed along with the whole path list, so the player can move
        // between videos.
        assertEquals(1, player.getIntExtra("videoPosition", -1));
        assertEquals(grid.mediaPaths, player.getStringArrayListExtra("VideoList"));
        VideoInfo info = player.getParcelableExtra("__video_info__");
        assertEquals(grid.mediaPaths.get(1), info.getUri().getPath());

        grid.getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE).edit()
                .putBoolean("Default_videoPlayer", false).apply();
        controller.pause().resume();
        cell(grid, 0).performClick();
        Intent view = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("com.vellerex.misabex.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith(new File(grid.mediaPaths.get(0)).getName()));
    }

    @Test
    public void aLongPressShowsTheInformationWithoutPlaying() throws Exception {
        GalleryVideoGridActivity grid = grid(0, "GridV/one.mp4");
        View cell = cell(grid, 0);
        long down = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The main looper is run past the long-press timeout plus 500 ms between down and up, so
        // the press counts as long and not as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestMedia.waitFor(() -> true);

        assertEquals("one.mp4", ((TextView) latestDialog().findViewById(R.id.tv_name)).getText().toString());
        // No activity was started, so the long press only showed the information dialog.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void selectedVideosAreSharedAndDeleted() throws Exception {
        GalleryVideoGridActivity grid = grid(0, "GridV/one.mp4", "GridV/two.mp4", "GridV/three.mp4");
        grid.findViewById(R.id.tv_select).performClick();
        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        grid.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        // Cells 0 and 2 were picked, so the share carries two streams.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The delete round starts with its own press of Select and picks cells 0 and 1.
        grid.findViewById(R.id.tv_select).performClick();
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        String kept = grid.mediaPaths.get(2);
        // The paths are copied before deleting, because mediaPaths changes once the delete runs.
        ArrayList<String> gone = new ArrayList<>(grid.mediaPaths.subList(0, 2));
        grid.findViewById(R.id.iv_delete).performClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();
        GridView cells = grid.findViewById(R.id.gridview);
        // Polled until the adapter shows one cell, instead of asserting right after the confirm
        // click.
        TestMedia.waitFor(() -> cells.getAdapter().getCount() == 1);
        assertEquals(kept, grid.mediaPaths.get(0));
        assertFalse(new File(gone.get(0)).exists());
        assertFalse(new File(gone.get(1)).exists());
    }

    @Test
    public void cutVideosMoveIntoAnotherFolder() throws Exception {
        // Written at 500, below the 1000 and 2000 that grid() gives the source files.
        media.write("GridW/old.mp4", 500);
        GalleryVideoGridActivity from = grid(0, "GridV/one.mp4", "GridV/two.mp4");
        from.findViewById(R.id.tv_select).performClick();
        assertEquals(View.VISIBLE, checkMark(from, 0));
        cell(from, 1).performClick();
        from.findViewById(R.id.tv_cut).performClick();
        // The check mark shown in select mode is gone once Cut is pressed.
        assertEquals(View.GONE, checkMark(from, 0));

        GalleryVideoGridActivity into = open(GalleryVideoGridActivity.class, folderIntent(main(), true, 1));
        TextView paste = into.findViewById(R.id.tv_paste);
        // The paste button's label counts the cut files: one selected gives "Move 1".
        assertEquals("Move 1", paste.getText().toString());
        paste.performClick();
        GridView cells = into.findViewById(R.id.gridview);
        // Both counts are awaited, so the new cell exists in the adapter and is also laid out.
        TestMedia.waitFor(() -> cells.getAdapter().getCount() == 2 && cells.getChildCount() == 2);
        String moved = new File(from.mediaPaths.get(1)).getName();
        assertTrue(new File(TestMedia.STORAGE + "GridW/" + moved).exists());
        assertFalse(new File(from.mediaPaths.get(1)).exists());
        // The moved file is the source's second entry, two.mp4; it is no longer in GridV and sits
        // at index 1 in the target.
        assertEquals(TestMedia.STORAGE + "GridW/" + moved, into.mediaPaths.get(1));
    }

    @Test
    public void aCutOntoASameNamedFileKeepsBothAndSaysSo() throws Exception {
        // A file with the same name and known content is already in the target, so the paste meets
        // a clash.
        media.write("GridW/one.mp4", "kept".getBytes("UTF-8"), 500);
        GalleryVideoGridActivity from = grid(0, "GridV/one.mp4");
        from.findViewById(R.id.tv_select).performClick();
        cell(from, 0).performClick();
        from.findViewById(R.id.tv_cut).performClick();

        GalleryVideoGridActivity into = open(GalleryVideoGridActivity.class, folderIntent(main(), true, 1));
        into.findViewById(R.id.tv_paste).performClick();
        TestMedia.waitFor(() -> Sub_Fragment_Video.scopymoveFLAG == 0);
        assertEquals("Some files could not be pasted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, into.mediaPaths.size());
        assertEquals("kept", new String(java.nio.file.Files.readAllBytes(new File(TestMedia.STORAGE + "GridW/one.mp4").toPath()), "UTF-8"));
        // The clash keeps both files: the target's content is still "kept", the source file stays,
        // the target list stays at 1, and a toast reports the skipped file.
        assertTrue(new File(TestMedia.STORAGE + "GridV/one.mp4").exists());
    }

    @Test
    public void aPasteChangesTheGridsListOnlyOnTheUiThread() throws Exception {
        media.write("GridW/old.mp4", 500);
        GalleryVideoGridActivity from = grid(0, "GridV/one.mp4");
        from.findViewById(R.id.tv_select).performClick();
        cell(from, 0).performClick();
        // Copy instead of cut, so the source file stays where it is.
        from.findViewById(R.id.tv_copy).performClick();

        GalleryVideoGridActivity into = open(GalleryVideoGridActivity.class, folderIntent(main(), true, 1));
        File copy = new File(TestMedia.STORAGE + "GridW/one.mp4");
        into.findViewById(R.id.tv_paste).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!copy.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The copy is on disk, yet the list must still hold one entry, because the grid only
        // changes it on the main thread, which has not run yet.
        Thread.sleep(500);
        assertEquals(1, into.mediaPaths.size());
        TestMedia.waitFor(() -> Sub_Fragment_Video.scopymoveFLAG == 0);
        // Once waitFor lets the paste complete, the list grows to 2 and the success toast is
        // shown.
        assertEquals(2, into.mediaPaths.size());
        assertEquals("Paste SuccessFully", ShadowToast.getTextOfLatestToast());
    }
}
