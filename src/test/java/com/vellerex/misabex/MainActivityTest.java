/*
 * Drives MainActivity's Album screen under Robolectric, against folders written through TestMedia
 * before each start. Each test writes files and calls install to set storage and permission. It
 * then calls start to build and set up the activity, and reads the grid through folders and
 * countOf. Those helpers read only after waitFor has idled the main looper until the adapter count
 * and the laid-out children agree, because the grid fills from background work. Dialog helpers
 * wait for the latest shown dialog the same way. After each test, clean deletes every folder
 * written plus the names the app created or renamed to, so no files carry over.
 */
package com.vellerex.misabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellerex.misabex.Model.DirectoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's start and its Album tab: image and video folders, new folder, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance per test method, so the list of written folders starts empty
     * each time and clean removes only this test's folders.
     */
    private final TestMedia media = new TestMedia();
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @After
    public void clean() {
        // AlbumNew and AlbumRenamed are made by the app, not by write, so they are not in the
        // media's list and must be named here to be removed.
        media.clean("AlbumNew", "AlbumRenamed");
    }

    private void start() {
        // setup takes the activity through create, start, resume and visible; the controller is
        // kept so a test can call recreate on the same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private GridView grid() {
        return activity.findViewById(R.id.gridView);
    }

    /** Folder names in grid order, once the grid holds count tiles. */
    private List<String> folders(int count) {
        // Both counts are checked because the adapter count changes as soon as data arrives, but
        // getChildAt returns tiles only once the GridView has laid them out. The null checks cover
        // the time before storage permission, when the screen has no grid.
        TestMedia.waitFor(() -> grid() != null && grid().getAdapter() != null && grid().getAdapter().getCount() == count
                && grid().getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // In the image tab, tile 0 is the Create Folder tile, so folders start at index 1; the
            // video tab has no such tile, as theVideoTabListsVideoFolders shows.
            names.add(((TextView) grid().getChildAt(i).findViewById(R.id.tv_directory_name)).getText().toString());
        }
        return names;
    }

    private String countOf(int tile) {
        // Reads a tile's count text, such as 2 Images; it does no waiting, so callers must have
        // gone through folders first.
        return ((TextView) grid().getChildAt(tile).findViewById(R.id.tvcount_images)).getText().toString();
    }

    /** The dialog the last click opened, once its fragment is shown. */
    private static Dialog latestDialog() {
        // The dialog comes from a fragment transaction run on the main looper, so it may not exist
        // right after the click.
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Types a name into the dialog the last click opened and confirms it. */
    private void answerNameDialog(String name) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        // btn_rename confirms both the new-folder dialog and the rename dialog, as
        // creatingAFolderAddsIt and renamingTheOnlyCheckedFolderMovesItsFiles both rely on.
        dialog.findViewById(R.id.btn_rename).performClick();
    }

    @Test
    public void withoutPermissionItAsksAndShowsTheImageFoldersOnceGranted() throws Exception {
        media.write("AlbumA/a.png", 1000);
        // install(false) leaves storage permission ungranted, so the activity must ask for it at
        // start and show no grid yet.
        media.install(false);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.RequestPermissionCode, request.requestCode);
        assertEquals(null, grid());

        // Grants the permission in the shadow so later checks pass, then hands the activity the
        // GRANTED result it would get back from the system request.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Two tiles: Create Folder, then AlbumA.
        assertEquals("AlbumA", folders(2).get(1));
    }

    @Test
    public void deniedAtStartTheAlbumTabShowsTheFoldersOnceGrantedInSettings() throws Exception {
        media.write("AlbumA/a.png", 1000);
        media.install(false);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // After a denial the grid stays absent. The permission is then granted as if from system
        // settings, with no result callback, so the Album tab's bottom button must check again
        // when clicked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, grid());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.rl_album_bottom).performClick();
        assertEquals("AlbumA", folders(2).get(1));
    }

    @Test
    public void imageFoldersShowNewestFirstWithTheirCounts() throws Exception {
        media.write("AlbumA/a.png", 1000);
        media.write("AlbumA/b.jpg", 2000);
        media.write("AlbumB/c.png", 3000);
        media.write("AlbumB/clip.mp4", 4000);
        media.install(true);
        start();
        // Times are 1000, 2000, 3000 and 4000 ms. AlbumB's newest image, c.png at 3000, beats
        // AlbumA's b.jpg at 2000, so AlbumB comes first. clip.mp4 at 4000 is a video and counts
        // neither for the order nor toward AlbumB's 1 Images.
        List<String> names = folders(3);
        assertEquals("Create Folder", names.get(0));
        assertEquals("AlbumB", names.get(1));
        assertEquals("1 Images", countOf(1));
        assertEquals("AlbumA", names.get(2));
        assertEquals("2 Images", countOf(2));
    }

    @Test
    public void creatingAFolderAddsIt() throws Exception {
        media.install(true);
        start();
        folders(1);
        // Tile 0 is Create Folder; clicking it opens the name dialog.
        grid().getChildAt(0).performClick();
        answerNameDialog("AlbumNew");
        assertEquals("AlbumNew", folders(2).get(1));
        // The new folder is expected to hold a file named zzzzzz.png once created.
        assertTrue(new File(TestMedia.STORAGE + "AlbumNew/zzzzzz.png").exists());
    }

    @Test
    public void theNewFolderAndRenameDialogsCloseWhenTheScreenIsMadeAgain() throws Exception {
        media.write("AlbumA/a.png", 1000);
        media.install(true);
        start();
        folders(2);
        grid().getChildAt(0).performClick();
        latestDialog();
        grid().getChildAt(1).performLongClick();
        activity.findViewById(R.id.iv_rename).performClick();
        latestDialog();
        // reset clears the shadow's record of the last dialog, so the null check after recreate
        // sees only a dialog the rebuilt activity shows.
        ShadowDialog.reset();
        // recreate destroys and rebuilds the activity as on a configuration change; the field must
        // point at the new instance, or lookups would hit the destroyed one.
        activity = controller.recreate().get();
        assertEquals("AlbumA", folders(2).get(1));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void renamingTheOnlyCheckedFolderMovesItsFiles() throws Exception {
        media.write("AlbumA/a.png", 1000);
        media.write("AlbumA/b.png", 2000);
        media.install(true);
        start();
        folders(2);
        // A long click checks the folder; with exactly one folder checked, Rename is visible.
        grid().getChildAt(1).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rename).getVisibility());
        activity.findViewById(R.id.iv_rename).performClick();
        // The rename dialog opens filled with the folder's current name.
        assertEquals("AlbumA", ((EditText) latestDialog().findViewById(R.id.editText)).getText().toString());
        answerNameDialog("AlbumRenamed");
        // Renaming runs in the background, so this waits until the grid shows both the new name
        // and the count; folders(2) alone would already pass on the old grid.
        TestMedia.waitFor(() -> "AlbumRenamed".equals(folders(2).get(1)) && "2 Images".equals(countOf(1)));

        assertEquals("AlbumRenamed", folders(2).get(1));
        assertEquals("2 Images", countOf(1));
        assertTrue(new File(TestMedia.STORAGE + "AlbumRenamed/a.png").exists());
        assertTrue(new File(TestMedia.STORAGE + "AlbumRenamed/b.png").exists());
        // The old folder must be gone, not just emptied.
        assertFalse(new File(TestMedia.STORAGE + "AlbumA").exists());
    }

    @Test
    public void deletingCheckedFoldersRemovesTheirFiles() throws Exception {
        File a = media.write("AlbumA/a.png", 1000);
        File b = media.write("AlbumB/b.png", 2000);
        File c = media.write("AlbumC/c.png", 3000);
        media.install(true);
        start();
        folders(4);
        grid().getChildAt(1).performLongClick();
        // After the long click, a plain click on tile 2 adds a second folder to the selection, as
        // the count text then shows.
        grid().getChildAt(2).performClick();
        assertEquals("2 Folder Selected", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // With two folders checked, Rename is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rename).getVisibility());
        activity.findViewById(R.id.iv_delete).performClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();

        // Newest first gives AlbumC, AlbumB, AlbumA at tiles 1 to 3, so the two checked tiles were
        // C and B and only AlbumA remains after Create Folder.
        assertEquals("AlbumA", folders(2).get(1));
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertFalse(c.exists());
        // The toolbar is hidden once the delete ends the selection.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void theVideoTabListsVideoFolders() throws Exception {
        media.write("AlbumA/a.png", 1000);
        media.write("AlbumV/one.mp4", 2000);
        media.write("AlbumV/two.mp4", 3000);
        media.write("AlbumW/three.mp4", 4000);
        media.install(true);
        start();
        // Waits for the image tab to load (Create Folder and AlbumA) before switching tabs.
        folders(2);
        activity.findViewById(R.id.lv_videos_top).performClick();
        // Both tiles here are folders. AlbumW is first because its newest video, at 4000, is newer
        // than AlbumV's at 3000.
        List<String> names = folders(2);
        assertEquals("AlbumW", names.get(0));
        assertEquals("AlbumV", names.get(1));
    }

    /** Checks the tile's folder, taps Rename, answers name and waits for the rename task to end. */
    private void renameFolder(int tile, String name) {
        grid().getChildAt(tile).performLongClick();
        // The toolbar shows while a folder is checked; its hiding is what waitFor below takes as
        // the end of the rename task.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        activity.findViewById(R.id.iv_rename).performClick();
        answerNameDialog(name);
        TestMedia.waitFor(() -> activity.findViewById(R.id.toolbar).getVisibility() == View.GONE);
    }

    @Test
    public void renamingAFolderToItsOwnOrAnExistingNameKeepsItsFiles() throws Exception {
        File a = media.write("AlbumA/a.png", 1000);
        File b = media.write("AlbumB/b.png", 2000);
        media.install(true);
        start();
        // Tiles are Create Folder, AlbumB (2000) and AlbumA (1000), so tile 2 is AlbumA. Renaming
        // it to itself and then to the existing AlbumB must keep both files and leave AlbumA at
        // tile 2 with one image.
        folders(3);
        renameFolder(2, "AlbumA");
        assertTrue(a.exists());
        renameFolder(2, "AlbumB");
        assertTrue(a.exists());
        assertTrue(b.exists());
        assertEquals("AlbumA", folders(3).get(2));
        assertEquals("1 Images", countOf(2));
    }

    @Test
    public void renamingAVideoFolderToItsOwnOrAnExistingNameKeepsItsFiles() throws Exception {
        File one = media.write("AlbumV/one.mp4", 2000);
        File two = media.write("AlbumW/two.mp4", 3000);
        media.install(true);
        start();
        // With no images, the image tab holds only the Create Folder tile.
        folders(1);
        activity.findViewById(R.id.lv_videos_top).performClick();
        folders(2);
        // Tile 1 is AlbumV, since AlbumW's video at 3000 is newer and takes tile 0.
        renameFolder(1, "AlbumV");
        assertTrue(one.exists());
        renameFolder(1, "AlbumW");
        assertTrue(one.exists());
        assertTrue(two.exists());
        assertEquals("AlbumV", folders(2).get(1));
    }

    @Test
    public void theImagesTabOpensWhenStorageIsGrantedAfterTheAlbumWasShown() throws Exception {
        media.write("AlbumA/a.png", 1000);
        media.install(false);
        start();
        // Puts the Album fragment in place directly while permission is still missing, so the
        // images tab is tapped on an Album screen shown without storage.
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.lv_continer, new com.vellerex.misabex.Fragment.Fragment_Album()).commitNow();
        activity.findViewById(R.id.lv_images_top).performClick();
        // Without permission, the tap shows no grid; after the grant, the same tap must load it.
        assertEquals(null, grid());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.lv_images_top).performClick();
        assertEquals("AlbumA", folders(2).get(1));
    }
}
