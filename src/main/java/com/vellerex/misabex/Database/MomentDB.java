/*
 * Keeps memories in a SQLite database with two tables. Rows in "MomentImages" point to their
 * moment through momentId. Callers must call open() first, use the methods, then call close().
 * Creating and removing a moment each run in a transaction, so the moment row and its image rows
 * are written or removed together.
 */
package com.vellerex.misabex.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Memories: each moment has a name, a cover image and its creation time in table "Moments", and
 * its image paths, in the order given, in table "MomentImages".
 */
public class MomentDB extends SQLiteOpenHelper {

    /**
     * The version is 1 and onUpgrade does nothing, so changing the schema would need both of them
     * changed.
     */
    private static final int database_VERSION = 1;
    private static final String database_NAME = "MomentDB";
    private static final String MOMENTS = "Moments";
    private static final String MOMENT_IMAGES = "MomentImages";
    private static final String ID = "id";
    private static final String MOMENTNAME = "momentname";
    private static final String MOMENTTHUMBIMAGE = "momentThumbImage";
    private static final String MOMENTDATE = "momentDate";
    private static final String MOMENTID = "momentId";
    private static final String IMAGEPATH = "imagePath";
    /**
     * Null until open() runs, so every query method depends on open() being called first.
     */
    private SQLiteDatabase db;

    public MomentDB(Context context) {
        super(context, database_NAME, null, database_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run against a database that already has the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MOMENTS + " ( " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MOMENTNAME + " TEXT, " + MOMENTTHUMBIMAGE + " TEXT, " + MOMENTDATE + " LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MOMENT_IMAGES + " ( " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MOMENTID + " INTEGER, " + IMAGEPATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    /**
     * Must run before any other method.
     */
    public void open() {
        db = this.getWritableDatabase();
    }

    @Override
    public void close() {
        // Closing works even if open() was never called.
        if (db != null) {
            db.close();
        }
        super.close();
    }

    /**
     * Stores a moment named name with the given image paths and cover, dated now.
     */
    public void createMoment(String name, ArrayList<String> paths, String coverPath) {
        db.beginTransaction();
        try {
            ContentValues moment = new ContentValues();
            moment.put(MOMENTNAME, name);
            moment.put(MOMENTTHUMBIMAGE, coverPath);
            moment.put(MOMENTDATE, System.currentTimeMillis());
            // The new row's id links every image row written in the loop below.
            long momentId = db.insert(MOMENTS, null, moment);
            // A null paths list throws here, inside the try, so endTransaction rolls back the
            // moment row as well.
            for (String path : paths) {
                ContentValues image = new ContentValues();
                image.put(MOMENTID, momentId);
                image.put(IMAGEPATH, path);
                db.insert(MOMENT_IMAGES, null, image);
            }
            // Without this mark, endTransaction would roll back every insert above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every moment, oldest first, with the columns id, momentname, momentThumbImage and
     * momentDate (ms since the epoch).
     */
    public Cursor getMomentlist() {
        // The id column has AUTOINCREMENT, so ascending id is creation order.
        return db.query(MOMENTS, new String[]{ID, MOMENTNAME, MOMENTTHUMBIMAGE, MOMENTDATE},
                null, null, null, null, ID + " ASC");
    }

    /**
     * The image paths of one moment, in the order they were stored.
     */
    public ArrayList<String> getMomentImages(String momentId) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = db.query(MOMENT_IMAGES, new String[]{IMAGEPATH}, MOMENTID + " = ?",
                new String[]{momentId}, null, null, ID + " ASC");
        try {
            // A moment with no images, or an unknown id, gives an empty list and never null.
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed even when reading it throws.
            cursor.close();
        }
        return paths;
    }

    public void updateMomentName(String name, String id) {
        ContentValues values = new ContentValues();
        values.put(MOMENTNAME, name);
        // An id that matches no row changes nothing and raises no error.
        db.update(MOMENTS, values, ID + " = ?", new String[]{id});
    }

    /**
     * Removes the moment and its image list (the image files stay).
     */
    public void removeMoment(String id) {
        db.beginTransaction();
        try {
            // The images go first and the moment second, inside one transaction, so neither table
            // is left half-updated.
            db.delete(MOMENT_IMAGES, MOMENTID + " = ?", new String[]{id});
            db.delete(MOMENTS, ID + " = ?", new String[]{id});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
