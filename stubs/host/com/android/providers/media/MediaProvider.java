/*
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks. It keeps the
 * images and video tables in an in-memory SQLite database built from the real files under a root folder, answers
 * queries with the real MediaStore column names (projection, selection and sort order as given), inserts and
 * updates rows from the files at their _data paths, deletes rows together with their files as the real provider
 * does, and opens the files for readers such as Glide (its thumbnails tables are empty: none are made). Robolectric
 * host only: install(...) registers it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
            + " bucket_id TEXT, bucket_display_name TEXT";

    private SQLiteDatabase db;

    /** Registers the provider for authority "media", filled from the pictures and videos under the roots. */
    public static MediaProvider install(File... roots) {
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (File root : roots) {
            provider.scan(root);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        // The tables exist only in memory and last as long as this provider object; the real media
        // provider keeps them in a database file on the device.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE video (" + COLUMNS + ", duration INTEGER)");
        return true;
    }

    /** Adds every picture and video under root, as the scanner does when storage is mounted. */
    private void scan(File root) {
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child);
            } else if (tableFor(child.getPath()) != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, child.getAbsolutePath());
                insert(MediaStore.Files.getContentUri("external"), values);
            }
        }
    }

    /** "images" or "video" by the file's extension, null for other files. */
    static String tableFor(String path) {
        String mime = mimeType(path);
        return mime == null ? null : mime.startsWith("image/") ? "images" : "video";
    }

    static String mimeType(String path) {
        String name = path.toLowerCase(Locale.US);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // Only these extensions are indexed, and audio files never are; the real media scanner
        // recognises many more types, audio included.
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + extension;
            case "mp4":
            case "webm":
                return "video/" + extension;
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            default:
                return null;
        }
    }

    /** The table a URI names: content://media/external/images/media[/id], .../video/media[/id]. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1 && segments.get(1).equals("images")) {
            return "images";
        }
        if (segments.size() > 1 && segments.get(1).equals("video")) {
            return "video";
        }
        // URIs for other tables, such as audio, throw here; the real provider serves them.
        throw new IllegalArgumentException("Unknown media URI " + uri);
    }

    static Uri tableUri(String table) {
        return table.equals("images") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** Adds the row's id to the selection when the URI names one row. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return selection;
        }
        String byId = "_id = " + Long.parseLong(segments.get(3));
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // .../images/thumbnails, .../video/thumbnails: no thumbnails are made, so readers (Glide) open the files
        if (uri.getPathSegments().size() > 2 && uri.getPathSegments().get(2).equals("thumbnails")) {
            return new MatrixCursor(projection != null ? projection : new String[]{"_id", "_data"});
        }
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Fills the columns the file itself gives: name, type, size, dates and bucket. */
    private static ContentValues describe(File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        File parent = file.getParentFile();
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mimeType(name));
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.US).hashCode()));
        values.put("bucket_display_name", parent.getName());
        return values;
    }

    /** Inserts the file at _data (a row that has it already is updated); a files URI picks the table by type. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        String table = uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("file") ? tableFor(path) : table(uri);
        if (table == null) {
            return null;
        }
        ContentValues row = describe(new File(path));
        row.putAll(values);
        long id;
        try (Cursor cursor = db.query(table, new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null)) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                row.remove("date_added");
                db.update(table, row, "_id = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert(table, null, row);
            }
        }
        Uri inserted = ContentUris.withAppendedId(tableUri(table), id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            row = describe(new File(path));
            row.remove("date_added");
            row.putAll(values);
        }
        int count = db.update(table, row, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** Deletes the rows and, as the real provider does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        try (Cursor cursor = db.query(table, new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        int count = db.delete(table, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
