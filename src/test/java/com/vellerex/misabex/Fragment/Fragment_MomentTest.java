/*
 * Exercises the Memories tab end to end through MainActivity: the slider of random images, the
 * list of stored memories, and each memory's rename, removal and slideshow. Memories are either
 * made through the Photos tab's selection dialog or written straight into MomentDB before the
 * activity starts. openMemories waits until the fragment holds its 20 random paths and has laid
 * out its rows; row then waits per position before any view is read. Every slideshow started here
 * is kept in shows so clean can destroy it, and the tab's own slider is stopped there too, because
 * sliders keep posting timed work.
 */
package com.vellerex.misabex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.AccordionTransformer;
import com.vellerex.misabex.Activity.SlideShowActivity;
import com.vellerex.misabex.Database.MomentDB;
import com.vellerex.misabex.MainActivity;
import com.vellerex.misabex.R;
import com.vellerex.misabex.TestMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Memories tab: random slider, the list of memories, rename, remove and each memory's slideshow. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_MomentTest {

    private final TestMedia media = new TestMedia();
    private MainActivity activity;
    /**
     * Every SlideShowActivity a test builds through show is added here so clean can destroy it.
     */
    private final List<ActivityController<SlideShowActivity>> shows = new ArrayList<>();

    /** Sliders advance on timers of their own, which would post into the next test: stop them. */
    @After
    public void clean() {
        for (ActivityController<SlideShowActivity> show : shows) {
            show.destroy();
        }
        // The slider only exists while the Memories tab's view is in place; in other tabs
        // findViewById returns null.
        if (activity != null && activity.findViewById(R.id.slider) != null) {
            ((SliderLayout) activity.findViewById(R.id.slider)).stopAutoCycle();
        }
        media.clean();
    }

    private List<String> writeImages(int count) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each file is a minute older than the one before, so p0 is the newest; e.g. p1 is
            // 60000 ms before p0.
            paths.add(media.write("MomentTab/p" + i + ".png", 1700000000000L - i * 60000L).getPath());
        }
        return paths;
    }

    private void start() {
        media.install(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void createMoment(String name, List<String> paths) {
        MomentDB db = new MomentDB(RuntimeEnvironment.getApplication());
        db.open();
        // A memory is stored with its list of paths and the first path as its thumbnail.
        db.createMoment(name, new ArrayList<>(paths), paths.get(0));
        db.close();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycleview);
    }

    /** Opens the tab and waits for its list and for the slider's images. */
    private Fragment_Moment openMemories() {
        activity.findViewById(R.id.rl_memories_bottom).performClick();
        TestMedia.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.lv_continer) instanceof Fragment_Moment);
        Fragment_Moment fragment = (Fragment_Moment) activity.getFragmentManager().findFragmentById(R.id.lv_continer);
        // The slider is always given 20 paths, even from fewer images; the list check only applies
        // when the fragment has memories to show.
        TestMedia.waitFor(() -> fragment.randomPaths.size() == 20 && (fragment.moments.isEmpty() || list().getChildCount() > 0));
        return fragment;
    }

    /** The row at position once the list has laid it out. */
    private View row(int position) {
        // A holder can exist before layout has settled, so the wait also needs no layout pending.
        TestMedia.waitFor(() -> list().findViewHolderForAdapterPosition(position) != null && !list().isLayoutRequested());
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The files the slideshow shows, in order. */
    private static List<String> slides(SlideShowActivity show) throws Exception {
        SliderLayout slider = show.findViewById(R.id.slider);
        // The file each slide shows is kept in a private field of BaseSliderView, read by
        // reflection.
        Field file = BaseSliderView.class.getDeclaredField("mFile");
        file.setAccessible(true);
        List<String> paths = new ArrayList<>();
        BaseSliderView first = slider.getCurrentSlider();
        // Walks the ring of slides from the current one without animation until it returns to it;
        // the result therefore starts at whichever slide was current when called.
        do {
            paths.add(((File) file.get(slider.getCurrentSlider())).getPath());
            slider.moveNextPosition(false);
        } while (slider.getCurrentSlider() != first);
        return paths;
    }

    private SlideShowActivity show(Intent intent) {
        ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, intent).setup();
        shows.add(show);
        return show.get();
    }

    @Test
    public void aMemoryMadeFromFourPhotosIsListedAndOpensItsSlideshow() throws Exception {
        List<String> paths = writeImages(4);
        start();
        activity.findViewById(R.id.rl_photos_bottom).performClick();
        // Four images give eight cells: cells 0 to 3 hold the day header and cells 4 to 7 the
        // photos, which is why the loop below starts at 4.
        TestMedia.waitFor(() -> activity.findViewById(R.id.grid) != null && ((GridView) activity.findViewById(R.id.grid)).getChildCount() == 8);
        GridView grid = activity.findViewById(R.id.grid);
        activity.findViewById(R.id.tv_select).performClick();
        for (int cell = 4; cell < 8; cell++) {
            grid.getChildAt(cell).performClick();
        }
        activity.findViewById(R.id.tv_memories).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Trip");
        // Done moves the dialog on to a cover picker listing the four selected photos; picking
        // position 2 makes paths.get(2) the thumbnail, checked in the database below.
        dialog.findViewById(R.id.btn_done).performClick();
        RecyclerView covers = dialog.findViewById(R.id.recycleview);
        TestMedia.waitFor(() -> covers.getChildCount() == 4);
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.btn_moment).performClick();
        assertFalse(dialog.isShowing());

        openMemories();
        View row = row(0);
        assertEquals("Trip", text(row, R.id.tv_directory_name));
        // The row's second line shows the creation day, formatted as dd MMM yyyy from today's
        // date.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(row, R.id.tvcount_images));
        MomentDB db = new MomentDB(activity);
        db.open();
        Cursor cursor = db.getMomentlist();
        cursor.moveToFirst();
        assertEquals(paths.get(2), cursor.getString(cursor.getColumnIndex("momentThumbImage")));
        cursor.close();
        db.close();

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), intent.getComponent().getClassName());
        // The memory's slideshow shows all four files in the order they were written.
        assertEquals(paths, slides(show(intent)));
    }

    @Test
    public void aMemoryIsRenamedWithSave() throws Exception {
        createMoment("Old", writeImages(1));
        start();
        openMemories();
        // Select mode shows an editable name field on each row, filled with the current name.
        activity.findViewById(R.id.tv_select).performClick();
        EditText name = row(0).findViewById(R.id.ed_memoryname);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Old", name.getText().toString());
        name.setText("New");
        // Saving updates the row's title and hides the field again.
        row(0).findViewById(R.id.tv_edit).performClick();
        TestMedia.waitFor(() -> text(row(0), R.id.tv_directory_name).equals("New"));
        assertEquals(View.GONE, row(0).findViewById(R.id.ed_memoryname).getVisibility());

        // Leaving for the album tab and coming back rebuilds the list from storage, so the new
        // name must have been stored.
        activity.findViewById(R.id.rl_album_bottom).performClick();
        openMemories();
        assertEquals("New", text(row(0), R.id.tv_directory_name));
    }

    @Test
    public void theRemoveDialogClosesWhenTheScreenIsMadeAgain() throws Exception {
        createMoment("First", writeImages(1));
        media.install(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        openMemories();
        activity.findViewById(R.id.tv_select).performClick();
        row(0).findViewById(R.id.tv_remove).performClick();
        dialog();
        // Forgets the shown dialog and stops the slider before recreating, so any dialog found
        // afterwards was made by the new activity.
        ShadowDialog.reset();
        ((SliderLayout) activity.findViewById(R.id.slider)).stopAutoCycle();
        activity = controller.recreate().get();
        // The recreated activity is waited on through a view from its default content before the
        // check.
        TestMedia.waitFor(() -> activity.findViewById(R.id.gridView) != null);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMemoryIsRemovedThroughTheRemoveDialog() throws Exception {
        List<String> paths = writeImages(1);
        createMoment("First", paths);
        createMoment("Second", paths);
        start();
        openMemories();
        activity.findViewById(R.id.tv_select).performClick();
        // Both memories share the same single image; in select mode the second row is tapped
        // before its remove button.
        row(1).performClick();
        row(1).findViewById(R.id.tv_remove).performClick();
        dialog().findViewById(R.id.btn_remove).performClick();
        // After removal one row is left and it is First, so Second was removed.
        TestMedia.waitFor(() -> list().getChildCount() == 1);
        assertEquals("First", text(row(0), R.id.tv_directory_name));

        activity.findViewById(R.id.tv_select).performClick();
        row(0).findViewById(R.id.tv_remove).performClick();
        dialog().findViewById(R.id.btn_remove).performClick();
        // Removing the last memory swaps the list for the empty-state image and leaves no rows in
        // the database.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_no_memories).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        MomentDB db = new MomentDB(activity);
        db.open();
        Cursor cursor = db.getMomentlist();
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.close();
    }

    @Test
    public void theSliderOpensASlideshowOfItsRandomImages() throws Exception {
        List<String> paths = writeImages(3);
        start();
        openMemories();
        activity.findViewById(R.id.sliderclick).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), intent.getComponent().getClassName());
        List<String> random = intent.getStringArrayListExtra("RandomPaths");
        // Three images still give 20 random paths, so they repeat; each must be one of the written
        // files.
        assertEquals(20, random.size());
        assertTrue(paths.containsAll(random));
        // the show starts at the slide the tab's slider was showing
        int at = intent.getIntExtra("currentPosition", -1);
        List<String> fromThere = new ArrayList<>(random.subList(at, 20));
        fromThere.addAll(random.subList(0, at));
        assertEquals(fromThere, slides(show(intent)));
    }

    @Test
    public void theSlideshowUsesTheSavedEffect() throws Exception {
        createMoment("Trip", writeImages(2));
        start();
        // Saved before the tab opens, so the memory's slideshow must use the Accordion
        // transformer.
        activity.getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE).edit()
                .putString("Slidshow_Effect", "Accordion").commit();
        openMemories();
        row(0).performClick();
        SlideShowActivity show = show(shadowOf(activity).getNextStartedActivity());
        Field transformer = SliderLayout.class.getDeclaredField("mViewPagerTransformer");
        transformer.setAccessible(true);
        assertEquals(AccordionTransformer.class, transformer.get(show.findViewById(R.id.slider)).getClass());
    }

    private int slideCount() throws Exception {
        // The slider's adapter is a private field; its count is the number of slides added.
        Field adapter = SliderLayout.class.getDeclaredField("mSliderAdapter");
        adapter.setAccessible(true);
        return ((SliderAdapter) adapter.get(activity.findViewById(R.id.slider))).getCount();
    }

    @Test
    public void theSliderIsRefilledNotExtendedWhenTheGalleryChanges() throws Exception {
        File old = new File(writeImages(1).get(0));
        start();
        Fragment_Moment fragment = openMemories();
        // One image still fills the slider with 20 slides.
        assertEquals(20, slideCount());

        String added = media.write("MomentTab/q.png", 1700000100000L).getPath();
        old.delete();
        // Deleting one file and adding another, then scanning both, changes the store; the wait
        // ends once the old file has left the random paths.
        MediaScannerConnection.scanFile(activity, new String[]{old.getPath(), added}, null, null);
        TestMedia.waitFor(() -> fragment.randomPaths.size() == 20 && !fragment.randomPaths.contains(old.getPath()));
        // The count stays 20 after the change, so the slider was emptied and filled again instead
        // of having new slides appended.
        assertEquals(20, slideCount());
    }

    @Test
    public void eachMemoryIsListedOnceWhenTheTabsViewIsMadeAgain() throws Exception {
        createMoment("Trip", writeImages(1));
        start();
        Fragment_Moment fragment = openMemories();
        ((SliderLayout) activity.findViewById(R.id.slider)).stopAutoCycle();
        // Detaching and attaching destroys and rebuilds the fragment's view; the list must still
        // hold exactly one row for the one memory.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("Trip", text(row(0), R.id.tv_directory_name));
        assertEquals(1, list().getAdapter().getItemCount());
    }
}
