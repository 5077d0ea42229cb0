/*
 * Covers the Photos tab of MainActivity: a grid grouped into days, a full-screen pager opened from
 * a cell, and the actions of selection mode. startOnPhotos writes three items on one day and one
 * on the day before, so the grid has 16 cells: a header row in cells 0 to 3, a, b and v in 4 to 6
 * with an empty cell 7, the next header row in 8 to 11, c in 12 and empty cells up to 15. The
 * pager holds only the items, so a, b, v and c are pages 0 to 3. Tests read files back by
 * resolving each cell's Uri to a path.
 */
package com.vellerex.misabex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellerex.misabex.Extera.Extera;
import com.vellerex.misabex.MainActivity;
import com.vellerex.misabex.Model.GalleryModel;
import com.vellerex.misabex.R;
import com.vellerex.misabex.TestMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import tcking.github.com.giraffeplayer2.PlayerActivity;
import tcking.github.com.giraffeplayer2.VideoInfo;

/** The Photos tab: the day-sectioned grid, the full-screen pager and the selection actions. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_PhotosTest {

    private final TestMedia media = new TestMedia();
    private MainActivity activity;

    @After
    public void clean() {
        media.clean();
    }

    /** Noon of 14 Nov 2023 (local time) minus days, plus minutes. */
    private static long time(int daysBefore, int minutes) {
        // Starts from now so the hour, minute and second are overwritten but the milliseconds
        // stay; only the order of the values matters to the tests.
        Calendar calendar = Calendar.getInstance();
        // e.g. time(0, 3) > time(0, 2) > time(0, 1) > time(1, 0), which gives the newest-first
        // order a, b, v, c.
        calendar.set(2023, Calendar.NOVEMBER, 14 - daysBefore, 12, minutes, 0);
        return calendar.getTimeInMillis();
    }

    private static String day(int daysBefore) {
        // Same pattern as the day headers in the grid, so the header text can be compared
        // directly.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(time(daysBefore, 0)));
    }

    /** Newest a.png, b.png, the video v.mp4 the same day; c.png the day before. Grid: header, a b v, header, c. */
    private File a, b, c, v;

    private void startOnPhotos() throws Exception {
        a = media.write("PhotosTab/a.png", time(0, 3));
        b = media.write("PhotosTab/b.png", time(0, 2));
        v = media.write("PhotosTab/v.mp4", time(0, 1));
        c = media.write("PhotosTab/c.png", time(1, 0));
        media.install(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rl_photos_bottom).performClick();
        // 16 cells means both day sections, with their header and filler cells, have been laid
        // out.
        TestMedia.waitFor(() -> grid() != null && grid().getAdapter() != null && grid().getChildCount() == 16);
    }

    private GridView grid() {
        return activity.findViewById(R.id.grid);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.demo_pager);
    }

    private Fragment_Photos fragment() {
        return (Fragment_Photos) activity.getFragmentManager().findFragmentById(R.id.lv_continer);
    }

    /** The file shown in a grid cell. */
    private String pathAt(int cell) {
        // The adapter's items are GalleryModel objects; the content Uri is resolved to a file path
        // through the content resolver.
        Uri uri = ((GalleryModel) grid().getAdapter().getItem(cell)).getUri();
        return Extera.queryPath(activity.getContentResolver(), uri);
    }

    private static void animate() {
        // Advances the main looper by two seconds so the pager's open and close animations run to
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Dialog dialog() {
        // Waits until a dialog is actually showing, not just created.
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void open(int cell) {
        grid().getChildAt(cell).performClick();
        // Cells and pages differ: cell 5 opens page 1, cell 12 opens page 3.
        animate();
    }

    @Test
    public void theGridShowsDayHeadersOverTheirItemsNewestFirst() throws Exception {
        startOnPhotos();
        assertEquals(day(0), ((TextView) grid().getChildAt(0).findViewById(R.id.header)).getText().toString());
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), v.getPath()), Arrays.asList(pathAt(4), pathAt(5), pathAt(6)));
        assertNull(grid().getAdapter().getItem(7));
        assertEquals(View.VISIBLE, grid().getChildAt(6).findViewById(R.id.ivVideoPlay).getVisibility());
        assertEquals(day(1), ((TextView) grid().getChildAt(8).findViewById(R.id.header)).getText().toString());
        assertEquals(c.getPath(), pathAt(12));
    }

    @Test
    public void tappingAnItemOpensThePagerThereAndBackClosesIt() throws Exception {
        startOnPhotos();
        open(5);
        assertEquals(View.VISIBLE, pager().getVisibility());
        assertEquals(1, pager().getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_optionmenu).getVisibility());
        // While the pager is open the bottom bar is hidden and the option menu shown.
        assertEquals(View.GONE, MainActivity.mLv_Bottom.getVisibility());

        // Back first closes the pager, leaving it INVISIBLE, and must not finish the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, pager().getVisibility());
        assertEquals(View.VISIBLE, MainActivity.mLv_Bottom.getVisibility());
        assertFalse(activity.isFinishing());
        // back left the animator entered: the next tap still opens the pager at its item
        open(12);
        assertEquals(View.VISIBLE, pager().getVisibility());
        // The second tap opens the pager at page 3 even though back was pressed during the first
        // session.
        assertEquals(3, pager().getCurrentItem());
        activity.onBackPressed();
        // The first back closes the pager; the second, with nothing open, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagerDeletesTheShownItemAndStaysAtItsPlace() throws Exception {
        startOnPhotos();
        open(5);
        activity.findViewById(R.id.iv_delete_viewr).performClick();
        dialog().findViewById(R.id.btn_delete).performClick();
        // Deleting page 1 removes b; the pager stays at index 1, which now shows v, and has three
        // pages.
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, pager().getVisibility());
        assertEquals(1, pager().getCurrentItem());
        assertEquals(3, pager().getAdapter().getCount());
        // The grid shifts too: cell 5 now resolves to v.
        assertEquals(v.getPath(), pathAt(5));
    }

    @Test
    public void thePagerRenamesTheShownFileKeepingItsExtension() throws Exception {
        startOnPhotos();
        open(4);
        activity.findViewById(R.id.iv_rename_viwer).performClick();
        Dialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.editText);
        // The rename field is filled with the name without extension; the extension is kept, so
        // "renamed" becomes renamed.png in the same folder.
        assertEquals("a", name.getText().toString());
        name.setText("renamed");
        dialog.findViewById(R.id.btn_rename).performClick();
        assertFalse(a.exists());
        String renamed = TestMedia.STORAGE + "PhotosTab/renamed.png";
        assertTrue(new File(renamed).exists());
        assertEquals(renamed, pathAt(4));
    }

    @Test
    public void aRenameInThePagerKeepsThePagerOnTheFileAndOneHeaderADay() throws Exception {
        startOnPhotos();
        open(5);
        activity.findViewById(R.id.iv_rename_viwer).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("renamed");
        dialog.findViewById(R.id.btn_rename).performClick();
        // a second's time for the loaders to deliver again, if the store change makes them
        for (int i = 0; i < 10; i++) {
            animate();
            Thread.sleep(100);
        }
        // Still four pages at index 1 and 16 grid cells: a reload must not add items or a second
        // header for the same day.
        assertEquals(4, pager().getAdapter().getCount());
        assertEquals(1, pager().getCurrentItem());
        assertEquals(16, grid().getAdapter().getCount());
        // Back must still close the pager and bring the bottom bar back after the reload.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, MainActivity.mLv_Bottom.getVisibility());
    }

    @Test
    public void longPressingThePageShowsTheFileInformation() throws Exception {
        startOnPhotos();
        open(12);
        Fragment_Photos.PhotoPagerAdapter.ViewHolder holder = (Fragment_Photos.PhotoPagerAdapter.ViewHolder)
                fragment().pagerAdapter.getViewHolder(3);
        holder.photoImage.performLongClick();
        Dialog dialog = dialog();
        assertEquals("c.png", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(c.getPath(), ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void aVideoPlaysInTheAppsPlayerOrInAnotherAppBySetting() throws Exception {
        startOnPhotos();
        open(6);
        Fragment_Photos.PhotoPagerAdapter.ViewHolder holder = (Fragment_Photos.PhotoPagerAdapter.ViewHolder)
                fragment().pagerAdapter.getViewHolder(2);
        // Page 2 is the video, so its play thumbnail is visible.
        assertEquals(View.VISIBLE, holder.videoThumb.getVisibility());
        holder.videoThumb.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(v), ((VideoInfo) intent.getParcelableExtra("__video_info__")).getUri());
        // The in-app player gets the video's file Uri, its index 0 in the list and a list made of
        // the one video, images left out.
        assertEquals(0, intent.getIntExtra("videoPosition", -1));
        assertEquals(Arrays.asList(v.getPath()), intent.getStringArrayListExtra("VideoList"));

        activity.getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE).edit()
                .putBoolean("Default_videoPlayer", false).commit();
        // onResume is called by hand so the fragment rereads the setting; after it the same tap
        // hands a content Uri for v to another app with ACTION_VIEW.
        fragment().onResume();
        holder.videoThumb.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(v.getPath(), Extera.queryPath(activity.getContentResolver(), intent.getData()));
    }

    private void select(int... cells) {
        // Entering selection mode hides the bottom bar; the counter then reports the number of
        // cells tapped, e.g. "2 Photos Selected".
        activity.findViewById(R.id.tv_select).performClick();
        assertEquals(View.GONE, MainActivity.mLv_Bottom.getVisibility());
        for (int cell : cells) {
            grid().getChildAt(cell).performClick();
        }
        assertEquals(cells.length + " Photos Selected", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void selectedItemsAreDeletedTogether() throws Exception {
        startOnPhotos();
        // Cells 5, 6 and 12 are b, v and c; only a must survive.
        select(5, 6, 12);
        activity.findViewById(R.id.iv_delete).performClick();
        dialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertFalse(v.exists());
        assertFalse(c.exists());
        // With one day left the grid shrinks to 8 cells and the bottom bar returns.
        TestMedia.waitFor(() -> grid().getChildCount() == 8);
        assertEquals(a.getPath(), pathAt(4));
        assertEquals(View.VISIBLE, MainActivity.mLv_Bottom.getVisibility());
    }

    @Test
    public void selectedItemsAreSharedTogether() throws Exception {
        startOnPhotos();
        select(4, 12);
        activity.findViewById(R.id.iv_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        // Shared Uris keep the order of selection: a first, then c.
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(a.getPath(), Extera.queryPath(activity.getContentResolver(), uris.get(0)));
        assertEquals(c.getPath(), Extera.queryPath(activity.getContentResolver(), uris.get(1)));
    }

    @Test
    public void aMemoryNeedsFourImagesVideosNotCounted() throws Exception {
        startOnPhotos();
        // Four items are selected but v is a video, leaving three images, so a toast refuses and
        // no dialog is shown.
        select(4, 5, 6, 12);
        activity.findViewById(R.id.tv_memories).performClick();
        // Idling the main looper lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select 4 or More Images", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theGridIsShownAgainWhenTheFragmentsViewIsMadeAgain() throws Exception {
        startOnPhotos();
        Fragment_Photos photos = fragment();
        // Detaching and attaching rebuilds the fragment's view; the grid must fill again with the
        // same order.
        activity.getFragmentManager().beginTransaction().detach(photos).commitNow();
        activity.getFragmentManager().beginTransaction().attach(photos).commitNow();
        TestMedia.waitFor(() -> grid() != null && grid().getAdapter() != null && grid().getChildCount() == 16);
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), v.getPath()), Arrays.asList(pathAt(4), pathAt(5), pathAt(6)));
        assertEquals(c.getPath(), pathAt(12));
    }

    @Test
    public void selectionWorksInATabTheFrameworkMade() throws Exception {
        startOnPhotos();
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.lv_continer, Fragment.instantiate(activity, Fragment_Photos.class.getName())).commitNow();
        TestMedia.waitFor(() -> grid() != null && grid().getAdapter() != null && grid().getChildCount() == 16);
        select(4, 12);
        activity.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, MainActivity.mLv_Bottom.getVisibility());
        // Cancel restores the bottom bar and empties the adapter's selected Uris.
        assertEquals(0, fragment().imageAdapter.getSelectedUris().size());
    }
}
