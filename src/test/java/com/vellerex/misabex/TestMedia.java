/*
 * Writes media files under a fixed storage root, remembers the folders it made, and points both
 * Robolectric's external storage and MediaProvider at them. install passes on the folder list as
 * it stands, so it must come after the writes. clean deletes the remembered folders recursively
 * after a test, and waitFor lets background loaders finish by idling the main looper in a loop
 * with a deadline.
 */
package com.vellerex.misabex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.android.providers.media.MediaProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Media the tests write under /storage/emulated/0 (the device storage the app expects), served by the
 * media-store stand-in; and waiting for the app's loaders and tasks, which run on background threads.
 */
public final class TestMedia {

    public static final String STORAGE = "/storage/emulated/0/";

    /**
     * Parent folders of written files, each held once; install passes them to MediaProvider and
     * clean deletes them.
     */
    private final List<File> folders = new ArrayList<>();

    /** Writes bytes to STORAGE + path, dated time (ms). */
    public File write(String path, byte[] bytes, long time) throws IOException {
        File file = new File(STORAGE + path);
        File folder = file.getParentFile();
        folder.mkdirs();
        // Two files in one folder, such as AlbumA/a.png and AlbumA/b.jpg, add that folder only
        // once.
        if (!folders.contains(folder)) {
            folders.add(folder);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The time is set after writing, because the write itself stamps the file with the current
        // time; tests rely on these times to order folders newest first.
        file.setLastModified(time);
        return file;
    }

    /** A picture or video file whose bytes are its own path (so no two are alike). */
    public File write(String path, long time) throws IOException {
        return write(path, path.getBytes("UTF-8"), time);
    }

    /** Storage at /storage/emulated/0, permission granted, and the store serving the files written so far. */
    public void install(boolean grantStorage) {
        ShadowEnvironment.setExternalStorageDirectory(new File(STORAGE).toPath());
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Only folders written before this call are handed over.
        MediaProvider.install(folders.toArray(new File[0]));
    }

    /** Removes the folders written (and any folder given). */
    public void clean(String... more) {
        for (String path : more) {
            // Extra names are appended to the same list, so they are deleted along with the
            // written folders.
            folders.add(new File(STORAGE + path));
        }
        for (File folder : folders) {
            delete(folder);
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // children go first because a folder that still has entries cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until done holds, giving background loaders and tasks up to 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the check lets already-posted work run, so a condition that is already
            // met returns after a single idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause gives background threads time to post their results before the next
                // idle; after 10 s without success the wait fails the test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
