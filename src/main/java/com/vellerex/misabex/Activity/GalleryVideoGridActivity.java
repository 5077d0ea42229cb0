/*
 * Shows one folder's videos in a four-column grid with thumbnails, using the path list passed in
 * through the launching Intent, and lets the user play, inspect, select, share, delete, cut, copy
 * and paste them. A tap plays a video, either in the bundled PlayerActivity with the whole list or
 * in an outside viewer. The Select button switches every cell into checkbox mode, with checks kept
 * by the adapter in a position-keyed SparseBooleanArray. Cut and copy store the selected paths and
 * a mode number (1 move, 2 copy) in static fields of Sub_Fragment_Video, so onCreate of a later
 * grid for another internal-storage folder shows a Move or Paste button that runs PasteAsyncTask
 * into its own folder. Deletes and pastes change files and the media index on a worker thread,
 * then edit mediaPaths and rebuild the adapter on the UI thread. Public static lists, applied in
 * onResume while GalleryGridActivity_BackFlag is true, carry path removals and additions into the
 * grid.
 */
package com.vellerex.misabex.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.vellerex.misabex.BannerAndFullAD;
import com.vellerex.misabex.Dailog.Delete;
import com.vellerex.misabex.Dailog.Information;
import com.vellerex.misabex.Fragment.Sub_Fragment_Video;
import com.vellerex.misabex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer2.PlayerActivity;
import tcking.github.com.giraffeplayer2.VideoView;

public class GalleryVideoGridActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Paths to drop from the grid on the next onResume that finds GalleryGridActivity_BackFlag
     * true; being static they outlive any one instance, and they are emptied once applied.
     */
    public static ArrayList<String> sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
    /**
     * Paths appended to the end of the grid by that same onResume step, then emptied.
     */
    public static ArrayList<String> sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
    /**
     * Gate for onResume: only while true are the two static lists above applied, and onResume sets
     * it back to false afterwards.
     */
    public static Boolean GalleryGridActivity_BackFlag = false;
    GridView gridView;
    /**
     * Paths shown in the grid, one cell per entry in this order; cell positions, selection indexes
     * and the paste destination folder all come from it. onCreate replaces it with the Intent's
     * "listdata" list.
     */
    ArrayList<String> mediaPaths = new ArrayList<>();
    TextView directoryText;
    LinearLayout bottomBar;
    TextView pasteText, selectText, cancelText, countText, cutText, copyText;
    ImageView shareButton, deleteButton;
    CustorAdepter adapter;
    RequestOptions glideOptions;
    int mediaType = 0;
    /**
     * True while cells show checkboxes; getView and each cell's tap and long-press listeners read
     * it when they run, so flipping it and refreshing the adapter changes every cell at once.
     */
    Boolean selectionMode = false;
    /**
     * Request for the bundled thumb drawable, handed to Glide as the thumbnail shown while each
     * cell's video frame loads.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Loaded in onResume from the "Default_videoPlayer" preference, default true; a cell tap opens
     * the bundled PlayerActivity when true and an outside viewer when false.
     */
    Boolean defaultVideoPlayer;
    private AdView adView;

    private void loadFBBanerAds() {
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Holds the banner ad; hidden while selecting and shown again in browse mode.
     */
    FrameLayout bannerContainer;

    /**
     * Switches the toolbar between selection and browse layouts. Selection shows the count, Cancel
     * and the bottom action bar, hides the banner and the paste button, and sets scopymoveFLAG to
     * 0 so any pending cut or copy is dropped; callers set selectionMode to true before passing
     * true. Browse sets selectionMode false itself and drops every check through clearSelection.
     * Any exception is printed and the rest of the switch is skipped.
     */
    public void madepterSelection(Boolean selection) {
        try {
            if (selection) {
                Sub_Fragment_Video.scopymoveFLAG = 0;
                directoryText.setVisibility(View.GONE);
                selectText.setVisibility(View.GONE);
                pasteText.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.GONE);
                // Redraws every cell so each shows its checkbox image now that selectionMode is
                // true.
                adapter.notifyDataSetChanged();
            } else {
                selectionMode = false;
                directoryText.setVisibility(View.VISIBLE);
                selectText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);
                // clearSelection both drops the checks and redraws, which also hides the
                // checkboxes.
                adapter.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the toolbar and bottom-bar taps registered in onCreate; each branch catches and
        // prints its own exceptions.
        switch (v.getId()) {
            case R.id.tv_select:
                try {
                    selectionMode = true;
                    // Entering selection empties the pending paste list, matching the flag reset
                    // inside madepterSelection(true).
                    Sub_Fragment_Video.scopyfilelist.clear();
                    madepterSelection(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_cancel:
                try {
                    // Cancel drops both the current checks and any pending cut or copy.
                    selectionMode = false;
                    Sub_Fragment_Video.scopymoveFLAG = 0;
                    Sub_Fragment_Video.scopyfilelist.clear();
                    madepterSelection(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_share:
                // An empty selection only shows a toast; no Intent is built.
                if (adapter.getSelectedItems().size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                        sharingIntent.setType("video/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        // From Android N on, content URIs from the FileProvider whose authority is
                        // the package name plus ".provider" are shared; earlier versions share
                        // plain file URIs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(adapter.getSelectedItems().get(i)));
                                files.add(photoURI);
                            }
                        } else {
                            for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                File file = new File(adapter.getSelectedItems().get(i));
                                Uri uri = Uri.fromFile(file);
                                files.add(uri);
                            }
                        }
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        // The selection is cleared before the share sheet opens, so returning to
                        // the grid shows the browse layout.
                        madepterSelection(false);
                        startActivity(sharingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_delete:
                try {
                    // Only the grid's first path is tested, so the whole grid is accepted or
                    // refused as one. A first path outside the internal-storage prefix stops the
                    // delete, and an empty grid makes get(0) throw, which the outer catch prints.
                    if (!mediaPaths.get(0).startsWith("/storage/emulated/0/")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please select only internal storage files..", Toast.LENGTH_SHORT);
                        toast.show();
                        // break leaves the switch from inside the try, so no dialog is shown.
                        break;
                    } else if (adapter.getSelectedItems().size() == 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        // Confirmation dialog; only its delete button starts deleteAsyncTask,
                        // which reads the selection at the time it runs.
                        Delete delete = new Delete(new Delete.OnDeleteListener() {
                            @Override
                            public void Cancel_Btn(View view, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Delete_Btn(View view, Dialog dialog) {
                                // execute gets a String[], which becomes the params array that
                                // doInBackground casts back to String[].
                                new deleteAsyncTask().execute(new String[0]);
                                dialog.dismiss();
                            }
                        });
                        try {
                            delete.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            // If the dialog cannot be shown, the tap ends here and nothing is
                            // deleted.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_cut:
                try {
                    // Cut and copy share this test: only a grid whose first path is under the
                    // internal-storage prefix can start a move or copy.
                    if (!mediaPaths.get(0).startsWith("/storage/emulated/0/")) {
                        Toast.makeText(getApplicationContext(), "Move select only internal storage files..", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Mode 1 marks a move for PasteAsyncTask; it is reset to 0 below when
                            // nothing was checked, so an empty selection leaves no pending move.
                            Sub_Fragment_Video.scopymoveFLAG = 1;
                            Sub_Fragment_Video.scopyfilelist.clear();
                            // getSelectedItems returns a new list of path strings that holds no
                            // reference to this adapter, so the pending list stays intact when the
                            // adapter is rebuilt or this activity closes.
                            Sub_Fragment_Video.scopyfilelist = adapter.getSelectedItems();
                            if (Sub_Fragment_Video.scopyfilelist.size() == 0) {
                                Sub_Fragment_Video.scopymoveFLAG = 0;
                                Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                            } else {
                                // Leaving selection here does not show the paste button; pasteText
                                // is made visible only in onCreate.
                                madepterSelection(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_copy:
                try {
                    if (!mediaPaths.get(0).startsWith("/storage/emulated/0/")) {
                        Toast.makeText(getApplicationContext(), "Copy select only internal storage files..", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Mode 2 marks a copy; the rest mirrors the cut branch.
                            Sub_Fragment_Video.scopymoveFLAG = 2;
                            Sub_Fragment_Video.scopyfilelist.clear();
                            Sub_Fragment_Video.scopyfilelist = adapter.getSelectedItems();
                            if (Sub_Fragment_Video.scopyfilelist.size() == 0) {
                                Sub_Fragment_Video.scopymoveFLAG = 0;
                                Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                            } else {
                                madepterSelection(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_paste:
                new PasteAsyncTask().execute(new String[0]);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallerygrid);
        try {
            System.gc();
        } catch (Exception e) {
        }
        BannerAndFullAD.showFullAdsStatus(getApplicationContext());
        // Without the write permission the activity closes at once; onResume repeats the check.
        if (checkPermission()) {
            mediaType = getIntent().getIntExtra("mediatype", 0);
            // The Intent's path list replaces the empty initial list, and every later step reads
            // this instance.
            mediaPaths = getIntent().getStringArrayListExtra("listdata");
            gridView = findViewById(R.id.gridview);
            directoryText = findViewById(R.id.tv_directory);
            selectText = findViewById(R.id.tv_select);
            cancelText = findViewById(R.id.tv_cancel);
            countText = findViewById(R.id.tv_count);
            bottomBar = findViewById(R.id.lv_bottom);
            shareButton = findViewById(R.id.iv_share);
            deleteButton = findViewById(R.id.iv_delete);
            cutText = findViewById(R.id.tv_cut);
            copyText = findViewById(R.id.tv_copy);
            pasteText = findViewById(R.id.tv_paste);
            findViewById(R.id.tv_more).setVisibility(View.GONE);
            findViewById(R.id.space).setVisibility(View.VISIBLE);
            bannerContainer = findViewById(R.id.banner_container);
            selectText.setOnClickListener(this);
            cancelText.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            cutText.setOnClickListener(this);
            copyText.setOnClickListener(this);
            pasteText.setOnClickListener(this);
            // No disk caching, original size and no transformation; these options go only to the
            // thumb placeholder request, not to the per-cell video loads.
            glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
            thumbnailRequest = Glide.with(this).load(R.drawable.thumb).apply(glideOptions);
            directoryText.setText(getIntent().getStringExtra("directoryname"));
            gridView.setNumColumns(4);
            // Built without data: the adapter counts and reads mediaPaths itself.
            adapter = new CustorAdepter(this, R.layout.list_item_photo);
            gridView.setAdapter(adapter);
            if (BannerAndFullAD.isNetworkAvailable(getApplicationContext())) {
                BannerAndFullAD.loadBannerAd(bannerContainer, getApplicationContext());
            }
            try {

                // The Move or Paste button appears only when a cut or copy is pending, this grid
                // is on internal storage, and the first pending file's folder differs, ignoring
                // case, from this grid's folder. Example: after cutting three files from
                // /storage/emulated/0/A, opening the grid for /storage/emulated/0/B shows "Move
                // 3", while reopening A shows no button. An empty list on either side throws from
                // get(0) and is caught below.
                if (Sub_Fragment_Video.scopymoveFLAG != 0 && mediaPaths.get(0).startsWith("/storage/emulated/0/")) {
                    if (!new File(Sub_Fragment_Video.scopyfilelist.get(0)).getParentFile().getAbsolutePath().equalsIgnoreCase(new File(mediaPaths.get(0)).getParentFile().getAbsolutePath())) {
                        if (Sub_Fragment_Video.scopymoveFLAG == 1) {
                            pasteText.setText("Move " + Sub_Fragment_Video.scopyfilelist.size());
                        } else if (Sub_Fragment_Video.scopymoveFLAG == 2) {
                            pasteText.setText("Paste " + Sub_Fragment_Video.scopyfilelist.size());
                        }
                        pasteText.setVisibility(View.VISIBLE);
                    } else {
                        pasteText.setVisibility(View.GONE);
                    }
                } else {
                    pasteText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            finish();
    }

    public boolean checkPermission() {
        // Before Android M the install-time grant is enough; from M on, the runtime grant of
        // WRITE_EXTERNAL_STORAGE decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    protected void onDestroy() {
        // adView is assigned only in loadFBBanerAds, so it can be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission()) {
            // Read again on every resume, so a changed player preference takes effect when the
            // user comes back.
            defaultVideoPlayer = getSharedPreferences("com.vellerex.misabex", MODE_PRIVATE).getBoolean("Default_videoPlayer", true);
            try {
                // The static lists are applied once and then the flag is cleared; a null
                // mediaPaths skips them but still clears the flag.
                if (GalleryGridActivity_BackFlag) {
                    if (mediaPaths != null) {
                        if (sGalleryGridActivity_delete_Arraylist != null && sGalleryGridActivity_delete_Arraylist.size() != 0) {
                            mdeleteGridData();
                        }
                        if (sGalleryGridActivity_rename_Arraylist != null && sGalleryGridActivity_rename_Arraylist.size() != 0) {
                            try {
                                // Added paths go to the end of the grid, and a fresh adapter drops
                                // the old position-keyed checks.
                                mediaPaths.addAll(sGalleryGridActivity_rename_Arraylist);
                                adapter = new CustorAdepter(this, R.layout.list_item_photo);
                                gridView.setAdapter(adapter);
                                sGalleryGridActivity_rename_Arraylist.clear();
                                // Emptied and replaced so the same paths are not added again on a
                                // later resume.
                                sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    GalleryGridActivity_BackFlag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            finish();
    }


    /**
     * removeAll drops every entry equal to any listed path, duplicates included. The adapter is
     * rebuilt because removal shifts later positions, which would leave the old position-keyed
     * checks on the wrong cells. The static list is then emptied so the removals apply only once.
     */
    public void mdeleteGridData() {
        try {
            mediaPaths.removeAll(sGalleryGridActivity_delete_Arraylist);
            adapter = new CustorAdepter(this, R.layout.list_item_photo);
            gridView.setAdapter(adapter);
            sGalleryGridActivity_delete_Arraylist.clear();
            sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ArrayAdapter used for its view plumbing only: getCount and getView read the activity's
     * mediaPaths directly, and checkedStates maps a cell position to whether it is checked.
     * Because positions are indexes into mediaPaths, each change to that list in this class is
     * followed by a new adapter, which starts with no checks.
     */
    class CustorAdepter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        SparseBooleanArray checkedStates = new SparseBooleanArray();

        CustorAdepter(@NonNull Context context, int resource) {
            super(context, resource);
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Walks every position of mediaPaths and collects the checked ones, in grid order, into a
         * new list; a position with no entry counts as unchecked. Example: paths [a, b, c] with
         * positions 0 and 2 checked give [a, c].
         */
        ArrayList<String> getSelectedItems() {
            ArrayList<String> selectedData = new ArrayList<String>();
            try {
                for (int i = 0; i < mediaPaths.size(); i++) {
                    if (checkedStates.get((i))) {
                        selectedData.add(mediaPaths.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedData;
        }

        /**
         * A new SparseBooleanArray replaces the old one, and the count label goes back to its text
         * without a number.
         */
        void clearSelection() {
            try {
                checkedStates = new SparseBooleanArray();
                countText.setText("Photos Selected");
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // The cell count follows mediaPaths, not the adapter's own store, which stays empty.
            return mediaPaths.size();
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled: a view is inflated and its holder stored in the tag only once,
            // and later calls reuse that holder.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_photo, null);
                holder = new ViewHolder();
                holder.photo = view.findViewById(R.id.ivPhoto);
                holder.checkBox = view.findViewById(R.id.rememberMeCheckBox);
                holder.pictureView = view.findViewById(R.id.picture);
                holder.playIcon = view.findViewById(R.id.ivVideoPlay);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                holder.playIcon.setVisibility(View.VISIBLE);
                if (selectionMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The image is reset to unchecked before the state is tested, so a recycled
                    // cell never keeps the previous position's check.
                    holder.checkBox.setImageResource(R.drawable.select_off);
                    if (checkedStates.get(position)) {
                        holder.checkBox.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Each cell loads its own video path into the photo view, with the thumb request
                // shown until that load finishes.
                Glide.with(getContext()).load(mediaPaths.get(position)).thumbnail(thumbnailRequest).into(holder.photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listeners below capture this position and holder; they are set again on every
            // getView, so a recycled view acts on its current position.
            final ViewHolder finalHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        try {
                            // Toggles this position and flips the image directly instead of
                            // redrawing the grid; the label then counts all checks, so checking a
                            // second cell shows "2 Photos Selected".
                            boolean isChecked = checkedStates.get(position);
                            if (isChecked) {
                                finalHolder.checkBox.setImageResource(R.drawable.select_off);
                            } else {
                                finalHolder.checkBox.setImageResource(R.drawable.select);
                            }
                            checkedStates.put(position, !isChecked);
                            countText.setText(getSelectedItems().size() + " Photos Selected");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (defaultVideoPlayer) {
                            try {
                                // The VideoView is made here to build the video info that is
                                // passed under "__video_info__", along with the tapped position
                                // and the whole path list.
                                VideoView videoView = new VideoView(GalleryVideoGridActivity.this);
                                videoView.setVideoPath(mediaPaths.get(position));
                                videoView.setVideoTitle(new File(mediaPaths.get(position)).getName());
                                Intent i = new Intent(GalleryVideoGridActivity.this, PlayerActivity.class);
                                i.putExtra("__video_info__", videoView.getVideoInfo());
                                i.putExtra("videoPosition", position);
                                i.putStringArrayListExtra("VideoList", mediaPaths);
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // This authority must match the declared FileProvider. The share
                                // path builds it from getPackageName(), so both agree only while
                                // the package name is com.vellerex.misabex.
                                Uri imageUri = FileProvider.getUriForFile(getContext(), "com.vellerex.misabex.provider", new File(mediaPaths.get(position)));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(imageUri, "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });

            // Outside selection mode a long press opens the Information dialog for this path.
            // Returning true consumes the press in both modes, so the tap listener does not also
            // fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        if (!selectionMode) {
                            Information information = new Information(null, mediaPaths.get(position));
                            information.show(getFragmentManager(), "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            return view;
        }

        /**
         * Holds a cell's looked-up views so recycled cells skip findViewById.
         */
        class ViewHolder {
            ImageView photo;
            ImageView checkBox;
            ImageView pictureView;
            ImageView playIcon;
        }
    }

    /**
     * Deletes the checked files on a worker thread: onPreExecute shows a progress dialog,
     * doInBackground deletes and updates the media index, and onPostExecute updates the grid.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Absolute paths of the files actually removed; filled on the worker thread and read by
         * onDeleteDone, which AsyncTask runs after doInBackground returns.
         */
        ArrayList<String> deletedPaths = new ArrayList<>();

        /**
         * The selection is read here on the worker thread. Only paths under the internal-storage
         * prefix are tried, and a failed delete is skipped without a message.
         */
        protected String deleteFiles(String... strings) {
            ArrayList<String> selectedPaths = adapter.getSelectedItems();
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                if (selectedPaths.get(i).startsWith("/storage/emulated/0/"))
                    if (file.delete()) {
                        deletedPaths.add(file.getAbsolutePath());
                    }
            }
            try {
                String[] paths = deletedPaths.toArray(new String[deletedPaths.size()]);
                // Each deleted path is handed to the media scanner, and the content URI its
                // callback reports is deleted through the content resolver so the index drops the
                // entry; errors there are ignored.
                MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        try {
                            getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. Only the files that were deleted are dropped from the grid, before
         * a new adapter resets the selection.
         */
        protected void onDeleteDone(String result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                mediaPaths.removeAll(deletedPaths);
                adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
                gridView.setAdapter(adapter);
                // Also puts the toolbar back into the browse layout.
                madepterSelection(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the String[] passed to execute, so the cast holds; with the raw AsyncTask
            // type these overrides take Object and forward to the typed methods.
            return deleteFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDeleteDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user waits for the delete to finish.
            progressDialog = ProgressDialog.show(GalleryVideoGridActivity.this, "Delete", "remove video Files ...", true, false);
        }

    }

    /**
     * Carries out a pending move (flag 1) or copy (flag 2) of the static Sub_Fragment_Video list
     * into this grid's folder, then indexes the new files, removes the index entries of moved
     * sources and refreshes the grid.
     */
    @SuppressLint("StaticFieldLeak")
    class PasteAsyncTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Old paths of files moved by rename, used only to remove their index entries.
         */
        ArrayList<String> sourcePaths = new ArrayList<>();
        /**
         * New paths of files moved or copied; they are scanned into the media index and added to
         * the grid.
         */
        ArrayList<String> destPaths = new ArrayList<>();
        // Set when a file could not be moved or copied, so the paste is not reported as done.
        boolean failed;

        /**
         * Copies source to dest through a 64 KiB direct buffer (8 * 8 * 1024 = 65536 bytes). Each
         * pass fills the buffer, flip makes the bytes read the range to write, write sends them,
         * and clear empties the buffer for the next read, until read returns -1 at end of file.
         * Any IOException goes to the caller, and the elapsed time is printed to standard output.
         */
        private void useFileChannel(File source, File dest) throws IOException {
            long startTime = System.currentTimeMillis();
            FileInputStream inStream = new FileInputStream(source);
            FileOutputStream outStream = new FileOutputStream(dest);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();

            ByteBuffer buffer = ByteBuffer.allocateDirect(8 * 8 * 1024);
            while (inChannel.read(buffer) != -1) {
                buffer.flip();
                outChannel.write(buffer);
                buffer.clear(); // Prepare buffer for reading
            }

            outChannel.close();
            inChannel.close();
            long endTime = System.currentTimeMillis();
            System.out.println("Time taken: " + (endTime - startTime) + " ms");
        }

        /**
         * The destination is the folder of this grid's first path, and the file name is kept. A
         * same-named file there is kept, and that file's move or copy fails. A move is a rename,
         * and its old path is collected so its MediaStore entry can be removed. Files that no
         * longer exist are skipped.
         */
        protected String pasteFiles(String... strings) {
            // Example: with this grid's first path at /storage/emulated/0/B/y.mp4, a pending
            // /storage/emulated/0/A/x.mp4 goes to /storage/emulated/0/B/x.mp4.
            File destFolder = new File(mediaPaths.get(0)).getParentFile();
            if (Sub_Fragment_Video.scopymoveFLAG == 1) {
                for (int i = 0; i < Sub_Fragment_Video.scopyfilelist.size(); i++) {
                    File file = new File(Sub_Fragment_Video.scopyfilelist.get(i));
                    // A missing destination folder also skips the file, and neither skip sets
                    // failed, so the success toast can still appear.
                    if (file.exists() && destFolder.exists()) {
                        try {
                            File newFile = new File(destFolder + "/" + file.getName());
                            // A failed rename leaves the file where it is.
                            if (newFile.exists() || !file.renameTo(newFile)) {
                                failed = true;
                                continue;
                            }
                            destPaths.add(newFile.getAbsolutePath());
                            sourcePaths.add(file.getAbsolutePath());
                        } catch (Exception e) {

                        }
                    }
                }
            } else if (Sub_Fragment_Video.scopymoveFLAG == 2) {
                // The copy branch records no source paths, so the originals keep their index
                // entries.
                for (int i = 0; i < Sub_Fragment_Video.scopyfilelist.size(); i++) {
                    File file = new File(Sub_Fragment_Video.scopyfilelist.get(i));
                    if (file.exists() && destFolder.exists()) {
                        File newFile = new File(destFolder + "/" + file.getName());
                        if (newFile.exists()) {
                            failed = true;
                            continue;
                        }
                        try {
                            useFileChannel(file, newFile);
                            destPaths.add(newFile.getAbsolutePath());
                        } catch (Exception e) {
                            // A copy that fails partway is removed.
                            newFile.delete();
                            failed = true;
                        }
                    }
                }
            }
            // The new paths go to the media scanner so they enter the index; its callback does
            // nothing.
            if (destPaths.size() != 0) {
                try {
                    // onPasteDone appends the new paths to the end of the grid, on the UI thread
                    // that reads the list, and rebuilds the adapter to show them.
                    String[] paths = destPaths.toArray(new String[destPaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only moves fill sourcePaths: each old path is scanned and the content URI reported
            // is deleted, as in the delete task.
            if (sourcePaths.size() != 0) {
                try {
                    String[] paths = sourcePaths.toArray(new String[sourcePaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            try {
                                getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;

        }

        /**
         * Runs on the UI thread after pasteFiles. The toast is picked before scopymoveFLAG is
         * reset, because a clean run is reported by that flag: "Move SuccessFully" for 1 and
         * "Paste SuccessFully" for 2, while a same-name or failed file gives the partial message
         * first. The pending list is emptied and the flag set to 0, so a grid opened later no
         * longer offers this paste.
         */
        protected void onPasteDone(String result) {
            super.onPostExecute(result);
            try {

                pasteText.setText("");
                pasteText.setVisibility(View.GONE);
                progressDialog.dismiss();
                Sub_Fragment_Video.scopyfilelist.clear();
                try {
                    if (failed) {
                        Toast.makeText(getApplicationContext(), "Some files could not be pasted", Toast.LENGTH_SHORT).show();
                    } else if (Sub_Fragment_Video.scopymoveFLAG == 1) {
                        Toast.makeText(getApplicationContext(), "Move SuccessFully", Toast.LENGTH_SHORT).show();
                    } else if (Sub_Fragment_Video.scopymoveFLAG == 2) {
                        Toast.makeText(getApplicationContext(), "Paste SuccessFully", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Sub_Fragment_Video.scopymoveFLAG = 0;
                mediaPaths.addAll(destPaths);
                adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                madepterSelection(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same cast as in the delete task: execute passes a String[].
            return pasteFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPasteDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog follows the pending mode: a move title for 1, a paste title for 2.
            if (Sub_Fragment_Video.scopymoveFLAG == 1) {
                progressDialog = ProgressDialog.show(GalleryVideoGridActivity.this, "Cut Video ", "move video files ....", true, false);
            } else if (Sub_Fragment_Video.scopymoveFLAG == 2) {
                progressDialog = ProgressDialog.show(GalleryVideoGridActivity.this, "Paste Video ", "paste video files ....", true, false);
            }
        }
    }
}
