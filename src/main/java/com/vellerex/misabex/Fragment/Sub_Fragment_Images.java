/*
 * Shows the device's images grouped into one grid tile per parent folder, plus a leading tile that
 * creates a new folder. onResume checks storage permission and starts loader 101, which queries
 * MediaStore images newest first; onLoadFinished groups the returned paths into the shared
 * directories list and installs a fresh CustorAdepter over it. Tapping a folder tile opens it in
 * GalleryGridActivity, while a long press switches to selection mode, where taps toggle tiles and
 * a toolbar offers delete or, for exactly one checked tile, rename. Those actions run
 * deleteAsyncTask or RenameAsyncTask off the main thread; the tasks change files on disk, push the
 * changes to MediaStore through scans, and then clear the selection.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vellerex.misabex.Activity.GalleryGridActivity;
import com.vellerex.misabex.Dailog.Delete;
import com.vellerex.misabex.Dailog.NewFolder;
import com.vellerex.misabex.Dailog.Rename;
import com.vellerex.misabex.Model.DirectoryModel;
import com.vellerex.misabex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the loader callback that onResume hands to initLoader.
 */
public class Sub_Fragment_Images extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    GridView gridView;
    /**
     * Shown while at least one tile is checked; hidden when the checked count drops to zero or
     * either task finishes.
     */
    RelativeLayout toolbar;
    RequestOptions requestOptions;
    /**
     * Built once in onCreateView and reused by every folder tile as its thumbnail request.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    ImageView deleteButton, renameButton;
    CustorAdepter adapter;
    TextView countText;
    /**
     * Folder entries shared by the loader callbacks, the adapter and both tasks; after a load,
     * index 0 is the create-folder entry with a null file list, and adapter positions are indexes
     * into this list.
     */
    ArrayList<DirectoryModel> directories = new ArrayList<>();
    public static int scopymoveFLAG = 0;
    /**
     * Selection mode: set by a long press, cleared when the last checked tile is unchecked or
     * clearSelection runs; getView reads it to show check icons, and the tile click reads it to
     * choose between toggling and opening.
     */
    public Boolean sSelectionFlag = false;
    public static ArrayList<String> scopyfilelist = new ArrayList<>();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 101 is handled, the id onResume passes to initLoader; any other id gets null.
        if (id == 101) {
            directories = new ArrayList<>();
            // All columns, no filter, sorted by DATE_TAKEN descending, so within each folder the
            // first path added in onLoadFinished is the most recently taken image, which getView
            // uses as the tile thumbnail.
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Rebuilds the list from scratch on every delivery, so repeated loads never duplicate
        // folders; the placeholder entry keeps the create tile at position 0.
        directories = new ArrayList<>();
        directories.add(new DirectoryModel("Create New Folder", null));

        // group image paths by their parent folder
        try {
            // On an empty cursor moveToFirst fails but the do-while still runs once; getString
            // then throws, the inner catch logs it, and only the create entry remains. A null
            // cursor throws here and the outer catch skips grouping.
            int columnIndex = data.getColumnIndex(MediaStore.Images.Media.DATA);
            data.moveToFirst();
            int k = 0;
            boolean exists = false;
            do {
                try {

                    String path = data.getString(columnIndex);
                    File file = new File(data.getString(columnIndex));
                    File parentFile = file.getParentFile();

                    // Linear search by parent path, ignoring letter case; the create entry at
                    // index 0 never matches a real path. Example: rows DCIM/a.jpg, Pictures/b.jpg,
                    // DCIM/c.jpg yield [create, DCIM(a, c), Pictures(b)], with folders in order of
                    // first appearance.
                    for (int i = 0; i < directories.size(); i++) {
                        try {

                            if (directories.get(i).getFolderName().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                exists = true;
                                k = i;
                                break;
                            } else {
                                exists = false;
                            }


                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // exists and k carry the search result, k being the index of the matching
                    // folder.
                    if (exists) {
                        try {
                            // Copies the folder's current list, appends the path and stores the
                            // copy back on the model.
                            ArrayList<String> filePath = new ArrayList<>();
                            filePath.addAll(directories.get(k).getFilePath());
                            filePath.add(path);
                            directories.get(k).setFilePath(filePath);
                        } catch (Exception e) {
                        }

                    } else {
                        try {
                            ArrayList<String> filePath = new ArrayList<>();
                            filePath.add(path);
                            DirectoryModel model = new DirectoryModel(parentFile.getAbsolutePath(), filePath);
                            directories.add(model);
                        } catch (Exception e) {
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (data.moveToNext());
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A new adapter is installed on each load, so checked positions held by the previous
            // adapter are dropped, while sSelectionFlag, a fragment field, keeps its value.
            adapter = new CustorAdepter();
            gridView.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // Any failure while inflating or wiring the views makes the method return null, leaving
        // the fragment with no view.
        try {
            rootView = inflater.inflate(R.layout.sub_fragment_images, container, false);
            toolbar = rootView.findViewById(R.id.toolbar);
            countText = rootView.findViewById(R.id.tv_count);
            deleteButton = rootView.findViewById(R.id.iv_delete);
            renameButton = rootView.findViewById(R.id.iv_rename);

            gridView = rootView.findViewById(R.id.gridView);
            gridView.setNumColumns(2);
            // No disk cache, decode at original size and no transformation; these options are
            // applied only to the thumbnail request below.
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();
            // The bundled thumb drawable is what each tile shows until its real first image has
            // loaded.
            thumbnailRequest = Glide.with(getActivity()).load(R.drawable.thumb).apply(requestOptions);
            // The list may still be empty here; onLoadFinished later installs a new adapter over
            // the grouped folders.
            adapter = new CustorAdepter();
            gridView.setAdapter(adapter);


            // Confirming in the Delete dialog starts deleteAsyncTask, which reads the checked
            // folders from the adapter itself, then closes the dialog; cancel only closes it.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Delete.OnDeleteListener listener = new Delete.OnDeleteListener() {
                            @Override
                            public void Cancel_Btn(View v, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Delete_Btn(View v, Dialog dialog) {
                                try {
                                    new deleteAsyncTask().execute();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Delete delete = new Delete(listener);
                        delete.show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uses the first checked folder; the tile click shows this button when
                        // exactly one tile is checked and hides it for more. With none checked,
                        // get(0) throws and the catch logs it. The folder is judged by its first
                        // image path, so only folders with that shared-storage prefix reach the
                        // dialog.
                        final ArrayList<String> filePaths = adapter.getCheckedItems().get(0).getFilePath();
                        if (filePaths.get(0).startsWith("/storage/emulated/0/")) {
                            Rename.OnClickListener listener = new Rename.OnClickListener() {
                                @Override
                                public void Cancel_Btn(View v, Dialog dialog) {
                                }

                                @Override
                                public void Rename_Btn(View v, Dialog dialog, String str) {
                                    try {
                                        // The new name from the dialog is passed with the folder's
                                        // image paths; the task derives the folder from the first
                                        // path.
                                        new RenameAsyncTask(filePaths, str).execute();
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            Rename rename = new Rename(listener);

                            // The dialog receives the current folder name, taken as the parent
                            // directory of the first image, under the key filename.
                            Bundle bundle = new Bundle();
                            File file = new File(filePaths.get(0));
                            file = file.getParentFile();
                            bundle.putString("filename", file.getName());
                            rename.setArguments(bundle);
                            rename.show(getFragmentManager(), "");
                        } else {
                            Toast.makeText(getActivity(), "Can't edit this folder", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            return null;
        }
        return rootView;
    }

    public boolean checkPermission() {
        // Below Android M storage permission is granted at install time, so only M and later query
        // the runtime grant.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without write permission the hosting activity is closed instead of loading. initLoader
        // creates loader 101 on the first resume and reuses it afterwards, redelivering its
        // existing data to onLoadFinished.
        if (checkPermission()) {
            getLoaderManager().initLoader(101, null, this);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Adapter over the fragment's directories list; besides supplying tiles it keeps the checked
     * state of each position for selection mode.
     */
    class CustorAdepter extends BaseAdapter {

        /**
         * Checked flags keyed by position; positions never stored read as false.
         */
        SparseBooleanArray checkedStates = new SparseBooleanArray();

        /**
         * Counts positions from 0 to getCount() minus one whose flag is true; position 0 is never
         * checked because its tap and long press never toggle it.
         */
        private Integer getCheckedCount() {
            Integer count = 0;
            for (int i = 0; i < getCount(); i++) {
                if (checkedStates.get(i)) {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * Maps each checked position back to directories in ascending position order, so the first
         * element is the lowest checked position.
         */
        ArrayList<DirectoryModel> getCheckedItems() {
            ArrayList<DirectoryModel> checked = new ArrayList<>();
            try {
                for (int i = 0; i < getCount(); i++) {
                    if (checkedStates.get(i)) {

                        try {
                            checked.add(directories.get(i));
                        } catch (Exception e) {
                        }

                    }
                }
            } catch (Exception e) {
            }
            return checked;
        }

        /**
         * Drops every check, leaves selection mode and redraws so the icons disappear; both tasks
         * call it when they finish.
         */
        void clearSelection() {
            try {
                checkedStates.clear();
                sSelectionFlag = false;
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Holds the views of a tile so a recycled convertView skips findViewById; it is stored
            // as the view's tag.
            final ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                try {
                    // Inflated without a parent, so the layout parameters on the XML root are not
                    // applied.
                    convertView = inflater.inflate(R.layout.grid_item_directory, null);
                    viewHolder.image = convertView.findViewById(R.id.squareImageView_width);
                    viewHolder.selectIcon = convertView.findViewById(R.id.iv_select);
                    viewHolder.name = convertView.findViewById(R.id.tv_directory_name);
                    viewHolder.count = convertView.findViewById(R.id.tvcount_images);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                convertView.setTag(viewHolder);

            } else
                viewHolder = (ViewHolder) convertView.getTag();

            // Every call rebinds all tile fields, because convertView may previously have shown
            // either kind of tile.
            DirectoryModel item = directories.get(position);

            // Position 0 is always the create-folder tile: plus icon on the header color, fixed
            // name, no count and no select icon.
            if (position == 0) {

                try {
                    // A recycled folder tile may still have an image load pending and its select
                    // icon shown.
                    Glide.with(getActivity()).clear(viewHolder.image);
                    viewHolder.selectIcon.setVisibility(View.GONE);
                    viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
                    viewHolder.image.setBackgroundColor(getActivity().getResources().getColor(R.color.header_color));
                    viewHolder.image.setImageResource(R.drawable.ic_plus);
                    viewHolder.name.setText("Create Folder");
                    viewHolder.count.setVisibility(View.GONE);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            } else {
                try {
                    // Undoes what the create-folder tile set, for a recycled view; the layout's
                    // scale type is centerCrop and it has no background.
                    viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.image.setBackground(null);
                    viewHolder.name.setTextSize(16);
                    viewHolder.count.setVisibility(View.VISIBLE);
                    // The first path is the folder's newest image, given the loader's sort order.
                    Glide.with(getActivity())
                            .load(item.getFilePath().get(0))
                            .thumbnail(thumbnailRequest).into(viewHolder.image);
                    viewHolder.name.setText(new File(item.getFolderName()).getName());
                    // The count is the number of grouped paths, for example "3 Images" for a
                    // folder built from three cursor rows.
                    viewHolder.count.setText(item.getFilePath().size() + " Images");
                    // The select icon shows only while in selection mode and this position is
                    // checked.
                    if (sSelectionFlag) {
                        viewHolder.selectIcon.setVisibility(View.GONE);
                        if (checkedStates.get(position)) {
                            viewHolder.selectIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.selectIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            }

            // A new listener is attached on each bind so it captures this call's position and
            // holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != 0) {
                        // In selection mode a tap toggles this tile; otherwise it opens the
                        // folder.
                        if (sSelectionFlag) {
                            try {
                                // Flips the stored state and the icon directly, then updates the
                                // toolbar from the new total.
                                boolean newState = !checkedStates.get(position);
                                checkedStates.put(position, newState);
                                if (!newState)
                                    viewHolder.selectIcon.setVisibility(View.GONE);
                                if (newState)
                                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                                // Example: with two tiles checked, unchecking one gives 1, which
                                // hides Fragment_Album's slv_top_view and shows the rename button
                                // and toolbar; unchecking the last gives 0, which hides the
                                // toolbar, restores the top view and leaves selection mode.
                                Integer count = getCheckedCount();
                                countText.setText(count + " Folder Selected");

                                if (count == 0) {
                                    toolbar.setVisibility(View.GONE);
                                    Fragment_Album.slv_top_view.setVisibility(View.VISIBLE);
                                    sSelectionFlag = false;
                                    notifyDataSetChanged();
                                }
                                if (count == 1) {

                                    Fragment_Album.slv_top_view.setVisibility(View.GONE);
                                    renameButton.setVisibility(View.VISIBLE);
                                    toolbar.setVisibility(View.VISIBLE);
                                }
                                if (count > 1) {
                                    Fragment_Album.slv_top_view.setVisibility(View.GONE);
                                    renameButton.setVisibility(View.GONE);
                                    toolbar.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // Sends media type 1, the folder's last path segment and its full
                                // list of image paths to GalleryGridActivity.
                                Intent intent = new Intent(getActivity(), GalleryGridActivity.class);
                                intent.putExtra("mediatype", 1);
                                intent.putExtra("directoryname",
                                        new File(directories.get(position).getFolderName()).getName());
                                intent.putExtra("listdata", directories.get(position).getFilePath());
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    } else {
                        try {
                            // Tapping the create tile opens NewFolder; its confirm callback
                            // creates the folder directly under the external storage root.
                            NewFolder.OnClickListener listener = new NewFolder.OnClickListener() {
                                @Override
                                public void Cancel_Btn(View v, Dialog dialog) {
                                }

                                @Override
                                public void Rename_Btn(View v, Dialog dialog, String str) {
                                    File folder = new File(Environment.getExternalStorageDirectory(), str);

                                    // An existing folder is reused; mkdirs also creates any
                                    // missing parent directories.
                                    if (!folder.exists()) {
                                        folder.mkdirs();
                                    }
                                    // The bundled album_create drawable is decoded so it can be
                                    // written into the new folder.
                                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.album_create);

                                    // placeholder image so the new folder is picked up by the media scanner
                                    File file = new File(folder, "zzzzzz" + ".png");
                                    OutputStream fOut = null;
                                    try {
                                        fOut = new FileOutputStream(file);
                                        bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                        fOut.flush();
                                        fOut.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // The scan adds the file to MediaStore, so a later load can
                                    // list its folder; the completion callback does nothing.
                                    String[] paths = new String[]{file.getAbsolutePath()};
                                    MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });

                                }
                            };
                            NewFolder newFolder = new NewFolder(listener);
                            newFolder.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // A long press on a folder tile turns on selection mode and redraws, then performClick
            // runs the tap listener, which in selection mode checks this tile and shows the
            // toolbar.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (position != 0) {
                        if (!sSelectionFlag) {
                            sSelectionFlag = true;
                            try {
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        v.performClick();

                    }
                    // Returning true consumes the long press, including on the create tile, where
                    // nothing else happens.
                    return true;
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView image, selectIcon;
            TextView name;
            TextView count;
        }
    }

    /**
     * Deletes every image of the checked folders in the background, removes their MediaStore rows
     * and then leaves selection mode on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * Paths whose file.delete() returned true; only these are scanned.
         */
        ArrayList<String> deletedPaths = new ArrayList<>();

        /**
         * Runs on the background thread through doInBackground and always returns null.
         */
        protected String deleteFiles(String... params) {

            try {
                ArrayList<String> deleteList = new ArrayList<>();
                ArrayList<DirectoryModel> checkedItems = adapter.getCheckedItems();
                // A folder is included only when its first path has the shared-storage prefix, and
                // each file is checked against the prefix again before deletion.
                for (int i = 0; i < checkedItems.size(); i++) {
                    if (checkedItems.get(i).getFilePath().get(0).startsWith("/storage/emulated/0/")) {
                        deleteList.addAll(checkedItems.get(i).getFilePath());
                    }
                }

                for (int j = 0; j < deleteList.size(); j++) {
                    File file = new File(deleteList.get(j));
                    if (deleteList.get(j).startsWith("/storage/emulated/0/")) {
                        if (file.delete()) {
                            deletedPaths.add(file.getAbsolutePath());
                        }
                    }
                }
                try {
                    String[] scanPaths = deletedPaths.toArray(new String[deletedPaths.size()]);
                    // The scan callback deletes the MediaStore row for each uri it reports; any
                    // failure in that delete is swallowed.
                    MediaScannerConnection.scanFile(getActivity(), scanPaths, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    try {
                                        getActivity().getContentResolver().delete(uri, null, null);
                                    } catch (Exception e) {
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Main-thread cleanup: dismisses the progress dialog, hides the toolbar, restores
         * Fragment_Album's top view and clears the selection. super.onPostExecute here calls
         * AsyncTask's own method, not this class's override.
         */
        protected void onDeleteFinished(String file_url) {
            super.onPostExecute(file_url);
            try {
                progressDialog.dismiss();
                toolbar.setVisibility(View.GONE);
                Fragment_Album.slv_top_view.setVisibility(View.VISIBLE);
                adapter.clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Delegates to deleteFiles off the main thread.
            return deleteFiles(params);
        }

        @Override
        protected void onPostExecute(String file_url) {
            onDeleteFinished(file_url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so it stays until onDeleteFinished dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "Delete", "Delete your files", true, false);
        }

    }

    /**
     * Renames one folder in the background, then rescans the old and new paths so MediaStore
     * reflects the move.
     */
    @SuppressLint("StaticFieldLeak")
    class RenameAsyncTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * Replaced by the constructor argument, the image paths of the folder being renamed.
         */
        ArrayList<String> filePaths = new ArrayList<>();
        /**
         * Paths handed to the second scan.
         */
        List<String> renamedPaths = new ArrayList<>();
        String newName;

        RenameAsyncTask(ArrayList<String> filePaths, String newName) {
            this.filePaths = filePaths;
            this.newName = newName;
        }

        /**
         * Runs on the background thread through doInBackground and always returns null.
         */
        protected String renameAndScan(String... params) {

            try {
                File file = new File(filePaths.get(0));
                file = file.getParentFile();
                // renamedPaths starts with the old folder path; the new folder path follows when
                // renameTo succeeds. When the name is unchanged (shared storage ignores letter case,
                // so the old paths would reach the moved files) or renameTo fails, nothing was
                // moved, so no file is deleted or scanned.
                renamedPaths.add(file.getAbsolutePath());

                // The target is a sibling of the old folder: same parent, new name.
                File newFile = new File(file.getParent() + "/" + newName);
                if (!newFile.getPath().equalsIgnoreCase(file.getPath()) && file.renameTo(new File(file.getParent() + "/" + newName))) {
                    try {
                        renamedPaths.add(newFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return null;
                }

                // Example: renaming /storage/emulated/0/Trip holding a.jpg to Beach leaves
                // renamedPaths as Trip, Beach, Beach/a.jpg and Trip/a.jpg, all under that root;
                // each old file path is then passed to delete.
                for (int j = 0; j < filePaths.size(); j++) {
                    try {
                        file = new File(filePaths.get(j));
                        renamedPaths.add(newFile.getAbsolutePath() + "/" + file.getName());
                        renamedPaths.add(filePaths.get(j));
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The first scan covers the original file paths, and its callback deletes each
                // returned MediaStore row; failures there, such as a null uri for a path that is
                // gone or a detached activity, are silently dropped.
                String[] scanPaths = filePaths.toArray(new String[filePaths.size()]);
                MediaScannerConnection.scanFile(getActivity(), scanPaths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    getActivity().getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                }
                            }
                        });

                // The second scan covers both folders plus each file's new and old path, and its
                // callback does nothing.
                scanPaths = renamedPaths.toArray(new String[renamedPaths.size()]);
                MediaScannerConnection.scanFile(getActivity(), scanPaths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Same main-thread cleanup as the delete task: dismisses progress, hides the toolbar,
         * restores the top view and clears the selection.
         */
        protected void onRenameFinished(String file_url) {
            super.onPostExecute(file_url);
            try {
                progressDialog.dismiss();
                toolbar.setVisibility(View.GONE);
                Fragment_Album.slv_top_view.setVisibility(View.VISIBLE);
                adapter.clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Delegates to renameAndScan off the main thread.
            return renameAndScan(params);
        }

        @Override
        protected void onPostExecute(String file_url) {
            onRenameFinished(file_url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable until onRenameFinished dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "Rename", "Rename your files", true, false);
        }

    }
}
