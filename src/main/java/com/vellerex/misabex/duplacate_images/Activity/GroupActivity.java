/*
 * Runs the duplicate search off the main thread and then shows its result. FindDuplicatesTask
 * reads every image path from the media store and passes them to findDuplicates. Back on the main
 * thread it stores the groups in the shared groups field, hides the progress bar and shows either
 * the list or the empty text. GroupAdapter reads that same field, so groups must be set before the
 * adapter is attached, and onPostExecute keeps that order. Inside findDuplicates, files are first
 * bucketed by length, and only lengths shared by two or more files are hashed.
 */
package com.vellerex.misabex.duplacate_images.Activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellerex.misabex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Finds the photos of the device (the media store's images) whose files hold the same bytes, and
 * shows each set of copies as a group of thumbnails with their paths. Shows an empty state when no
 * photo has a copy.
 */
public class GroupActivity extends AppCompatActivity {

    ListView listView;
    TextView emptyText;
    ProgressBar progressBar;
    /**
     * Starts empty and is replaced whole by the task's result. The adapter indexes into it, so it
     * changes only on the main thread, before setAdapter.
     */
    ArrayList<ArrayList<String>> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        listView = findViewById(R.id.listview);
        emptyText = findViewById(R.id.tv_empty);
        progressBar = findViewById(R.id.progressBar);
        // The views above must be found first, since onPostExecute uses them once the search ends.
        new FindDuplicatesTask().execute();
    }

    /**
     * Paths of the device's images, newest first. Empty when the media store gives nothing.
     */
    ArrayList<String> queryImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the path column is asked for, so column 0 below is always that path. DATE_TAKEN
            // DESC puts the newest photos first, and that order carries into the groups.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path are skipped, because findDuplicates builds a File from
                    // each entry.
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is logged, and the paths read before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * Groups of two or more paths whose files hold the same bytes, in the order of the paths.
     * Only files of the same size are read, and those are compared by a SHA-256 digest of their
     * contents. Missing and empty files are left out.
     */
    static ArrayList<ArrayList<String>> findDuplicates(List<String> paths) {
        LinkedHashMap<Long, ArrayList<String>> bySize = new LinkedHashMap<>();
        // The LinkedHashSet drops repeated paths but keeps their order, so a file listed twice is
        // not reported as a copy of itself.
        for (String path : new LinkedHashSet<>(paths)) {
            File file = new File(path);
            // Directories, missing files and empty files are dropped here. Without the length
            // check, every zero-byte file would land in one group.
            if (file.isFile() && file.length() > 0) {
                ArrayList<String> same = bySize.get(file.length());
                if (same == null) {
                    same = new ArrayList<>();
                    bySize.put(file.length(), same);
                }
                same.add(path);
            }
        }
        ArrayList<ArrayList<String>> duplicates = new ArrayList<>();
        // Example: lengths 10, 10 and 20 give the buckets {a, b} and {c}. c is skipped without
        // being read, and only a and b are hashed.
        for (ArrayList<String> sameSize : bySize.values()) {
            if (sameSize.size() < 2) {
                continue;
            }
            LinkedHashMap<String, ArrayList<String>> byDigest = new LinkedHashMap<>();
            for (String path : sameSize) {
                String digest = digest(new File(path));
                // An unreadable file is left out of its bucket, and the other files in it are
                // still compared.
                if (digest == null) {
                    continue;
                }
                ArrayList<String> same = byDigest.get(digest);
                if (same == null) {
                    same = new ArrayList<>();
                    byDigest.put(digest, same);
                }
                same.add(path);
            }
            // One bucket can split into several groups. Four equal-length files with digests X, X,
            // Y, Y give two groups of two, and a digest seen only once is dropped.
            for (ArrayList<String> same : byDigest.values()) {
                if (same.size() > 1) {
                    duplicates.add(same);
                }
            }
        }
        return duplicates;
    }

    /**
     * Hex SHA-256 of the file's bytes, or null when it can't be read.
     */
    private static String digest(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            // Reads in 64 KiB chunks, so a large photo is hashed without being loaded whole.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lowercase hex digits per byte, so the 32-byte SHA-256 becomes a 64-character
                // string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Covers both a missing algorithm and any read error. The caller treats null as "skip
            // this file".
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class FindDuplicatesTask extends AsyncTask<Void, Void, ArrayList<ArrayList<String>>> {

        @Override
        protected ArrayList<ArrayList<String>> doInBackground(Void... voids) {
            // Runs on a background thread, so both the media query and all the file reads happen
            // here.
            return findDuplicates(queryImagePaths());
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<String>> result) {
            // If the activity is closing, the result is dropped and no view is touched.
            if (isFinishing()) {
                return;
            }
            groups = result;
            progressBar.setVisibility(View.GONE);
            if (groups.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(new GroupAdapter());
            }
        }
    }

    /**
     * One row per group: a heading with the number of copies and their size, then each copy's
     * thumbnail and path.
     */
    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(GroupActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_duplicate_group, parent, false);
            }
            ArrayList<String> group = groups.get(position);
            TextView title = convertView.findViewById(R.id.tv_group);
            // All files in a group hold equal bytes, so the first file's length is the size of
            // every copy.
            title.setText(group.size() + " identical photos, "
                    + Formatter.formatShortFileSize(GroupActivity.this, new File(group.get(0)).length()) + " each");
            LinearLayout photos = convertView.findViewById(R.id.lv_photos);
            // A recycled row still holds the thumbnails of the group it showed before, so they are
            // cleared before this group's rows are added.
            photos.removeAllViews();
            for (String path : group) {
                View row = inflater.inflate(R.layout.item_duplicate_photo, photos, false);
                ImageView thumb = row.findViewById(R.id.iv_photo);
                ((TextView) row.findViewById(R.id.tv_path)).setText(path);
                try {
                    // If the load fails to start, only this thumbnail stays blank, and the row is
                    // still added.
                    Glide.with(GroupActivity.this).load(new File(path)).into(thumb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                photos.addView(row);
            }
            return convertView;
        }
    }
}
