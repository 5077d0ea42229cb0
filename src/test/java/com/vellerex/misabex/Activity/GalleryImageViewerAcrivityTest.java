/*
 * Robolectric tests build a gallery grid over files written to test storage, tap one cell, and
 * start the image viewer from the intent the grid recorded, so the viewer gets exactly the extras
 * the grid sends. The helpers read the pager, its status text and the shown path, and open the
 * overflow dialog to tap an entry by its label. Each test then checks three things after rename,
 * delete, edit, slideshow and the share actions: the files on disk, the viewer's imagePaths, and
 * the grid's photoPaths once the grid has resumed. Static lists and a flag on GalleryGridActivity
 * outlive each activity, so every test must end by resetting them.
 */
package com.vellerex.misabex.Activity;

import static com.vellerex.misabex.Activity.GalleryGridActivityTest.cell;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.delivered;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.findText;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.folderIntent;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.latestDialog;
import static com.vellerex.misabex.Activity.GalleryGridActivityTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.vellerex.misabex.R;
import com.vellerex.misabex.TestMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import os.com.editing.Main.ui.activity.EditPhotoActivity;

/** The image viewer as a grid cell opens it: swipe, rename, delete, edit, slideshow and handing the image to other apps. */
@RunWith(RobolectricTestRunner.class)
public class GalleryImageViewerAcrivityTest {

    /**
     * JUnit makes a new instance per test method, so every test gets its own TestMedia for writing
     * and removing its files.
     */
    private final TestMedia media = new TestMedia();
    /**
     * Kept after view() returns so gridAfterReturn can pause and resume the same grid the viewer
     * was opened from.
     */
    private ActivityController<GalleryGridActivity> grid;
    /**
     * Kept so a test can recreate the viewer and then fetch the new instance from it.
     */
    private ActivityController<GalleryImageViewerAcrivity> viewerController;
    private GalleryImageViewerAcrivity viewer;

    /**
     * Also called directly in the middle of a test, so a second view() call starts with no files
     * and reset statics.
     */
    @After
    public void clean() {
        media.clean("ProgramData");
        // These statics belong to the class, not to an activity, so a flag or list set in one test
        // would still be there when the next test's grid resumes.
        GalleryGridActivity.GalleryGridActivity_BackFlag = false;
        GalleryGridActivity.sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
        GalleryGridActivity.sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
    }

    /** Opens the folder GridR (files written in order, a.png the oldest) and taps cell position. */
    private void view(int position, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            // The second argument grows with the index (a.png 1000, b.png 2000, c.png 3000), which
            // is what makes the first name the oldest.
            media.write("GridR/" + names[i], 1000 * (i + 1));
        }
        media.install(true);
        grid = Robolectric.buildActivity(GalleryGridActivity.class, folderIntent(main(), false, 1)).setup();
        // The viewer is not brought up by the click itself; the started intent is taken from the
        // grid's shadow and passed through delivered() into a separate controller.
        cell(grid.get(), position).performClick();
        viewerController = Robolectric.buildActivity(GalleryImageViewerAcrivity.class,
                delivered(shadowOf(grid.get()).getNextStartedActivity())).setup();
        viewer = viewerController.get();
        // An always-true condition; waitFor is used after each action only to let queued work
        // settle before the asserts.
        TestMedia.waitFor(() -> true);
    }

    private String status() {
        return ((TextView) viewer.findViewById(R.id.mtv_imageviewr_current_status)).getText().toString();
    }

    private ViewPager pager() {
        return viewer.findViewById(R.id.pager);
    }

    private String shown() {
        // Resolves through the viewer's own list, so it stays correct after a rename changes a
        // path or a delete shortens the list.
        return viewer.imagePaths.get(pager().getCurrentItem());
    }

    /** The grid's paths once it is back in front. */
    private ArrayList<String> gridAfterReturn() {
        // A pause and resume stands in for coming back from the viewer; whatever the grid reloads
        // on resume is what the asserts see.
        grid.pause().resume();
        TestMedia.waitFor(() -> true);
        return grid.get().photoPaths;
    }

    private void more(String choice) {
        // Without the reset, latestDialog could return a dialog left open by an earlier action
        // instead of this menu.
        ShadowDialog.reset();
        viewer.findViewById(R.id.mrl_imageviewr_more).performClick();
        // Entries are matched by their visible text, so changing a menu label breaks these
        // lookups.
        findText(latestDialog().getWindow().getDecorView(), choice).performClick();
        TestMedia.waitFor(() -> true);
    }

    private void rename(String name) {
        more("Rename");
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.btn_rename).performClick();
        TestMedia.waitFor(() -> true);
        // The dialog closing is taken as the sign that the new name was accepted.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itOpensAtTheTappedImageAndSwipes() throws Exception {
        view(1, "a.png", "b.png", "c.png");
        assertEquals("GridR", ((TextView) viewer.findViewById(R.id.mtv_folder_name)).getText().toString());
        // Position 1 is the second of three files, so the counter is 1-based and reads "2/3".
        assertEquals("2/3", status());
        assertEquals(grid.get().photoPaths.get(1), shown());
        pager().setCurrentItem(2);
        assertEquals("3/3", status());
        // Pages are built to hold a GestureImageView, not a plain ImageView.
        assertTrue(pager().getChildAt(0).findViewById(R.id.photo_full_image) instanceof GestureImageView);
    }

    @Test
    public void renamingGivesTheNewNameOrANumberedOneOnAClash() throws Exception {
        // a(0).png exists on purpose, so a later clash with "a" cannot take the (0) suffix and
        // must go on to (1).
        view(0, "a.png", "a(0).png", "b.png");
        // The index is looked up in the grid's list instead of assumed from the names' order.
        pager().setCurrentItem(grid.get().photoPaths.indexOf(TestMedia.STORAGE + "GridR/b.png"));
        more("Rename");
        // The field is prefilled with the name without its extension: b.png gives "b".
        assertEquals("b", ((EditText) latestDialog().findViewById(R.id.editText)).getText().toString());
        latestDialog().findViewById(R.id.btn_cancel).performClick();

        rename("c");
        File c = new File(TestMedia.STORAGE + "GridR/c.png");
        assertTrue(c.exists());
        assertFalse(new File(TestMedia.STORAGE + "GridR/b.png").exists());
        assertEquals(c.getPath(), shown());
        assertEquals("3/3", status());
        ArrayList<String> paths = gridAfterReturn();
        assertEquals(3, paths.size());
        // The renamed file keeps the slot b.png held in the grid, index 2 of 3.
        assertEquals(c.getPath(), paths.get(2));

        // "a" clashes with a.png, and a(0).png is taken too, so the file becomes a(1).png and
        // c.png is gone.
        rename("a");
        File numbered = new File(TestMedia.STORAGE + "GridR/a(1).png");
        assertTrue(numbered.exists());
        assertFalse(c.exists());
        assertEquals(numbered.getPath(), shown());
    }

    @Test
    public void deletingRemovesTheImageHereAndInTheGrid() throws Exception {
        view(1, "a.png", "b.png", "c.png");
        String deleted = shown();
        viewer.findViewById(R.id.mrl_imageviewr_delete).performClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();
        TestMedia.waitFor(() -> true);
        assertFalse(new File(deleted).exists());
        // Three files minus the deleted one leaves the pager adapter at 2.
        assertEquals(2, pager().getAdapter().getCount());
        assertFalse(viewer.imagePaths.contains(deleted));
        ArrayList<String> paths = gridAfterReturn();
        assertEquals(2, paths.size());
        assertFalse(paths.contains(deleted));
        // Both the grid's path list and its GridView adapter must drop to 2.
        assertEquals(2, ((GridView) grid.get().findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void afterDeletingTheLastOrTheFirstImageTheActionsUseTheShownOne() throws Exception {
        // With two files and b shown, deleting b leaves only a, so the status must read "1/1" and
        // share must send a, not the path that was at the old index.
        view(1, "a.png", "b.png");
        String left = viewer.imagePaths.get(0);
        viewer.findViewById(R.id.mrl_imageviewr_delete).performClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();
        TestMedia.waitFor(() -> true);
        assertEquals("1/1", status());
        viewer.findViewById(R.id.mrl_imageviewr_share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(new File(left).getName()));
        clean();

        view(0, "a.png", "b.png", "c.png");
        // Cleared so latestDialog finds the new confirm dialog and not the one from the first
        // half.
        ShadowDialog.reset();
        viewer.findViewById(R.id.mrl_imageviewr_delete).performClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();
        TestMedia.waitFor(() -> true);
        // Deleting the first of three leaves the viewer on the first of two, and shown() must
        // match imagePaths at 0.
        assertEquals("1/2", status());
        assertEquals(viewer.imagePaths.get(0), shown());
    }

    @Test
    public void theDeleteDialogOutlivesARecreatedViewer() throws Exception {
        view(0, "a.png", "b.png");
        viewer.findViewById(R.id.mrl_imageviewr_delete).performClick();
        // The confirm dialog is fetched but never confirmed, so the recreate happens while it is
        // open.
        latestDialog();
        viewerController.recreate();
        TestMedia.waitFor(() -> true);
        viewer = viewerController.get();
        // Nothing was deleted across the recreate: both paths remain and the first file still
        // exists.
        assertEquals(2, viewer.imagePaths.size());
        assertTrue(new File(viewer.imagePaths.get(0)).exists());
    }

    @Test
    public void editOpensTheEditorOnACopy() throws Exception {
        view(0, "a.png", "b.png");
        String original = shown();
        viewer.findViewById(R.id.mrl_imageviewr_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        File copy = new File(edit.getStringExtra("inputUrl"));
        // The editor gets a copy under ProgramData/Android/Language/.Gallery with the same file
        // name, and the equal length checks the bytes were copied in full.
        assertEquals(TestMedia.STORAGE + "ProgramData/Android/Language/.Gallery/" + new File(original).getName(), copy.getPath());
        assertEquals(new File(original).length(), copy.length());
        // The original must still exist, so the edit never touches it.
        assertTrue(new File(original).exists());
    }

    @Test
    public void theSlideshowStartsAtTheCurrentImage() throws Exception {
        view(1, "a.png", "b.png", "c.png");
        // The set_as view starts the slideshow, as the asserted intent shows.
        viewer.findViewById(R.id.mrl_imageviewr_set_as).performClick();
        Intent show = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(viewer.imagePaths, show.getStringArrayListExtra("RandomPaths"));
        assertEquals(1, show.getIntExtra("currentPosition", -1));
        // The default passed here is true, so the assert fails if the extra is missing, not only
        // if it is true.
        assertFalse(show.getBooleanExtra("Moment_Fragment", true));
    }

    @Test
    public void shareOpenWithSetAsAndInformationUseTheCurrentImage() throws Exception {
        // Two different extensions, so a check on the file name proves the current page's file was
        // used.
        view(0, "a.png", "b.jpg");
        pager().setCurrentItem(1);
        String name = new File(shown()).getName();

        viewer.findViewById(R.id.mrl_imageviewr_share).performClick();
        // Share goes through a chooser; the real send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(name));

        more("Open With");
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Open With passes a content URI under the app's file provider authority rather than a
        // file path.
        assertEquals("com.vellerex.misabex.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith(name));

        more("Set as Wallpaper");
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().getPath().endsWith(name));

        viewer.findViewById(R.id.miv_imageviewr_info).performClick();
        assertEquals(name, ((TextView) latestDialog().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void belowApi24ShareSendsTheImageAsAStream() throws Exception {
        view(0, "a.png", "b.jpg");
        int sdk = android.os.Build.VERSION.SDK_INT;
        // SDK_INT is lowered to 23 only around the click; the finally block puts the real value
        // back even if the click throws.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 23);
        try {
            viewer.findViewById(R.id.mrl_imageviewr_share).performClick();
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Below API 24 the stream is a plain file URI of the shown image, not a provider URI.
        assertEquals(Uri.fromFile(new File(shown())), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
