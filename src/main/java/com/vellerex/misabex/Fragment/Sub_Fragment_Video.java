/*
 * Shows the device's videos grouped by folder in a two-column grid, and lets the user open, rename
 * or delete whole folders. onResume starts loader 102. Its cursor over the video media store,
 * newest first, is folded in onLoadFinished into the shared directories list. The inner adapter
 * reads that list by position and keeps its own map of checked positions. A long press turns on
 * sSelectionFlag; after that, taps toggle folders, and the toolbar, its rename button and
 * Fragment_Album.slv_top_view follow the checked count. The toolbar buttons open dialogs whose
 * confirm callbacks start the rename or delete tasks; these change files in the background, rescan
 * the affected paths, then clear the selection on the UI thread.
 */
package com.vellerex.misabex.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vellerex.misabex.Activity.GalleryVideoGridActivity;
import com.vellerex.misabex.BannerAndFullAD;
import com.vellerex.misabex.CC;
import com.vellerex.misabex.Dailog.Delete;
import com.vellerex.misabex.Dailog.Rename;
import com.vellerex.misabex.FbInt;
import com.vellerex.misabex.Model.DirectoryModel;
import com.vellerex.misabex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sub_Fragment_Video extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static int scopymoveFLAG = 0;
    public static ArrayList<String> scopyfilelist = new ArrayList();
    /**
     * One entry per parent folder, each holding that folder's video paths. The list is replaced
     * wholesale on every load, and the adapter's positions and checked states index straight into
     * it.
     */
    ArrayList<DirectoryModel> directories = new ArrayList();
    TextView countText;
    ImageView deleteButton;
    GridView gridView;
    ImageView renameButton;
    /**
     * When true, a tap on a cell toggles its checked state instead of opening the folder. getView
     * also uses it to decide whether any select icon may show.
     */
    public Boolean sSelectionFlag = false;
    CustorAdepter adapter;
    RequestOptions requestOptions;
    /**
     * Built once in onCreateView and passed to every cell's Glide load as its thumbnail, so the
     * drawable shows while the video frame is still loading.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    RelativeLayout toolbar;

    public boolean checkPermission() {
        // Below API 23, storage permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Only id 102 is served; any other id gets null. The field is emptied here so the grid sees no
     * folders until the new cursor arrives.
     */
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (i != 102) {
            return null;
        }
        this.directories = new ArrayList();
        // Sorting by DATE_TAKEN descending puts each folder's newest video first in its path list,
        // and getView uses that first path as the folder's thumbnail.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
    }

    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        int i;
        View view = inflater.inflate(R.layout.sub_fragment_images, container, false);
       // Everything below, from the one-time preference branch to the listener setup, sits in one
       // try, so an exception anywhere in it is printed and the view is still returned.
       try{ if (BannerAndFullAD.isNetworkAvailable(getActivity().getApplicationContext())) {
            // CC.singleTime is cleared before either call, so the branch runs at most once until
            // some other code sets it back to true.
            if (CC.singleTime) {
                CC.singleTime = false;
                if (CC.getAdPrefData(getActivity().getApplicationContext())) {
                    FbInt.fullScreenFBADs(getActivity().getApplicationContext());
                    i = 0;
                } else {
                    BannerAndFullAD.loadFullAD(getActivity().getApplicationContext());
                    i = 1;
                }
                // The stored flag is the inverse of the one just read. For example, a stored true
                // runs the FbInt call and saves false, so the next run takes the BannerAndFullAD
                // call and saves true, and the two calls alternate.
                CC.setAdPrefData(getActivity().getApplicationContext(), Boolean.valueOf(i != 0));
            }
        }
        this.toolbar = view.findViewById(R.id.toolbar);
        this.countText = view.findViewById(R.id.tv_count);
        this.deleteButton = view.findViewById(R.id.iv_delete);
        this.renameButton = view.findViewById(R.id.iv_rename);
        this.gridView = view.findViewById(R.id.gridView);
        this.gridView.setNumColumns(2);
        // Frames load at full size, with no disk cache and no transformation.
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
        // Reused for every cell, so the same request options apply to each placeholder.
        this.thumbnailRequest = Glide.with(getActivity()).load(R.drawable.thumb).apply(this.requestOptions);
        this.adapter = new CustorAdepter();
        this.gridView.setAdapter(this.adapter);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // The dialog only gathers the answer. On confirm, deleteAsyncTask reads the
               // adapter's checked folders itself, so whatever is selected when the task runs is
               // what gets deleted.
               try{ new Delete(new Delete.OnDeleteListener() {
                    public void Delete_Btn(View view, Dialog dialog) {
                        try {
                            new deleteAsyncTask().execute(new String[0]);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void Cancel_Btn(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show(Sub_Fragment_Video.this.getFragmentManager(), "");}catch(Exception e){e.printStackTrace();}
            }
        });
        this.renameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // Takes the first checked folder. The click handler in getView shows this button
               // only while exactly one folder is checked. With none checked, get(0) throws, and
               // the catch below swallows it so no dialog opens.
               try{ final ArrayList<String> filePaths = Sub_Fragment_Video.this.adapter.getSelectedDirectories().get(0).getFilePath();
                Rename rename = new Rename(new Rename.OnClickListener() {
                    @Override
                    public void Rename_Btn(View view, Dialog dialog, String newName) {
                        try {
                            new RenameAsyncTask(filePaths, newName).execute(new String[0]);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Cancel_Btn(View view, Dialog dialog) {
                    }
                });
                Bundle bundle = new Bundle();
                // The dialog receives the current folder name, the parent of the folder's first
                // file, under the key "filename".
                bundle.putString("filename", new File(filePaths.get(0)).getParentFile().getName());
                rename.setArguments(bundle);
                rename.show(Sub_Fragment_Video.this.getFragmentManager(), "");}catch(Exception e){e.printStackTrace();}
            }
        }); }catch (Exception e){e.printStackTrace();}

        return view;
    }

    /**
     * Builds a fresh folder list from the cursor, then installs a new adapter. Example: rows
     * /a/x.mp4, /b/y.mp4, /a/z.mp4 give [/a: x, z] and [/b: y], in first-seen order. An empty
     * cursor makes the first getString throw, which is caught, and moveToNext then ends the loop
     * with no folders. A null cursor fails at getColumnIndex and lands in the outer catch.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.directories = new ArrayList();
        try {
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            boolean found = false;
            int lastIndex = 0;
            // group the video paths by their parent folder
            while (true) {
                try {
                    File parentFile = new File(cursor.getString(dataColumnIndex)).getParentFile();
                    String absolutePath = cursor.getString(dataColumnIndex);
                    // index only matters when found is true, and then the loop below has set it,
                    // so the lastIndex start value is never used to append.
                    int index = lastIndex;
                    // Folders are matched by absolute parent path, ignoring case. A miss resets
                    // found to false and a hit breaks, so after the loop found reflects this row
                    // alone. On the first row the list is empty, the loop does not run, and found
                    // keeps its initial false.
                    for (int k = 0; k < this.directories.size(); k++) {
                        try {
                            if (this.directories.get(k).getFolderName().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                found = true;
                                index = k;
                                break;
                            }
                            found = false;
                        } catch (Exception e) {
                        }
                    }
                    if (found) {
                        try {
                            // The path list is copied, extended by one, and set back on the model
                            // rather than appended in place.
                            ArrayList paths = new ArrayList();
                            paths.addAll(this.directories.get(index).getFilePath());
                            paths.add(absolutePath);
                            this.directories.get(index).setFilePath(paths);
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            ArrayList paths = new ArrayList();
                            paths.add(absolutePath);
                            this.directories.add(new DirectoryModel(parentFile.getAbsolutePath(), paths));
                        } catch (Exception e) {
                        }
                    }
                    lastIndex = index;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each row is handled before the move, so the first row is processed even though
                // the loop is entered only after moveToFirst.
                if (!cursor.moveToNext()) {
                    System.gc();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A new adapter also starts with an empty checkedStates, so stale positions never
            // point into the rebuilt list.
            this.adapter = new CustorAdepter();
            this.gridView.setAdapter(this.adapter);
        } catch (Exception e2) {
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void onResume() {
        super.onResume();
        if (checkPermission()) {
            // initLoader reuses loader 102 and its last result if it already exists and creates it
            // otherwise, so resuming does not rerun the query by itself. Without permission the
            // host activity is closed.
            getLoaderManager().initLoader(102, null, this);
        } else {
            getActivity().finish();
        }
    }

    class CustorAdepter extends BaseAdapter {
        /**
         * Maps grid position to checked. Keys never set read as false.
         */
        SparseBooleanArray checkedStates = new SparseBooleanArray();

        private class ViewHolder {
            TextView directoryName;
            TextView imageCount;
            ImageView squareImageView;
            ImageView selectIcon;

            ViewHolder() {
            }
        }

        CustorAdepter() {
        }

        /**
         * Counts only positions below getCount, so checked entries beyond the current list size
         * are ignored.
         */
        private Integer getCheckedCount() {
            Integer count = 0;
            for (int i = 0; i < getCount(); i++) {
                if (this.checkedStates.get(i)) {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * Returns the checked folders in ascending position order; an index that fails is skipped
         * rather than ending the scan.
         */
        ArrayList<DirectoryModel> getSelectedDirectories() {
            ArrayList<DirectoryModel> selected = new ArrayList();
            try {
                for (int i = 0; i < getCount(); i++) {
                    if (this.checkedStates.get(i)) {
                        try {
                            selected.add(Sub_Fragment_Video.this.directories.get(i));
                        } catch (Exception e) {
                        }
                    }
                }
                return selected;
            } catch (Exception e) {
                return selected;
            }
        }

        /**
         * Resets both the checked map and selection mode, then redraws, so every select icon is
         * hidden again.
         */
        void clearSelection() {
            try {
                this.checkedStates.clear();
                Sub_Fragment_Video.this.sSelectionFlag = false;
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        public int getCount() {
            return Sub_Fragment_Video.this.directories.size();
        }

        public Object getItem(int position) {
            return Sub_Fragment_Video.this.directories.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard holder reuse: a fresh row is inflated once and its views cached in the tag,
            // and recycled rows read them back. Every visibility below is therefore set on each
            // bind, so a recycled row never keeps a previous folder's state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(Sub_Fragment_Video.this.getActivity()).inflate(R.layout.grid_item_directory, null);
               try{ viewHolder.squareImageView = convertView.findViewById(R.id.squareImageView_width);
                viewHolder.selectIcon = convertView.findViewById(R.id.iv_select);
                viewHolder.directoryName = convertView.findViewById(R.id.tv_directory_name);
                viewHolder.imageCount = convertView.findViewById(R.id.tvcount_images); }catch (Exception e){e.printStackTrace();}
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder viewHolder2 = viewHolder;
            DirectoryModel directory = Sub_Fragment_Video.this.directories.get(position);
            convertView.findViewById(R.id.ivVideoPlay).setVisibility(View.VISIBLE);
            try {
                viewHolder2.directoryName.setTextSize(16.0f);
                viewHolder2.imageCount.setVisibility(View.VISIBLE);
                // Loads the folder's first path, its newest video given the loader's sort order,
                // with the shared drawable request shown until the frame is ready.
                Glide.with(Sub_Fragment_Video.this.getActivity()).load(directory.getFilePath().get(0)).thumbnail(Sub_Fragment_Video.this.thumbnailRequest).into(viewHolder2.squareImageView);
                viewHolder2.directoryName.setText(new File(directory.getFolderName()).getName());
                viewHolder2.imageCount.setText(directory.getFilePath().size() + " Images");
                // In selection mode the icon is hidden first and shown only if this position is
                // checked; outside selection mode it is always hidden.
                if (Sub_Fragment_Video.this.sSelectionFlag) {
                    viewHolder2.selectIcon.setVisibility(View.GONE);
                    if (this.checkedStates.get(position)) {
                        viewHolder2.selectIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder2.selectIcon.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
            }
            // position is captured per bind, so a recycled view's listener always acts on the
            // folder it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (Sub_Fragment_Video.this.sSelectionFlag) {
                        try {
                            boolean isSelected = CustorAdepter.this.checkedStates.get(position);
                            // The icon is updated directly rather than through
                            // notifyDataSetChanged, so only this cell changes.
                            CustorAdepter.this.checkedStates.put(position, !isSelected);
                            if (isSelected) {
                                viewHolder2.selectIcon.setVisibility(View.GONE);
                            }
                            if (!isSelected) {
                                viewHolder2.selectIcon.setVisibility(View.VISIBLE);
                            }
                            // The toolbar follows the new count. Example: a long press on folder A
                            // gives 1, so the toolbar and rename show; tapping B gives 2, so
                            // rename hides; unchecking both gives 0, which leaves selection mode
                            // and redraws to hide all icons.
                            int count = CustorAdepter.this.getCheckedCount();
                            Sub_Fragment_Video.this.countText.setText(count + " Folder Selected");
                            if (count == 0) {
                                Sub_Fragment_Video.this.toolbar.setVisibility(View.GONE);
                                Fragment_Album.slv_top_view.setVisibility(View.VISIBLE);
                                Sub_Fragment_Video.this.sSelectionFlag = false;
                                CustorAdepter.this.notifyDataSetChanged();
                            }
                            if (count == 1) {
                                Fragment_Album.slv_top_view.setVisibility(View.GONE);
                                Sub_Fragment_Video.this.renameButton.setVisibility(View.VISIBLE);
                                Sub_Fragment_Video.this.toolbar.setVisibility(View.VISIBLE);
                            }
                            if (count > 1) {
                                Fragment_Album.slv_top_view.setVisibility(View.GONE);
                                Sub_Fragment_Video.this.renameButton.setVisibility(View.GONE);
                                Sub_Fragment_Video.this.toolbar.setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        Intent intent = new Intent(Sub_Fragment_Video.this.getActivity(), GalleryVideoGridActivity.class);
                        // Outside selection mode the tap opens GalleryVideoGridActivity with the
                        // folder's short name and its full path list, passing mediatype 1.
                        intent.putExtra("mediatype", 1);
                        intent.putExtra("directoryname", new File(Sub_Fragment_Video.this.directories.get(position).getFolderName()).getName());
                        intent.putExtra("listdata", Sub_Fragment_Video.this.directories.get(position).getFilePath());
                        Sub_Fragment_Video.this.getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // Entering selection mode redraws all cells first; performClick then runs the
                    // click handler above, so the pressed folder becomes the first checked one.
                    // Returning true consumes the long press, so no separate click follows on
                    // release.
                    if (!Sub_Fragment_Video.this.sSelectionFlag) {
                        Sub_Fragment_Video.this.sSelectionFlag = true;
                        CustorAdepter.this.notifyDataSetChanged();
                    }
                    v.performClick();
                    return true;
                }
            });
            return convertView;
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    class RenameAsyncTask extends AsyncTask {
        // Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled by the
        // user.
        ProgressDialog progressDialog;
        ArrayList<String> filePaths = new ArrayList();
        List<String> resultPaths = new ArrayList();
        List<String> extraPaths = new ArrayList();
        String newName;

        // filePaths is the selected folder's path list, all sharing one parent folder, so the
        // first entry is enough to find the folder. It must not be empty.
        RenameAsyncTask(ArrayList<String> filePaths, String newName) {
            this.filePaths = filePaths;
            this.newName = newName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(Sub_Fragment_Video.this.getActivity(), "Rename", "Rename your files", true, false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return renameFiles((String[]) objects);
        }

        protected String renameFiles(String... strings) {
            try {
                File oldFolder = new File(this.filePaths.get(0)).getParentFile();
                this.resultPaths.add(oldFolder.getAbsolutePath());
                // The target is a sibling of the old folder with the typed name. Example: /s/A
                // renamed to B gives /s/B, and resultPaths ends as /s/A, /s/B, /s/B/x.mp4,
                // /s/A/x.mp4 for a single file x.mp4.
                File newFolder = new File(oldFolder.getParent() + "/" + this.newName);
                // The folder is renamed first, so every old file path below no longer points at
                // the moved file. resultPaths collects the old folder, the new folder, and then,
                // for each file, its path under the new folder followed by its original path. If
                // the name is unchanged (shared storage ignores letter case, so the old paths would
                // reach the moved files) or the rename fails, nothing was moved, so no file is
                // deleted or scanned.
                boolean isSuccess = !newFolder.getPath().equalsIgnoreCase(oldFolder.getPath()) && oldFolder.renameTo(new File(oldFolder.getParent() + "/" + this.newName));
                if (isSuccess) {
                    try {
                        this.resultPaths.add(newFolder.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return null;
                }
                int i = 0;
                while (i < this.filePaths.size()) {
                    try {
                        File movedFile = new File(this.filePaths.get(i));
                        this.resultPaths.add(newFolder.getAbsolutePath() + "/" + movedFile.getName());
                        this.resultPaths.add(this.filePaths.get(i));
                        movedFile.delete();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    i++;
                }
                // Each original path is scanned, and the content URI the scanner reports for it is
                // deleted from the media provider, so the old entries stop appearing in queries. A
                // null URI (path already gone) or a detached activity is silently dropped.
                MediaScannerConnection.scanFile(Sub_Fragment_Video.this.getActivity(), this.filePaths.toArray(new String[this.filePaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            Sub_Fragment_Video.this.getActivity().getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                        }
                    }
                });
                // This second scan covers the old and new folders and every new and old file path,
                // so the media store learns about the new locations. Its callback ignores the
                // results.
                MediaScannerConnection.scanFile(Sub_Fragment_Video.this.getActivity(), this.resultPaths.toArray(new String[this.resultPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        // Runs after both success and early return, dismissing the progress dialog and leaving
        // selection mode. The folder list itself is rebuilt only when the loader delivers a new
        // cursor.
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                this.progressDialog.dismiss();
                Sub_Fragment_Video.this.toolbar.setVisibility(View.GONE);
                Fragment_Album.slv_top_view.setVisibility(View.VISIBLE);
                Sub_Fragment_Video.this.adapter.clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    class deleteAsyncTask extends AsyncTask {
        // Holds only the paths whose file was actually removed, so only those reach the scanner
        // below.
        ArrayList<String> deletedPaths = new ArrayList();
        ProgressDialog progressDialog;

        deleteAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(Sub_Fragment_Video.this.getActivity(), "Delete", "Delete your files", true, false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteFiles((String[]) objects);
        }

        // Collects every file of every checked folder in position order. A path is removed only if
        // it starts with /storage/emulated/0/ and File.delete succeeds. With nothing checked the
        // list stays empty and the scan runs on an empty array.
        protected String deleteFiles(String... strings) {
            try {
                ArrayList<String> files = new ArrayList();
                ArrayList<DirectoryModel> dirs = Sub_Fragment_Video.this.adapter.getSelectedDirectories();
                for (int k = 0; k < dirs.size(); k++) {
                    files.addAll(dirs.get(k).getFilePath());
                }
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(files.get(i));
                    // The prefix test comes first, so a file outside that root is never passed to
                    // delete.
                    if (files.get(i).startsWith("/storage/emulated/0/") && file.delete()) {
                        this.deletedPaths.add(file.getAbsolutePath());
                    }
                }
                try {
                    // Scanning a path that no longer exists makes the scanner report a content URI
                    // for its stale entry, and deleting that URI from the provider drops the video
                    // from later queries. A null URI or a detached activity throws and is ignored.
                    MediaScannerConnection.scanFile(Sub_Fragment_Video.this.getActivity(), this.deletedPaths.toArray(new String[this.deletedPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                Sub_Fragment_Video.this.getActivity().getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        // Same UI reset as the rename task: the dialog closes, the toolbar hides, the album top
        // view returns and the selection is cleared.
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                this.progressDialog.dismiss();
                Sub_Fragment_Video.this.toolbar.setVisibility(View.GONE);
                Fragment_Album.slv_top_view.setVisibility(View.VISIBLE);
                Sub_Fragment_Video.this.adapter.clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
