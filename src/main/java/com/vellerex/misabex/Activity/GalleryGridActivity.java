/*
 * Shows a folder's images, passed in as a path list through the launching intent, in a four-column
 * grid and lets the user pick some of them in a selection mode. Selected paths feed a share
 * intent, a background delete, a moment saved through MomentDB, or a cut or copy that is parked in
 * static fields of Sub_Fragment_Images until a grid for another folder is opened and its paste
 * button runs a background transfer. The grid list photoPaths is what the adapter reads by index,
 * and each change to it shown here is followed by building a fresh adapter, which also drops the
 * selection. Static delete and rename lists, filled elsewhere, are applied to the grid in onResume
 * when the static back flag is set.
 */
package com.vellerex.misabex.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.vellerex.misabex.BannerAndFullAD;
import com.vellerex.misabex.CC;
import com.vellerex.misabex.Dailog.Delete;
import com.vellerex.misabex.Dailog.Information;
import com.vellerex.misabex.Dailog.Moment;
import com.vellerex.misabex.Database.MomentDB;
import com.vellerex.misabex.Extera.BottomDialog;
import com.vellerex.misabex.FbInt;
import com.vellerex.misabex.Fragment.Sub_Fragment_Images;
import com.vellerex.misabex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * The header swaps between a directory/select pair and a count/cancel pair, and the bottom action
 * bar and the banner trade places, all driven by madepterSelection.
 */
public class GalleryGridActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the intent's "listdata" list. The adapter has no items of its own
     * and reads this list by index, so the selection positions it stores are indexes into this
     * list and lose meaning whenever the list changes.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Rebuilt rather than updated after each delete, rename or paste, which both redraws the grid
     * and starts with an empty selection.
     */
    CustorAdepter adapter;
    GridView gridView;

    TextView directoryView;

    TextView selectView;
    TextView cancelView;
    TextView countView;

    /**
     * Holds the share, delete, cut, copy and more actions and is visible only in selection mode.
     */
    LinearLayout bottomLayout;
    ImageView shareView;
    ImageView deleteView;
    TextView cutView;
    TextView copyView;
    /**
     * Visible only when onCreate finds a pending cut or copy whose source folder differs from this
     * grid's folder; madepterSelection(true) hides it again.
     */
    TextView pasteView;

    TextView moreView;
    /**
     * No disk cache, original size and no transformation; used only for the placeholder drawable
     * request, not for the photos themselves.
     */
    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbRequest;

    /**
     * Paths that other screens remove while this one is in the background; onResume drops them
     * from the grid when GalleryGridActivity_BackFlag is set, then resets the list.
     */
    public static ArrayList<String> sGalleryGridActivity_delete_Arraylist = new ArrayList<String>();
    /**
     * Paths that onResume appends to the end of the grid when the back flag is set, after any
     * deletions.
     */
    public static ArrayList<String> sGalleryGridActivity_rename_Arraylist = new ArrayList<String>();

    /**
     * Consumed by onResume, which applies the two static lists at most once per setting and then
     * puts it back to false.
     */
    public static Boolean GalleryGridActivity_BackFlag = false;
    /**
     * Read by getView and the cell click handlers to choose between toggling a checkbox and
     * opening the viewer. Only the select button sets it to true; madepterSelection(false) and the
     * cancel button set it to false.
     */
    Boolean selectionMode = false;


    /**
     * Hidden while selecting so the bottom action bar takes its place.
     */
    FrameLayout bannerContainer;
    /**
     * Taken from the "mediatype" intent extra, 0 when the extra is absent.
     */
    int mediaType = 0;

    /**
     * Switches the screen between browsing and selecting. Passing true hides the directory, select
     * and paste views, shows the count, cancel and bottom bar, and redraws; it does not set
     * selectionMode itself, so callers set it first or the cells would redraw without checkboxes.
     * Passing false clears selectionMode and the adapter's selection and restores the header and
     * banner.
     */
    public void madepterSelection(Boolean selection) {
        try {
            if (selection) {
                try {
                    // Entering selection drops any cut or copy still waiting to be pasted, which
                    // is why the paste view is hidden alongside it.
                    Sub_Fragment_Images.scopymoveFLAG = 0;
                    directoryView.setVisibility(View.GONE);
                    selectView.setVisibility(View.GONE);
                    pasteView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.GONE);
                    // Redraw so each visible cell shows its checkbox in the off state.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    selectionMode = false;
                    directoryView.setVisibility(View.VISIBLE);
                    selectView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bannerContainer.setVisibility(View.VISIBLE);
                    // clearSelection swaps in an empty SparseBooleanArray, resets the count text
                    // and redraws, so the checkboxes disappear.
                    adapter.clearSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the static delete list: removeAll drops every grid entry equal to one of its paths,
     * then a new adapter is installed so no old selection position can point at an entry that has
     * shifted.
     */
    public void mdeleteGridData() {

        try {
            photoPaths.removeAll(sGalleryGridActivity_delete_Arraylist);
            {
                adapter = new CustorAdepter(GalleryGridActivity.this, R.layout.list_item_photo);
            }
            gridView.setAdapter(adapter);
            // The list is emptied and then replaced, so the size check in onResume finds nothing
            // left to apply.
            sGalleryGridActivity_delete_Arraylist.clear();
            sGalleryGridActivity_delete_Arraylist = new ArrayList<String>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Each case works on the current adapter selection; most wrap their work in catches
            // that only print, so a failure leaves the screen as it was.
            switch (view.getId()) {
                case R.id.tv_select:
                    try {
                        // Set before madepterSelection(true) because its redraw reads this flag to
                        // draw checkboxes.
                        selectionMode = true;
                        // Starting a new selection discards the shared clipboard of cut or copied
                        // paths.
                        Sub_Fragment_Images.scopyfilelist.clear();

                        madepterSelection(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_cancel:
                    try {
                        selectionMode = false;
                        Sub_Fragment_Images.scopymoveFLAG = 0;
                        Sub_Fragment_Images.scopyfilelist.clear();

                        madepterSelection(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_more:
                    // The bottom sheet has a single entry, so position 0 is the only one handled.
                    BottomDialog dialog = BottomDialog.newInstance("Jordan", new String[]{"Create Memories"});
                    try {
                        dialog.setListener(new BottomDialog.OnClickListener() {
                            @Override
                            public void click(int position) {
                                if (position == 0) {
                                    try {
                                        // Snapshot of the selection, in grid order, taken when the
                                        // entry is chosen; the Moment dialog receives it and its
                                        // callback indexes into it.
                                        final ArrayList<String> allimageList = adapter.getSelectedItems();

                                        // At least four images are needed: with 3 selected the
                                        // size check fails and the last branch shows the
                                        // four-or-more hint, and with none the empty-selection
                                        // toast shows.
                                        if (allimageList.size() > 3) {
                                            Moment dialogFragment = new Moment(new Moment.OnClickListener() {
                                                @Override
                                                public void Cancel_Btn(View view, Dialog dialog) {
                                                    try {
                                                        dialog.dismiss();
                                                    } catch (Exception e) {

                                                    }
                                                }

                                                @Override
                                                public void Moment_Btn(View view, final Dialog dialog, final String moment, final int totalimage) {
                                                    try {
                                                        {
                                                            try {
                                                                MomentDB momentDB = new MomentDB(getApplicationContext());
                                                                momentDB.open();
                                                                // The moment stores the selected paths read again
                                                                // from the adapter, plus the snapshot path at index
                                                                // totalimage as its last argument.
                                                                momentDB.createMoment(moment, adapter.getSelectedItems(), allimageList.get(totalimage));
                                                                momentDB.close();
                                                                dialog.dismiss();
                                                                // Leaving selection mode after saving clears the
                                                                // checkboxes and restores the header.
                                                                selectionMode = false;
                                                                madepterSelection(false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, allimageList);
                                            // Shown on the platform fragment manager, while the
                                            // bottom sheet itself uses the support one.
                                            dialogFragment.show(getFragmentManager(), "");
                                        } else if (allimageList.size() == 0) {
                                            Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Select 4 or more images", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });
                    } catch (Exception e) {

                    }

                    try {
                        dialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {

                    }
                    break;
                case R.id.iv_share:
                    try {
                        // Nothing is shared when no cell is checked.
                        if (adapter.getSelectedItems().size() == 0) {
                            Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                        } else {
                            {
                                try {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                                    shareIntent.setType("image/*");
                                    ArrayList<Uri> files = new ArrayList<Uri>();
                                    for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                        try {
                                            {
                                                Uri uri = null;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    uri = FileProvider.getUriForFile(getApplicationContext(),
                                                            getPackageName() + ".provider",
                                                            new File(adapter.getSelectedItems().get(i)));
                                                } else {
                                                    uri = Uri.fromFile(new File(adapter.getSelectedItems().get(i)));
                                                }
                                                // A path that fails to convert is skipped by the
                                                // empty catch, so the shared list can be shorter
                                                // than the selection.
                                                files.add(uri);
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                    // ACTION_SEND_MULTIPLE expects the URIs as a parcelable
                                    // ArrayList under EXTRA_STREAM.
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                    // The URIs are already built, so leaving selection mode here
                                    // does not change what is sent.
                                    madepterSelection(false);
                                    startActivity(shareIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_delete:
                    try {

                        {
                            try {
                                // The storage check looks only at the first path in the grid, not
                                // at each selected file; deleteFiles checks each path against the
                                // same prefix again. An empty grid makes get(0) throw, and the
                                // catch below ends the click with nothing shown.
                                if (photoPaths.get(0).startsWith("/storage/emulated/0/")) {

                                    try {
                                        if (adapter.getSelectedItems().size() == 0) {
                                            Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Delete dialog_delete = new Delete(new Delete.OnDeleteListener() {
                                                @Override
                                                public void Cancel_Btn(View view, Dialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void Delete_Btn(View view, Dialog dialog) {
                                                    {
                                                        try {
                                                            deleteAsyncTask asyncTask = new deleteAsyncTask();
                                                            // The task gets an empty String array; it reads the
                                                            // files to delete from the adapter's selection
                                                            // instead.
                                                            asyncTask.execute(new String[0]);
                                                            dialog.dismiss();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            dialog_delete.show(getFragmentManager(), "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please select only internal storage files..", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_cut:
                    try {

                        {
                            try {
                                if (photoPaths.get(0).startsWith("/storage/emulated/0/")) {
                                    // Flag 1 marks a pending move; PasteAsyncTask renames the
                                    // files for it.
                                    Sub_Fragment_Images.scopymoveFLAG = 1;
                                    Sub_Fragment_Images.scopyfilelist.clear();
                                    // The old list is emptied and the static field then points at
                                    // the new list built by getSelectedItems, so clearing the
                                    // adapter's selection afterwards does not touch the clipboard.
                                    Sub_Fragment_Images.scopyfilelist = adapter.getSelectedItems();
                                    // An empty selection resets the flag so no paste is offered
                                    // later.
                                    if (Sub_Fragment_Images.scopyfilelist.size() != 0) {
                                        // The paste view is not shown here; only onCreate shows
                                        // it, so the move is finished from a grid opened for
                                        // another folder.
                                        madepterSelection(false);
                                    } else {
                                        Sub_Fragment_Images.scopymoveFLAG = 0;
                                        Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Move only internal storage files..", Toast.LENGTH_SHORT).show();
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

                        {
                            try {
                                if (photoPaths.get(0).startsWith("/storage/emulated/0/")) {
                                    // Flag 2 marks a pending copy; PasteAsyncTask copies the bytes
                                    // and leaves the sources in place.
                                    Sub_Fragment_Images.scopymoveFLAG = 2;
                                    Sub_Fragment_Images.scopyfilelist.clear();
                                    Sub_Fragment_Images.scopyfilelist = adapter.getSelectedItems();
                                    if (Sub_Fragment_Images.scopyfilelist.size() != 0) {
                                        madepterSelection(false);
                                    } else {
                                        Sub_Fragment_Images.scopymoveFLAG = 0;
                                        Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Copy select only internal storage files..", Toast.LENGTH_SHORT).show();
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
                    PasteAsyncTask asyncTask = new PasteAsyncTask();
                    // As with delete, the params array is empty; the task reads the flag and the
                    // shared clipboard list.
                    asyncTask.execute(new String[0]);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallerygrid);

        try {
            // Requests a garbage collection before the grid starts loading images.
            Runtime.getRuntime().gc();
        } catch (Exception e) {

        }
        try {
            bannerContainer = findViewById(R.id.banner_container);
            // Ads load only when a network is available. While CC.singleTime is true it is set
            // false and one full-screen ad is loaded, through FbInt when CC.getAdPrefData returns
            // true and through BannerAndFullAD otherwise, and the stored value is then set to the
            // opposite so the next load uses the other one.
            if(BannerAndFullAD.isNetworkAvailable(getApplicationContext())){
                if (CC.singleTime) {
                    CC.singleTime = false;
                    if (CC.getAdPrefData(getApplicationContext())) {
                        FbInt.fullScreenFBADs(getApplicationContext());
                        CC.setAdPrefData(getApplicationContext(), false);
                    } else {
                        BannerAndFullAD.loadFullAD(getApplicationContext());
                        CC.setAdPrefData(getApplicationContext(), true);
                    }
                }
                // The banner loads on every creation with a network, unlike the full-screen ad
                // above.
                BannerAndFullAD.loadBannerAd(bannerContainer, getApplicationContext());
            }

            mediaType = getIntent().getIntExtra("mediatype", 0);
            // The adapter reads this list directly, so it must hold the folder's paths passed
            // under "listdata".
            photoPaths = getIntent().getStringArrayListExtra("listdata");
            gridView = findViewById(R.id.gridview);

            directoryView = findViewById(R.id.tv_directory);


            selectView = findViewById(R.id.tv_select);
            cancelView = findViewById(R.id.tv_cancel);
            countView = findViewById(R.id.tv_count);

            bottomLayout = findViewById(R.id.lv_bottom);
            shareView = findViewById(R.id.iv_share);
            deleteView = findViewById(R.id.iv_delete);

            cutView = findViewById(R.id.tv_cut);
            copyView = findViewById(R.id.tv_copy);
            pasteView = findViewById(R.id.tv_paste);

            moreView = findViewById(R.id.tv_more);

            selectView.setOnClickListener(this);
            cancelView.setOnClickListener(this);

            shareView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            cutView.setOnClickListener(this);
            copyView.setOnClickListener(this);
            moreView.setOnClickListener(this);
            pasteView.setOnClickListener(this);

            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();

            // Each cell uses this request as its thumbnail, so the bundled thumb drawable shows
            // until the photo itself has loaded.
            thumbRequest = Glide.with(this)
                    .load(R.drawable.thumb)
                    .apply(requestOptions);

            {
                directoryView.setText(getIntent().getStringExtra("directoryname"));
                gridView.setNumColumns(4);
                // The adapter is built without items; its getCount reads photoPaths.
                adapter = new CustorAdepter(GalleryGridActivity.this, R.layout.list_item_photo);
                gridView.setAdapter(adapter);


            }
        } catch (Exception e) {

        }
        try {

            {
                try {
                    // A cut or copy made in another grid is waiting. The paste view appears only
                    // when this grid is under the fixed storage prefix and its folder differs from
                    // the source: a clipboard of 3 paths from /storage/emulated/0/DCIM with flag
                    // 1, opened on a grid in /storage/emulated/0/Pictures, shows "Move 3".
                    if (Sub_Fragment_Images.scopymoveFLAG != 0) {
                        try {

                            if (photoPaths.get(0).startsWith("/storage/emulated/0/")) {
                                try {
                                    // Folders come from the first clipboard path and the first
                                    // grid path only, and are compared ignoring case.
                                    String sourceFolder = new File(Sub_Fragment_Images.scopyfilelist.get(0)).getParentFile().getAbsolutePath();
                                    String pasteFolder = new File(photoPaths.get(0)).getParentFile().getAbsolutePath();
                                    if (sourceFolder.equalsIgnoreCase(pasteFolder)) {
                                        // Pasting into the folder the files came from is not
                                        // offered.
                                        pasteView.setVisibility(View.GONE);
                                    } else {
                                        if (Sub_Fragment_Images.scopymoveFLAG == 1) {
                                            // The label carries the number of pending paths, with
                                            // Move for flag 1 and Paste for flag 2.
                                            pasteView.setText("Move " + Sub_Fragment_Images.scopyfilelist.size());
                                        } else if (Sub_Fragment_Images.scopymoveFLAG == 2) {
                                            pasteView.setText("Paste " + Sub_Fragment_Images.scopyfilelist.size());
                                        }
                                        pasteView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Grids outside the fixed storage prefix never offer paste.
                                pasteView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        pasteView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            try {
                // Set when another screen has changed files this grid shows; without it the static
                // lists are left untouched.
                if (GalleryGridActivity_BackFlag) {

                    {
                        if (photoPaths != null) {
                            try {
                                {
                                    // Deletions are applied before renamed paths are appended, so
                                    // a path found in both lists ends up at the end of the grid.
                                    if (sGalleryGridActivity_delete_Arraylist != null && sGalleryGridActivity_delete_Arraylist.size() != 0) {
                                        mdeleteGridData();
                                    }
                                    if (sGalleryGridActivity_rename_Arraylist != null && sGalleryGridActivity_rename_Arraylist.size() != 0) {
                                        try {
                                            {
                                                // Renamed paths go to the end of the grid, not to
                                                // the positions of their old names.
                                                photoPaths.addAll(sGalleryGridActivity_rename_Arraylist);
                                                {
                                                    adapter = new CustorAdepter(GalleryGridActivity.this, R.layout.list_item_photo);
                                                }
                                                gridView.setAdapter(adapter);
                                                sGalleryGridActivity_rename_Arraylist.clear();
                                                sGalleryGridActivity_rename_Arraylist = new ArrayList<String>();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reset whatever the lists held, so the next resume does nothing until another
                    // screen sets the flag again.
                    GalleryGridActivity_BackFlag = false;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    /**
     * An ArrayAdapter that holds no items itself: getCount and getView read the outer photoPaths,
     * and checked cells are kept by position in a SparseBooleanArray.
     */
    class CustorAdepter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        /**
         * Positions without a key read as false, so a new array means nothing is selected.
         */
        SparseBooleanArray selectedItems = new SparseBooleanArray();

        CustorAdepter(@NonNull Context context, int resource) {
            super(context, resource);
            try {
                mInflater = LayoutInflater.from(context);
            } catch (Exception e) {

            }

        }

        /**
         * Walks every grid position in order and collects the checked paths, so the result follows
         * grid order, not tap order: tapping positions 5 then 2 gives the paths at 2 and 5 in that
         * order. Each call returns a new list.
         */
        ArrayList<String> getSelectedItems() {
            ArrayList<String> selectedList = new ArrayList<>();
            try {
                for (int position = 0; position < photoPaths.size(); position++) {
                    boolean b = selectedItems.get(position);
                    if (b) {
                        selectedList.add(photoPaths.get(position));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedList;
        }

        /**
         * Replacing the array rather than clearing it empties the selection; the redraw then
         * updates each visible checkbox.
         */
        void clearSelection() {
            try {
                selectedItems = new SparseBooleanArray();
                countView.setText("Photos Selected");
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getCount() {
            // Reads the outer list on every call, so entries added to or removed from photoPaths
            // are counted without touching the adapter's own storage.
            return photoPaths.size();
        }

        /**
         * Views found once per inflated cell and kept in its tag, so recycled cells skip
         * findViewById.
         */
        class ViewHolder {
            ImageView photoView;
            ImageView checkView;
            ImageView pictureView;
            ImageView playView;

        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
            final ViewHolder holderRef;
            // A recycled cell already carries its holder; only new cells are inflated.
            if (view == null) {
                // Inflating with a null parent, which the lint suppression above covers, leaves
                // the root's layout params unset until the GridView adds it.
                view = mInflater.inflate(R.layout.list_item_photo, null);
                holderRef = new ViewHolder();

                holderRef.photoView = view.findViewById(R.id.ivPhoto);
                holderRef.checkView = view.findViewById(R.id.rememberMeCheckBox);
                holderRef.pictureView = view.findViewById(R.id.picture);
                holderRef.playView = view.findViewById(R.id.ivVideoPlay);

                view.setTag(holderRef);
            } else {
                holderRef = (ViewHolder) view.getTag();
            }
            // A recycled cell still shows the checkbox state of its previous position, so it is
            // reset here on every bind.
            if (selectionMode) {
                holderRef.checkView.setVisibility(View.VISIBLE);
                holderRef.checkView.setImageResource(R.drawable.select_off);
                boolean b = selectedItems.get(position);
                if (b) {
                    holderRef.checkView.setImageResource(R.drawable.select);
                }
            } else {
                holderRef.checkView.setVisibility(View.GONE);
            }
            try {

                // Loads the photo at this position from its file path, with thumbRequest shown
                // until it is ready.
                Glide.with(getContext())
                        .load(photoPaths.get(position))
                        .thumbnail(thumbRequest)
                        .into(holderRef.photoView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // New listeners are set on every bind so they capture this position and holder, not
            // those from the cell's previous use.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (selectionMode) {
                            try {
                                // Toggles the position: the icon is swapped in place without a
                                // redraw and the stored flag is inverted. The count is recomputed
                                // from the whole selection, so the third checked cell shows "3
                                // Photos Selected".
                                boolean b = selectedItems.get(position);
                                if (b) {
                                    holderRef.checkView.setImageResource(R.drawable.select_off);
                                } else {
                                    holderRef.checkView.setImageResource(R.drawable.select);
                                }
                                selectedItems.put(position, !b);
                                countView.setText(getSelectedItems().size() + " Photos Selected");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Outside selection mode a tap opens the full-screen viewer with
                                // the whole grid list and the tapped index; the media type sent is
                                // 1 whatever this screen was given.
                                Intent intent = new Intent(getContext(), GalleryImageViewerAcrivity.class);
                                intent.putExtra("mediatype", 1);
                                intent.putExtra("currentposition", position);
                                intent.putExtra("listdata", photoPaths);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        if (selectionMode) {
                            final ArrayList<String> allimageList = getSelectedItems();
                            // The long-press path needs more than four selected, that is at least
                            // five, while the menu path accepts four; with fewer, a long press in
                            // selection mode does nothing.
                            if (allimageList.size() > 4) {
                                try {
                                    Moment dialogFragment = new Moment(new Moment.OnClickListener() {
                                        @Override
                                        public void Cancel_Btn(View view, Dialog dialog) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {

                                            }
                                        }

                                        @Override
                                        public void Moment_Btn(View view, final Dialog dialog, final String moment, final int totalimage) {
                                            try {
                                                {
                                                    try {
                                                        MomentDB momentDB = new MomentDB(getApplicationContext());
                                                        momentDB.open();
                                                        // Saves the current selection with the snapshot path
                                                        // at index totalimage, closes the dialog and leaves
                                                        // selection mode, as the menu path does.
                                                        momentDB.createMoment(moment, getSelectedItems(), allimageList.get(totalimage));
                                                        momentDB.close();
                                                        dialog.dismiss();
                                                        selectionMode = false;
                                                        madepterSelection(false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, allimageList);
                                    dialogFragment.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                // Outside selection mode a long press shows the Information dialog
                                // for this cell's path.
                                Information information = new Information(null, photoPaths.get(position));
                                information.show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            return view;
        }

    }

    /**
     * Runs the delete off the UI thread between a blocking progress dialog and a grid refresh. It
     * extends the raw AsyncTask type, so doInBackground and onPostExecute pass through to the
     * typed helpers by casting.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Absolute paths of files whose delete returned true; only these are rescanned and removed
         * from the grid.
         */
        ArrayList<String> deletedPaths = new ArrayList<String>();

        /**
         * Ignores param and deletes the selected files. Each path is deleted only when it starts
         * with the fixed storage prefix, and a path that fails is skipped without a message; the
         * media store is then updated for the deleted paths.
         */
        protected String deleteFiles(String... param) {
            try {

                {
                    try {
                        ArrayList<String> list = adapter.getSelectedItems();
                        for (int i = 0; i < list.size(); i++) {
                            try {
                                File del = new File(list.get(i));

                                {
                                    try {
                                        if (list.get(i).startsWith("/storage/emulated/0/")) {
                                            // File.delete reports failure by returning false, so a
                                            // file that stays on disk stays in the grid.
                                            if (del.delete()) {
                                                deletedPaths.add(del.getAbsolutePath());
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                            } catch (Exception e) {

                            }

                        }
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }

            {
                try {
                    // Each deleted path is rescanned and the URI the scan reports is deleted
                    // through the content resolver, so the media store drops its entry; any
                    // failure there is ignored by the empty catch.
                    String[] deletedFilepaths = deletedPaths.toArray(new String[deletedPaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            deletedFilepaths,
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(
                                        String path, Uri uri) {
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
         * Dismisses the progress dialog, drops the deleted paths from the grid, installs a new
         * adapter and leaves selection mode; super.onPostExecute is the framework's empty default.
         */
        protected void finishDelete(String result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                {
                    try {
                        // Only the files that were deleted leave the grid, before the adapter is
                        // replaced and the selection with it.
                        photoPaths.removeAll(deletedPaths);
                        {
                            adapter = new CustorAdepter(GalleryGridActivity.this, R.layout.list_item_photo);
                        }
                        gridView.setAdapter(adapter);
                        // With the new adapter in place this clears its empty selection and
                        // restores the browsing header and banner.
                        madepterSelection(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The click passes new String[0] to execute, and the varargs array that arrives here
            // is that same String array, so the cast succeeds.
            return deleteFiles((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // deleteFiles always returns null, so the result carries nothing.
            finishDelete((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the dialog cannot be dismissed with back while
            // files are removed.
            progressDialog = ProgressDialog.show(GalleryGridActivity.this, "Delete", "Delete your files", true, false);
        }
    }


    /**
     * Carries out the pending cut or copy into this grid's folder in the background, then reports
     * the outcome and appends the new paths to the grid.
     */
    @SuppressLint("StaticFieldLeak")
    class PasteAsyncTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Old paths of files moved away; after the moves these are rescanned so their media store
         * entries are removed.
         */
        ArrayList<String> sourcePaths = new ArrayList<>();
        /**
         * New paths of each file moved or copied here, used for the media scan and appended to the
         * grid.
         */
        ArrayList<String> destPaths = new ArrayList<>();
        // Set when a file could not be moved or copied, so the paste is not reported as done.
        boolean failed;

        /**
         * Copies through a 64 KB direct buffer. FileOutputStream creates the target or truncates
         * an existing one, so transferFiles skips a same-named file in the destination. The
         * elapsed time is printed to standard output.
         */
        private void useFileChannel(File fromFile, File toFile) throws IOException {
            // Start time for the elapsed figure printed at the end.
            long start = System.currentTimeMillis();

            FileInputStream fis = new FileInputStream(fromFile);

            FileOutputStream fos = new FileOutputStream(toFile);
            FileChannel src = fis.getChannel();
            FileChannel dest = fos.getChannel();

            // Allocated once per copy and reused for every chunk.
            ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024); //64 KB

            while (true) {
                // Each read fills up to 64 KB from the current source position, and -1 marks the
                // end: a 150 KB file takes reads of 64, 64 and 22 KB before the -1.
                int bytesRead = src.read(buffer);

                if (bytesRead == -1) {
                    break;
                }

                //Flip the buffer which set the limit to current position, and position to 0.
                buffer.flip();

                //write the buffer to destination
                dest.write(buffer);

                //clear would set position = 0 and limit = capacity
                buffer.clear();
            }

            // Closing each channel also closes the stream it came from.
            dest.close();
            src.close();

            long end = System.currentTimeMillis();
            System.out.println("Time taken: " + (end - start) + " ms");

        }

        /**
         * Moves or copies each clipboard path into the folder of the first grid path according to
         * the flag, records what succeeded, then updates the media store for new and vacated
         * paths. param is not read.
         */
        protected String transferFiles(String... param) {
            try {
                {
                    try {
                        // An empty grid makes get(0) throw; the catch below then returns with
                        // nothing transferred and failed still false.
                        File destFolder = new File(photoPaths.get(0)).getParentFile();
                        if (Sub_Fragment_Images.scopymoveFLAG == 1) {
                            try {
                                {
                                    for (int i = 0; i < Sub_Fragment_Images.scopyfilelist.size(); i++) {
                                        try {
                                            File sourceFile = new File(Sub_Fragment_Images.scopyfilelist.get(i));
                                            // A missing source file or destination folder skips
                                            // the path without setting failed, so it is not
                                            // reported as a failure.
                                            if (sourceFile.exists()) {
                                                if (destFolder.exists()) {
                                                    try {
                                                        // Same file name as the source, inside the
                                                        // destination folder.
                                                        File destFile = new File(destFolder + "/" + sourceFile.getName());
                                                        // A move is a rename within the file system, so no
                                                        // bytes are copied. A same-named file there is kept,
                                                        // and a failed rename leaves the source in place.
                                                        if (destFile.exists() || !sourceFile.renameTo(destFile)) {
                                                            failed = true;
                                                            continue;
                                                        }
                                                        // Both paths are recorded only after a successful
                                                        // rename.
                                                        destPaths.add(destFile.getAbsolutePath());
                                                        sourcePaths.add(sourceFile.getAbsolutePath());
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (Sub_Fragment_Images.scopymoveFLAG == 2) {
                            try {
                                {
                                    for (int i = 0; i < Sub_Fragment_Images.scopyfilelist.size(); i++) {
                                        try {
                                            File sourceFile = new File(Sub_Fragment_Images.scopyfilelist.get(i));
                                            if (sourceFile.exists()) {
                                                if (destFolder.exists()) {
                                                    // Same file name as the source, inside the
                                                    // destination folder.
                                                    File copyDestFile = new File(destFolder + "/" + sourceFile.getName());
                                                    // A same-named file there is kept, not overwritten.
                                                    if (copyDestFile.exists()) {
                                                        failed = true;
                                                        continue;
                                                    }
                                                    try {
                                                        useFileChannel(sourceFile, copyDestFile);
                                                        // Only the new path is recorded; copied sources stay
                                                        // where they are and need no media store cleanup.
                                                        destPaths.add(copyDestFile.getAbsolutePath());
                                                    } catch (Exception e) {
                                                        // A copy that fails partway is removed.
                                                        copyDestFile.delete();
                                                        failed = true;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The scan below runs only when at least one file arrived.
                        if (destPaths.size() != 0) {
                            try {
                                {
                                    // finishPaste appends the new paths to the end of the grid,
                                    // on the UI thread that reads the list.
                                    String[] paths = destPaths.toArray(new String[destPaths.size()]);
                                    // The scan registers each new path with the media store; its
                                    // callback does nothing.
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            paths,
                                            null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Only moves add to sourcePaths, so this runs for flag 1 only. Each
                        // vacated path is rescanned and the URI the scan reports is deleted,
                        // dropping the old entry; failures are ignored.
                        if (sourcePaths.size() != 0) {
                            try {
                                {
                                    String[] paths = sourcePaths.toArray(new String[sourcePaths.size()]);
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            paths,
                                            null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                    try {
                                                        getContentResolver().delete(uri, null, null);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null; the outcome travels in failed, destPaths and sourcePaths.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog title and message follow the flag; for any other flag no dialog is
            // created.
            if (Sub_Fragment_Images.scopymoveFLAG == 1) {
                progressDialog = ProgressDialog.show(GalleryGridActivity.this, "Cut Images ", "move photo files ....", true, false);
            } else if (Sub_Fragment_Images.scopymoveFLAG == 2) {
                progressDialog = ProgressDialog.show(GalleryGridActivity.this, "Paste Imafes ", "paste photo files ....", true, false);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Same cast as in the delete task, since execute received new String[0].
            return transferFiles((String[]) objects);
        }


        /**
         * Runs on the UI thread after the transfer: hides the paste view, empties the clipboard,
         * shows one toast and refreshes the grid.
         */
        protected void finishPaste(String result) {
            super.onPostExecute(result);
            try {
                pasteView.setText("");
                pasteView.setVisibility(View.GONE);
                progressDialog.dismiss();
                // The transfer loops have finished, so emptying the shared clipboard here cannot
                // cut them short.
                Sub_Fragment_Images.scopyfilelist.clear();
                // A single failure outranks the success message. The flag is read here, before the
                // reset below, to choose between the move and paste wording.
                if (failed) {
                    Toast.makeText(getApplicationContext(), "Some files could not be pasted", Toast.LENGTH_SHORT).show();
                } else if (Sub_Fragment_Images.scopymoveFLAG == 1) {
                    try {
                        Toast.makeText(getApplicationContext(), "Move SuccessFully", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Sub_Fragment_Images.scopymoveFLAG == 2) {
                    try {
                        Toast.makeText(getApplicationContext(), "Paste SuccessFully", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Back to no pending operation, so onCreate in later grids shows no paste view.
                Sub_Fragment_Images.scopymoveFLAG = 0;
                // New paths go to the end: a grid of 10 paths that receives 3 files holds 13, with
                // the new ones at positions 10 to 12.
                photoPaths.addAll(destPaths);
                {
                    adapter = new CustorAdepter(GalleryGridActivity.this, R.layout.list_item_photo);
                }
                gridView.setAdapter(adapter);
                // The new adapter already reads the grown list; madepterSelection(false) below
                // then clears its fresh selection.
                adapter.notifyDataSetChanged();
                madepterSelection(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPostExecute(Object o) {
            // transferFiles returns null, so the result carries nothing.
            finishPaste((String) o);
        }
    }

}
