package com.vellerex.misabex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellerex.misabex.Database.MomentDB;
import com.vellerex.misabex.Fragment.Sub_Fragment_Images;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** A folder's image grid as the Album tab opens it: select, share, delete, copy and paste, memories, information. */
@RunWith(RobolectricTestRunner.class)
public class GalleryGridActivityTest {

    private final TestMedia media = new TestMedia();

    @After
    public void clean() {
        media.clean();
        Sub_Fragment_Images.scopymoveFLAG = 0;
        Sub_Fragment_Images.scopyfilelist = new ArrayList<>();
    }

    /** The intent the Album tab (images, or videos when videoTab) builds for its folder tile. */
    static Intent folderIntent(MainActivity main, boolean videoTab, int tile) {
        if (videoTab) {
            TestMedia.waitFor(() -> main.findViewById(R.id.gridView) != null);
            main.findViewById(R.id.lv_videos_top).performClick();
        }
        GridView[] folders = new GridView[1];
        TestMedia.waitFor(() -> (folders[0] = main.findViewById(R.id.gridView)) != null && folders[0].getChildCount() > tile
                && folders[0].getAdapter().getCount() == folders[0].getChildCount());
        folders[0].getChildAt(tile).performClick();
        return delivered(shadowOf(main).getNextStartedActivity());
    }

    /** The intent as the started activity gets it: through a parcel, so its lists are its own. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestMedia.waitFor(() -> true);
        return activity;
    }

    /** The grid's cell at position, laid out. */
    static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        TestMedia.waitFor(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    static int checkMark(Activity activity, int position) {
        return cell(activity, position).findViewById(R.id.rememberMeCheckBox).getVisibility();
    }

    static Dialog latestDialog() {
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private GalleryGridActivity grid(String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            media.write(names[i], 1000 * (i + 1));
        }
        media.install(true);
        return open(GalleryGridActivity.class, folderIntent(main(), false, 1));
    }

    private void select(GalleryGridActivity grid, int... positions) {
        grid.findViewById(R.id.tv_select).performClick();
        for (int position : positions) {
            cell(grid, position).performClick();
        }
    }

    @Test
    public void selectingShowsCheckMarksAndDeletingRemovesTheFiles() throws Exception {
        GalleryGridActivity grid = grid("GridA/a.png", "GridA/b.png", "GridA/c.png");
        assertEquals("GridA", ((TextView) grid.findViewById(R.id.tv_directory)).getText().toString());
        assertEquals(View.GONE, checkMark(grid, 0));
        select(grid, 0, 2);
        assertEquals(View.VISIBLE, checkMark(grid, 1));
        assertEquals("2 Photos Selected", ((TextView) grid.findViewById(R.id.tv_count)).getText().toString());
        String kept = grid.photoPaths.get(1);
        ArrayList<String> gone = new ArrayList<>(grid.photoPaths);
        gone.remove(kept);

        grid.findViewById(R.id.iv_delete).performClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();
        GridView cells = grid.findViewById(R.id.gridview);
        TestMedia.waitFor(() -> cells.getAdapter().getCount() == 1);
        assertEquals(kept, grid.photoPaths.get(0));
        assertFalse(new File(gone.get(0)).exists());
        assertFalse(new File(gone.get(1)).exists());
        assertTrue(new File(kept).exists());
        assertEquals(View.GONE, checkMark(grid, 0));
        Cursor rows = grid.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void copiedImagesArePastedIntoAnotherFolder() throws Exception {
        media.write("GridB/b.png", 500);
        GalleryGridActivity from = grid("GridA/a1.png", "GridA/a2.png");
        select(from, 0, 1);
        from.findViewById(R.id.tv_copy).performClick();
        assertEquals(View.GONE, checkMark(from, 0));

        MainActivity main = main();
        GalleryGridActivity into = open(GalleryGridActivity.class, folderIntent(main, false, 2));
        assertEquals("GridB", ((TextView) into.findViewById(R.id.tv_directory)).getText().toString());
        TextView paste = into.findViewById(R.id.tv_paste);
        assertEquals(View.VISIBLE, paste.getVisibility());
        assertEquals("Paste 2", paste.getText().toString());
        paste.performClick();
        GridView cells = into.findViewById(R.id.gridview);
        TestMedia.waitFor(() -> cells.getAdapter().getCount() == 3 && cells.getChildCount() == 3);
        assertEquals(View.GONE, paste.getVisibility());
        for (String name : new String[]{"a1.png", "a2.png"}) {
            assertTrue(new File(TestMedia.STORAGE + "GridB/" + name).exists());
            assertTrue(new File(TestMedia.STORAGE + "GridA/" + name).exists());
        }
        assertEquals(0, Sub_Fragment_Images.scopymoveFLAG);
    }

    @Test
    public void aCutOrCopyOntoASameNamedFileKeepsBothAndSaysSo() throws Exception {
        media.write("GridB/a1.png", "kept".getBytes("UTF-8"), 500);
        GalleryGridActivity from = grid("GridA/a1.png", "GridA/a2.png");
        File source = new File(TestMedia.STORAGE + "GridA/a1.png");
        File there = new File(TestMedia.STORAGE + "GridB/a1.png");
        for (int id : new int[]{R.id.tv_cut, R.id.tv_copy}) {
            ShadowToast.reset();
            select(from, from.photoPaths.indexOf(source.getPath()));
            from.findViewById(id).performClick();
            GalleryGridActivity into = open(GalleryGridActivity.class, folderIntent(main(), false, 2));
            into.findViewById(R.id.tv_paste).performClick();
            TestMedia.waitFor(() -> Sub_Fragment_Images.scopymoveFLAG == 0);
            assertEquals("Some files could not be pasted", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ((GridView) into.findViewById(R.id.gridview)).getAdapter().getCount());
            assertEquals("kept", new String(java.nio.file.Files.readAllBytes(there.toPath()), "UTF-8"));
            assertTrue(source.exists());
            Cursor rows = into.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{source.getPath()}, null);
            assertEquals(1, rows.getCount());
            rows.close();
        }
    }

    @Test
    public void sharingSendsTheSelectedFilesTogether() throws Exception {
        GalleryGridActivity grid = grid("GridA/a.png", "GridA/b.png", "GridA/c.png");
        grid.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());
        select(grid, 0, 2);
        grid.findViewById(R.id.iv_share).performClick();

        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.vellerex.misabex.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith(new File(grid.photoPaths.get(0)).getName()));
        assertTrue(uris.get(1).getPath().endsWith(new File(grid.photoPaths.get(2)).getName()));
        assertEquals(View.GONE, grid.findViewById(R.id.lv_bottom).getVisibility());
    }

    @Test
    public void aMemoryNeedsFourImagesAndIsSavedWithItsCover() throws Exception {
        GalleryGridActivity grid = grid("GridA/a.png", "GridA/b.png", "GridA/c.png", "GridA/d.png", "GridA/e.png");
        select(grid, 0, 1, 2);
        createMemory(grid);
        assertEquals("Select 4 or more images", ShadowToast.getTextOfLatestToast());

        cell(grid, 3).performClick();
        createMemory(grid);
        Dialog moment = latestDialog();
        ((EditText) moment.findViewById(R.id.editText)).setText("Trip");
        moment.findViewById(R.id.btn_done).performClick();
        RecyclerView covers = moment.findViewById(R.id.recycleview);
        TestMedia.waitFor(() -> covers.getChildCount() == 4);
        covers.getChildAt(2).performClick();
        moment.findViewById(R.id.btn_moment).performClick();
        TestMedia.waitFor(() -> !moment.isShowing());

        MomentDB db = new MomentDB(RuntimeEnvironment.getApplication());
        db.open();
        Cursor list = db.getMomentlist();
        assertEquals(1, list.getCount());
        list.moveToFirst();
        assertEquals("Trip", list.getString(list.getColumnIndex("momentname")));
        assertEquals(grid.photoPaths.get(2), list.getString(list.getColumnIndex("momentThumbImage")));
        assertEquals(grid.photoPaths.subList(0, 4), db.getMomentImages(list.getString(list.getColumnIndex("id"))));
        list.close();
        db.close();
        assertEquals(View.GONE, grid.findViewById(R.id.lv_bottom).getVisibility());
    }

    @Test
    public void theMemoryDialogClosesWhenTheGridIsMadeAgain() throws Exception {
        for (String name : new String[]{"GridA/a.png", "GridA/b.png", "GridA/c.png", "GridA/d.png"}) {
            media.write(name, 1000);
        }
        media.install(true);
        ActivityController<GalleryGridActivity> controller =
                Robolectric.buildActivity(GalleryGridActivity.class, folderIntent(main(), false, 1)).setup();
        select(controller.get(), 0, 1, 2, 3);
        createMemory(controller.get());
        latestDialog();
        ShadowDialog.reset();
        GridView again = controller.recreate().get().findViewById(R.id.gridview);
        TestMedia.waitFor(() -> again.getChildCount() == 4);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private static void createMemory(GalleryGridActivity grid) {
        ShadowDialog.reset();
        grid.findViewById(R.id.tv_more).performClick();
        findText(latestDialog().getWindow().getDecorView(), "Create Memories").performClick();
        TestMedia.waitFor(() -> true);
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTapOpensTheViewerAndALongPressTheInformation() throws Exception {
        GalleryGridActivity grid = grid("GridA/a.png", "GridA/b.png");
        cell(grid, 1).performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(GalleryImageViewerAcrivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("currentposition", -1));
        assertEquals(grid.photoPaths, viewer.getStringArrayListExtra("listdata"));

        assertTrue(cell(grid, 1).performLongClick());
        Dialog info = latestDialog();
        assertEquals(new File(grid.photoPaths.get(1)).getName(),
                ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
    }
}
