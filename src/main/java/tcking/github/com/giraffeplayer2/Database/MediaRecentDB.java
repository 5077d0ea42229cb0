/*
 * Keeps, in one SQLite table, both a saved playback position per video path and a short list of
 * recently opened paths, so the two kinds of entry share rows and ids. open() must run before any
 * other method, because it sets the two handles every query and write uses, and close() ends that
 * use. Lookups compare paths ignoring case, while updates and deletes match the stored string
 * exactly, so the scanning methods pass the stored path on. insertRECENT reads a path's position,
 * lets getTotalRECENT delete its old rows and pick a row to trim, then inserts the path again
 * under a new, highest id.
 */
package tcking.github.com.giraffeplayer2.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MediaRecentDB extends SQLiteOpenHelper {

    private static final int database_VERSION = 1;
    private static final String database_NAME = "MediaDB";
    private static final String Recents = "CurrentPosition";
    private static final String FILEPATH = "filepath";
    private static final String CURRENTPOSITION = "currentposition";
    /**
     * Write handle set by open(); null before that, so any write then throws NullPointerException.
     */
    private SQLiteDatabase db;
    /**
     * Read handle for every table scan, also set only by open().
     */
    private SQLiteDatabase sql;
    Context context;
    /**
     * Id of the row to trim, written by getTotalRECENT(String) when five or more other rows exist
     * and read by insertRECENT right after, so it carries state between those two calls.
     */
    String lastId = "0";


    public MediaRecentDB(Context context) {
        super(context, database_NAME, null, database_VERSION);
        this.context = context;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // filepath is not unique, so several rows can hold the same path; recent entries and saved
        // positions are the same rows.
        String CREATE_FILE_TABLE = "CREATE TABLE  IF NOT EXISTS " + Recents + " ( id INTEGER PRIMARY KEY AUTOINCREMENT,  filepath TEXT , currentposition LONG)";
        db.execSQL(CREATE_FILE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    public void open() {
        db = this.getWritableDatabase();
        sql = this.getReadableDatabase();
    }

    @Override
    public void close() {
        db.close();
        sql.close();

    }

    public void insertvideo(String videoPath,long position) {

        // checkUpdatevideo has already rewritten the position of any row whose path matches
        // ignoring case, so a row is added only for a path not yet stored, which includes every
        // call on an empty table.
        if (!checkUpdatevideo(videoPath, position)) {
            ContentValues cv = new ContentValues();
            cv.put(FILEPATH, videoPath);
            cv.put(CURRENTPOSITION,position);
            db.insert(Recents, null, cv);
        }
    }
    public long getvideoPositon(String path){

        try {

            Cursor cursor = sql.query(Recents, null, null, null, null, null, null);
            // The result of moveToFirst is not checked: on an empty table the read throws into the
            // inner catch and moveToNext returns false, so the loop ends and 0 is returned.
            cursor.moveToFirst();
            do {
                try {
                    String data= cursor.getString(cursor.getColumnIndex(FILEPATH));
                    if(data.equalsIgnoreCase(path)){

                    long position = cursor.getLong(cursor.getColumnIndexOrThrow(CURRENTPOSITION));
                    cursor.close();
                    return position;

                }
            }catch (Exception e){}



            } while (cursor.moveToNext());
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // 0 stands both for no matching row and for a failed read; insertRECENT then stores no
        // position.
        return 0;
    }

    private boolean checkUpdatevideo(String videoPath, long position) {
        Boolean checkContains = false;
        try {
            Cursor cursor = sql.query(Recents, null, null, null, null, null, null);
            cursor.moveToFirst();
            do {

                try {
                    String data = cursor.getString(cursor.getColumnIndex(FILEPATH));
                    // The loop does not stop at a match. For example a stored Movie.mp4 matches
                    // movie.MP4, and updatePosition gets Movie.mp4 so its exact WHERE finds that
                    // row.
                    if (videoPath.equalsIgnoreCase(data)) {
                        updatePosition(data,position);
                        checkContains = true;

                    }

                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
            cursor.close();

        } catch (Exception e) {
        }
        return checkContains;
    }



    /**
     * Rewrites the path of the row with the highest id, the first entry getTotalRECENT() lists,
     * and leaves its position as it was.
     */
    public void movetoLastPosition(String videoPath){
        ContentValues contentVal = new ContentValues();
        contentVal.put(FILEPATH,videoPath);
        db.update(Recents,contentVal,"id = (SELECT MAX(id) FROM " + Recents + ")" ,null);
    }
    public void deleteLastPosition(){
    }
    public void insertRECENT(String videoPath) {
        // The position must be read first, since getTotalRECENT(String) deletes the rows that hold
        // it.
        long position = getvideoPositon(videoPath);
        int counter=getTotalRECENT(videoPath);
        ContentValues contentValues=null;
        // 1 and 3 insert directly; 2 deletes the row lastId names before inserting, so a table of
        // five other paths still holds five afterwards; any other value, such as 0 after a failed
        // scan, inserts nothing.
        if (counter==1||counter==3){
            contentValues=new ContentValues();
        }else if (counter==2){
            contentValues=new ContentValues();
            try {
                // lastId was just set by getTotalRECENT. If no id could be read it stays "0",
                // which no AUTOINCREMENT row has, since those ids start at 1.
                db.delete(Recents, "id" + " = ?", new String[]{lastId});
            }catch (Exception e){}
        }else {return;}

        // A path that had a saved position keeps it; new recent rows get none, so their
        // currentposition column stays NULL.
        contentValues.put(FILEPATH, videoPath);
        if (position != 0) contentValues.put(CURRENTPOSITION, position);
        db.insert(Recents, null, contentValues);
    }

    /**
     * Scans rows in cursor order, deletes every row stored under the given path once one matches
     * ignoring case, and stops there. The result comes from the size check after the loop, which
     * counts only rows seen before the match: for rows A, B, C, D, E, a call with C collects A and
     * B and returns 1, while a call with F collects five, saves the first row's id in lastId and
     * returns 2. A failed query returns 0.
     */
    public int getTotalRECENT(String filePath) {
        int counter=0;
        ArrayList<String> otherPaths = new ArrayList<>();
        try {
            Cursor cursor = sql.query(Recents, null, null, null, null, null, null);
            cursor.moveToFirst();

            do {
                try {
                    String data = cursor.getString(cursor.getColumnIndex(FILEPATH));
                    if (filePath.equalsIgnoreCase(data)) {
                        counter=3;
                        deleteRECENT(data);
                        break;
                    } else {


                        otherPaths.add(cursor.getString(cursor.getColumnIndex(FILEPATH)));
                    }

                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
            if (otherPaths.size() < 5) {
                counter= 1;
            } else {
                try {
                    cursor.moveToFirst();

                    // the oldest entry is removed when the list is full
                    lastId = cursor.getString(cursor.getColumnIndex("id"));
                }catch (Exception e){}
                counter= 2;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return counter;
    }

    /**
     * The WHERE clause compares filepath exactly, so the lookup that calls this, which ignores
     * case, hands it the stored path.
     */
    private void updatePosition(String videoPath,long positon) {
        String updateQuery = "UPDATE " + Recents + " SET " + CURRENTPOSITION + " = ? WHERE " + FILEPATH + " = ?;";
        db.execSQL(updateQuery, new Object[]{String.valueOf(positon), videoPath});
    }
    /**
     * Collects the currentposition column of every row as strings, in cursor order, rather than
     * the paths.
     */
    public ArrayList<String> getAlldata() {

        ArrayList<String> videoList = new ArrayList<String>();
        try {
            Cursor cursor = sql.query(Recents, null, null, null, null, null, null);
            cursor.moveToFirst();

            do {

                try {

                    videoList.add(cursor.getString(cursor.getColumnIndexOrThrow(CURRENTPOSITION)));
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
            cursor.close();
            cursor.getLong(cursor.getColumnIndexOrThrow(CURRENTPOSITION));
        } catch (Exception e) {

        }

        return videoList;
    }

    /**
     * Paths newest first by id, which is why insertRECENT deletes and re-inserts a reopened path
     * to bring it to the front.
     */
    public ArrayList<String> getTotalRECENT() {
        ArrayList<String> recentPaths = new ArrayList<>();
        try {
            Cursor cursor = sql.query(Recents, null, null, null, null, null, "id" + " DESC");
            cursor.moveToFirst();

            do {
                try {

                    recentPaths.add(cursor.getString(cursor.getColumnIndex(FILEPATH)));

                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
        }
        return recentPaths;
    }

    /**
     * Matches the path exactly, and because positions share these rows, the saved position of that
     * path is deleted too.
     */
    public void deleteRECENT(String videoPath) {
        db.delete(Recents, FILEPATH + " = ?", new String[]{videoPath});
    }
}
