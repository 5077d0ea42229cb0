/*
 * Converts between media store content URIs and file paths. Both methods look the file up through
 * the DATA column, and each cursor is closed in a finally block.
 */
package com.vellerex.misabex.Extera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media store helpers: the file behind a content URI, and the content URI of a file.
 */
public class Extera {

    /**
     * Returns the file path (the _data column) of a media store URI, or null when the row is not
     * found.
     */
    public static String queryPath(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            // Any URI the resolver accepts can be passed, and a null cursor or an empty result
            // falls through to null.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider does not return the DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the media store URI of a file, "1" in the images table and "2" in the video table.
     * A file the table does not know yet gets a new row. Returns null for a missing file that has
     * no row.
     */
    public static Uri getImageContentUri(Context context, File file, String mediaType) {
        // Only "2" chooses the video table, and any other value, null included, uses the images
        // table.
        Uri table = "2".equals(mediaType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String filePath = file.getAbsolutePath();
        // An exact match on the absolute path: for a file whose row has _ID 42 the result is the
        // table URI with "/42" appended.
        Cursor cursor = context.getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(table, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The existence check means a path with neither a row nor a file gives null instead of a
        // new row.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            // Adds a row holding only the path and returns the provider's new URI, or null if the
            // insert fails.
            return context.getContentResolver().insert(table, values);
        }
        return null;
    }
}
