/*
 * Stand-in for Android's media scanner, which Robolectric 4.18.1 doesn't shadow (its scan callbacks never come).
 * Registered in robolectric.properties (shadows=). scanFile syncs the media-store stand-in (MediaProvider) with
 * each path: a picture or video that exists gets its row inserted or refreshed, one that is gone loses its row;
 * then onScanCompleted(path, uri) is called back with the row's URI (null for a path that is no media).
 */
package com.android.providers.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ContentResolver resolver = context.getContentResolver();
        for (String path : paths) {
            Uri uri = null;
            String table = MediaProvider.tableFor(path);
            if (table != null) {
                Uri tableUri = MediaProvider.tableUri(table);
                if (new File(path).exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    uri = resolver.insert(tableUri, values);
                } else {
                    try (Cursor cursor = resolver.query(tableUri, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            uri = Uri.withAppendedPath(tableUri, cursor.getString(0));
                            resolver.delete(uri, null, null);
                        }
                    }
                }
            }
            // onScanCompleted runs here on the calling thread, before scanFile returns, whereas
            // Android's MediaScannerConnection scans in the background and calls back later on
            // another thread.
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
