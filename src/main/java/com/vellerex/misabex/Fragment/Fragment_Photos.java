/*
 * Loads every image and video row from the external media store through two cursor loaders, merges
 * them into one list sorted by Sorting, and shows it in a four-column grid split into day headers
 * by SimpleSectionedGridAdapter. The merged list lives in the static galleryModels. A position
 * means the same item in the grid adapter, the pager adapter and the selection map, so each
 * successful delete or rename rebuilds the sections and grid adapters from that list. A grid tap
 * toggles selection while sSelection_FLAG is set; otherwise it activates the pager and runs the
 * gesture transition into it, and the pager's buttons rename or delete the shown file. Selection
 * mode drives sharing, bulk deletion and saving a moment of more than three images.
 */
package com.vellerex.misabex.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.alexvasilkov.gestures.views.GestureImageView;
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
import com.vellerex.misabex.Dailog.Rename;
import com.vellerex.misabex.Database.MomentDB;
import com.vellerex.misabex.Extera.Extera;
import com.vellerex.misabex.Extera.Views;
import com.vellerex.misabex.GestureLib.GestureTransitions;
import com.vellerex.misabex.MainActivity;
import com.vellerex.misabex.Model.GalleryModel;
import com.vellerex.misabex.Model.Sorting;
import com.vellerex.misabex.R;
import com.vellerex.misabex.lib.SimpleSectionedGridAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import tcking.github.com.giraffeplayer2.PlayerActivity;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Demo screen setup.
 * It consists of grid view with items and pager with the same items.
 * User can click on grid item and thumbnail will be animated and changed with full-sized image,
 * then user can swipe this image to switch to another pager item.
 */
@SuppressLint("ValidFragment")
public class Fragment_Photos extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Static, so it outlives a single view; onCreateView resets it to false. While true, grid taps
     * toggle selection instead of opening the pager, grid cells show checkboxes, and long presses
     * in both adapters do nothing.
     */
    public static Boolean sSelection_FLAG = false;
    /**
     * Loaded in onResume from shared preferences with a default of true. The pager's video tap
     * unboxes it, so it must be set before any video overlay is tapped.
     */
    static Boolean videoPlayerPref;
    /**
     * Single source for both adapters: grid positions, pager pages and selectedMap keys are all
     * indexes into this list. joinCursors replaces it, the delete and rename handlers change it in
     * place, and onLoaderReset sets it to null, which the pager's getCount treats as zero items.
     */
    public static ArrayList<GalleryModel> galleryModels = new ArrayList<>();
    /**
     * Placeholder drawn while each grid or pager item loads. It is static because the static
     * PhotoPagerAdapter reads it without a fragment reference, and it is rebuilt in each
     * onCreateView.
     */
    public static RequestBuilder<Drawable> thumbRequest;
    ImageAdapter imageAdapter;
    /**
     * Wraps imageAdapter and is given the day sections. It is what the grid displays, so it is
     * rebuilt together with imageAdapter each time galleryModels changes.
     */
    SimpleSectionedGridAdapter sectionedAdapter;
    PhotoPagerAdapter pagerAdapter;
    ViewPager viewPager;
    View fullBackground;
    RelativeLayout toolbar;
    LinearLayout optionMenu;
    LinearLayout bottomLayout;
    ImageView deleteViewerButton, renameViewerButton;
    ImageView shareButton, deleteButton;
    TextView photosLabel, countLabel, selectButton, cancelButton, memoriesButton, pagerTitle;
    RequestOptions requestOptions;
    private GridView grid;
    /**
     * Built in initPagerAnimator after each data load. enter(position, ...) opens the pager at
     * that galleryModels index, and isLeaving tells the pager's tap handler whether the exit
     * transition is running.
     */
    private ViewsTransitionAnimator<Integer> listAnimator;
    /**
     * Collects the raw models from both cursors before sorting. joinCursors swaps in a new empty
     * list once the grid is built, so the next delivery does not append to old rows.
     */
    ArrayList<GalleryModel> pendingModels = new ArrayList<>();
    /**
     * Each Section pairs the first galleryModels index of a day with that day's header text.
     */
    ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<>();
    /**
     * joinCursors does its work only when both are non-null, so whichever loader finishes first
     * just parks its cursor here and waits for the other.
     */
    private Cursor imageCursor = null, videoCursor = null;
    /**
     * Used by checkFileIsExtist to number file names during a rename. Rename_Btn resets both to
     * zero, so the numbering starts fresh each time.
     */
    private int mcount = 0, mitemCount = 0;
    /**
     * Told when selection mode starts and ends. It is set by the one-argument constructor or,
     * failing that, taken from the activity in onCreateView.
     */
    OnSelectionListener selectionListener;

    /**
     * Used when the framework recreates the fragment. selectionListener then comes from the
     * activity in onCreateView, if the activity implements OnSelectionListener.
     */
    public Fragment_Photos() {
    }

    /**
     * The framework recreates fragments through the no-argument constructor. selectionListener is
     * set here when this constructor is called directly, and otherwise from the activity in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public Fragment_Photos(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Inflates the layout, binds every view, preloads an interstitial ad when allowed, and starts
     * both media loaders when storage permission is held. Without the permission the grid gets no
     * adapter and the toolbar tap handler is not set, but the buttons are still wired to onClick.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.demo_screen, container, false);

        grid = v.findViewById(R.id.grid);
        grid.setNumColumns(4);
        toolbar = v.findViewById(R.id.toolbar);

        // The flag is static, so a recreated view would otherwise open in the previous view's
        // selection mode.
        sSelection_FLAG = false;
        // Keeps a listener passed to the constructor and falls back to the activity only when none
        // was given.
        if (selectionListener == null && getActivity() instanceof OnSelectionListener) {
            selectionListener = (OnSelectionListener) getActivity();
        }

        fullBackground = v.findViewById(R.id.demo_full_background);
        viewPager = v.findViewById(R.id.demo_pager);
        pagerTitle = v.findViewById(R.id.demo_pager_title);
        optionMenu = v.findViewById(R.id.lv_optionmenu);
        deleteViewerButton = v.findViewById(R.id.iv_delete_viewr);
        renameViewerButton = v.findViewById(R.id.iv_rename_viwer);
        selectButton = v.findViewById(R.id.tv_select);
        photosLabel = v.findViewById(R.id.tv_photos);
        cancelButton = v.findViewById(R.id.tv_cancel);
        countLabel = v.findViewById(R.id.tv_count);
        bottomLayout = v.findViewById(R.id.lv_bottom);
        shareButton = v.findViewById(R.id.iv_share);
        deleteButton = v.findViewById(R.id.iv_delete);
        memoriesButton = v.findViewById(R.id.tv_memories);


        // Only loads the ad. The first normal grid tap shows it and sets CC.admobFullForAll to
        // false, so later taps and later views skip both the show and this preload.
        if (BannerAndFullAD.isNetworkAvailable(getActivity().getApplicationContext()) && CC.admobFullForAll) {
            BannerAndFullAD.loadFullAD(getActivity().getApplicationContext());
        }

        // Applied only to the placeholder drawable request: no disk cache, full source size and no
        // transformation, so the placeholder keeps its own pixels.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();

        // Bound to the activity's Glide lifecycle. The adapters pass it to thumbnail() for each
        // load.
        thumbRequest = Glide.with(getActivity())
                .load(R.drawable.thumb)
                .apply(requestOptions);

        // Loaders start only with the permission, and the toolbar handler below is set in the same
        // branch.
        if (checkPermission()) {

            // Loader 1000 queries images and 1100 queries videos. Both IDs must match the branches
            // in onCreateLoader and onLoadFinished. Restarted, so a view made again loads fresh
            // cursors: joinCursors closed the ones the loaders hold.
            getLoaderManager().restartLoader(1000, null, this);
            getLoaderManager().restartLoader(1100, null, this);

            // Tapping the toolbar scrolls the grid back to its first row.
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    grid.smoothScrollToPosition(0);
                }
            });
        }

        // Each button routes to onClick, which dispatches on the view id.
        deleteViewerButton.setOnClickListener(this);
        renameViewerButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        memoriesButton.setOnClickListener(this);

        return v;
    }

    /**
     * Returns false when it consumed the back press and true when the caller should handle it. It
     * first closes the pager by setting visibilities directly, without the exit transition.
     * Failing that it leaves selection mode, and otherwise it returns true. An exception from the
     * outer checks returns true: before loading finishes imageAdapter is null, so getSelectedUris
     * throws and back is handed to the caller.
     */
    public Boolean backpresscall() {
        try {

            if (viewPager.getVisibility() == View.VISIBLE) {

                try {

                    grid.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.INVISIBLE);
                    fullBackground.setVisibility(View.INVISIBLE);
                    optionMenu.setVisibility(View.INVISIBLE);
                    // applyFullPagerState hides this activity bar while the pager is open, so
                    // closing the pager here must show it again.
                    MainActivity.mLv_Bottom.setVisibility(View.VISIBLE);

                    // Deactivating drops the pager's count to zero. The system bars are then
                    // restored and the grid redrawn, the same steps applyFullPagerState runs when
                    // the exit transition reaches zero.
                    pagerAdapter.setActivated(false);
                    showSystemUi(true);
                    imageAdapter.notifyDataSetChanged();
                    return false;

                }
                catch (Exception e){
                    e.printStackTrace();
                    return false;
                }

            } else if (imageAdapter.getSelectedUris().size() != 0) {

                try {

                    // Leaving selection mode consumes the press; false is returned whether or not
                    // this throws.
                    madepterSelection(false);
                }
                catch (Exception e){
                    e.printStackTrace();
                    return false;
                }

                return false;

            } else {

                return true;
            }

        }
        catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    /**
     * On API 23 and above the runtime grant of WRITE_EXTERNAL_STORAGE decides, and the double
     * negation amounts to a comparison with PERMISSION_GRANTED. Below API 23 permissions are
     * granted at install, so it returns true. Any exception, such as one from a null activity,
     * counts as not granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return !(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Both queries take every column and row of their collection, newest date taken first. The
     * video query reuses the images' DATE_TAKEN constant, whose column name the video table
     * shares. Any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The shared lists are cleared only when the image loader is created. Later deliveries
        // from the same loader depend on joinCursors handing over fresh lists. A new loader's
        // field drops the cursor of the one before, which joinCursors has closed.
        if (id == 1000) {
            sections.clear();
            pendingModels.clear();
            imageCursor = null;
            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        } else if (id == 1100) {
            videoCursor = null;
            return new CursorLoader(getActivity(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        } else
            return null;
    }

    /**
     * Stores the cursor by loader id, then tries the merge. If images arrive first, imageCursor is
     * set, videoCursor is still null and joinCursors does nothing; the video delivery then finds
     * both set and the merge runs.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        switch (id) {
            case 1000:
                imageCursor = cursor;
                break;
            case 1100:
                videoCursor = cursor;
                break;
            default:
                return;
        }
        joinCursors();
    }

    /**
     * Drops every list and adapter and detaches the grid adapter. With galleryModels null, the
     * pager reports zero items. An exception here, for example when the grid is null, is only
     * printed.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        try {
            sectionedAdapter = null;
            pendingModels = null;
            galleryModels = null;
            imageAdapter = null;
            sections = null;
            grid.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all image rows and then all video rows into pendingModels, closes both cursors and
     * sorts. It then builds galleryModels with a day header per item and adds a Section wherever
     * the header changes, and finally creates new grid adapters, a new pager and a new animator. A
     * row that throws is skipped on its own, and a failure while building the grid still lets the
     * pager be rebuilt.
     */
    private void joinCursors() {
        if (null != imageCursor && null != videoCursor) {
            try {
                // Iterates from moveToFirst until isAfterLast. An empty cursor is after last at
                // once, so it adds nothing.
                for (imageCursor.moveToFirst(); !imageCursor.isAfterLast(); imageCursor.moveToNext()) {
                    try {
                        // The item URI is the collection URI plus "/" and the row's _ID, so a row
                        // with _ID 42 becomes the images collection URI ending in "/42".
                        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        // Type "1" marks an image. DATE_TAKEN is in epoch milliseconds and feeds
                        // both the sort and the day header.
                        pendingModels.add(new GalleryModel(uri, imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)), "1"));
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
            // Closed in its own try so that a close failure does not stop the video pass.
            try {
                imageCursor.close();
            } catch (Exception ignored) {
            }
            // Always true here, because the enclosing check already requires videoCursor.
            if (videoCursor != null) {
                try {
                    for (videoCursor.moveToFirst(); !videoCursor.isAfterLast(); videoCursor.moveToNext()) {
                        try {
                            Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media._ID)));
                            // Type "2" marks a video; both adapters check it to show a play
                            // overlay.
                            pendingModels.add(new GalleryModel(uri, videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN)), "2"));
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }
                videoCursor.close();
            }
            // Sort the images
            try {
                // Section detection below compares each header only with the one before it. A day
                // therefore sits under a single header only when its items are next to each other
                // after this sort.
                Collections.sort(pendingModels, new Sorting());
                String lastHeader = "";
                // Day key in the default locale and time zone; two items taken on the same
                // calendar day give equal strings.
                DateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");

                galleryModels = new ArrayList<>();

                // For example, headers A, A, B, A give Sections at index 0 (A), 2 (B) and 3 (A). A
                // appears twice because each header is matched only against the previous one.
                for (int i = 0; i < pendingModels.size(); i++) {
                    Date date = new Date(pendingModels.get(i).getDateTaken());
                    String header = dayFormat.format(date);
                    // The stored model adds the header string to the copied URI, date and type.
                    // The rename handler reads that string back through getDate.
                    galleryModels.add(new GalleryModel(pendingModels.get(i).getUri(), header, pendingModels.get(i).getDateTaken(), pendingModels.get(i).getMediaType()));
                    if (!lastHeader.equalsIgnoreCase(header)) {
                        // i is the index in galleryModels, which is also the imageAdapter position
                        // where this header starts.
                        sections.add(new SimpleSectionedGridAdapter.Section(i, header));
                        lastHeader = header;
                    }
                }
                try {
                    // imageAdapter reads galleryModels directly, so it is created only after the
                    // new list is in place.
                    imageAdapter = new ImageAdapter(getActivity());
                    sectionedAdapter = new SimpleSectionedGridAdapter(getActivity(), imageAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
                    sectionedAdapter.setGridView(grid);
                    sectionedAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
                    grid.setAdapter(sectionedAdapter);
                    pendingModels = new ArrayList<>();
                    sections = new ArrayList<>();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Runs even if the grid build above failed; both objects read galleryModels and
                // the grid.
                initPager();
                initPagerAnimator();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a fresh pager adapter, inactive and so empty until a grid tap activates it. Taps on
     * the full image toggle the system bars.
     */
    private void initPager() {

        pagerAdapter = new PhotoPagerAdapter(getActivity());

        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.setClickListener(new PhotoPagerAdapter.ImageClickListener() {
            @Override
            public void onFullImageClick() {
                try {

                    // Ignores taps during the exit transition, so the bars are not toggled while
                    // applyFullPagerState restores them.
                    if (!listAnimator.isLeaving()) {
                        showSystemUi(!isSystemUiShown());
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The grid tracker returns no views, so the transition has no grid cell to animate from. The
     * pager tracker returns the GestureImageView of the page at a position, or null when that page
     * is not built. Every position change is passed to applyFullPagerState.
     */
    private void initPagerAnimator() {

        // Tracker for grid
        final SimpleTracker gridTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // No need to track grid items
                return null;
            }
        };

        // Tracker for pager
        final SimpleTracker pagerTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                try {
                    // Logged at error level on each lookup the animator makes.
                    Log.e("View Pager Position", "" + position);

                    RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                    // Return image from view holder or null if there are no such view holder
                    return holder == null ? null : PhotoPagerAdapter.getFullImage(holder);
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Creating views animator
        listAnimator = GestureTransitions.from(grid, gridTracker).into(viewPager, pagerTracker);

        // Applying listener which will apply pager state (background opacity or other parameters)
        listAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                try {
                    applyFullPagerState(position, isLeaving);
                }
                catch (Exception ignored){

                }
            }
        });

        try {
            // Only a request for the VM to collect garbage; it may do nothing.
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * position runs from 0, grid only, to 1, pager fully open. At 0.5 the background is visible at
     * half alpha, the option menu is hidden and the activity's bottom bar is GONE; at 1 the option
     * menu appears. Only when leaving at exactly 0 is the pager deactivated, the system bars
     * restored and the grid redrawn. Every other update returns early and skips the GC request at
     * the end.
     */
    private void applyFullPagerState(float position, boolean isLeaving) {

        try {
        fullBackground.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
        fullBackground.setAlpha(position);

        optionMenu.setVisibility(position == 1f ? View.VISIBLE : View.INVISIBLE);

        // The activity's bottom bar shows only at exactly 0, so it stays hidden throughout the
        // transition.
        MainActivity.mLv_Bottom.setVisibility(position == 0f ? View.VISIBLE : View.GONE);

        if (isLeaving && position == 0f) {
            // Hiding pager when animation ended
            try {
            // Emptying the pager at the end of the exit means its pages are rebuilt from
            // galleryModels when the next grid tap activates it.
            pagerAdapter.setActivated(false);

            showSystemUi(true);

            imageAdapter.notifyDataSetChanged();

            }
            catch (Exception e){
                e.printStackTrace();
            }

        } else {
            return;
        }

        }
        catch (Exception e){
            e.printStackTrace();
            return;
        }

        try {
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /*
     *
     * SYSTEM UI METHODS
     *
     */

    private boolean isSystemUiShown() {
        // The bars count as shown when the FULLSCREEN flag is clear in the decor view's visibility
        // flags.
        return (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    /**
     * visible clears every flag, since SYSTEM_UI_FLAG_VISIBLE is zero. Otherwise it applies
     * immersive full screen with the navigation bar hidden. Failures, such as a null activity, are
     * only printed.
     */
    private void showSystemUi(boolean visible) {
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        try {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true swaps the title and Select button for the count, Cancel and the bottom action bar,
     * tells the listener, and redraws the grid so checkboxes appear. false reverses the views,
     * tells the listener, and clearSelection empties the map and redraws. The flag is set first,
     * so if the listener is null the exception skips the remaining steps but the mode has already
     * changed.
     */
    public void madepterSelection(Boolean selection) {
        try {

            if (selection) {

                sSelection_FLAG = true;
                photosLabel.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);
                countLabel.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                selectionListener.OnSelection();
                imageAdapter.notifyDataSetChanged();

            } else {

                sSelection_FLAG = false;
                photosLabel.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.VISIBLE);
                countLabel.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                selectionListener.OnClearSelection();
                imageAdapter.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     *
     * ADAPTER FOR PAGER
     *
     */

    public static class PhotoPagerAdapter extends RecyclePagerAdapter<PhotoPagerAdapter.ViewHolder> {

        /**
         * Gates getCount; the pager has no pages while this is false.
         */
        private boolean activated;
        /**
         * Set by initPager. A tap before it is set throws inside the click handler, and the
         * exception is only printed.
         */
        private ImageClickListener clickListener;
        /**
         * Used as the Glide context and to start players and show dialogs.
         */
        Activity activity;

        PhotoPagerAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Zero while inactive or when the list is null, so the pager holds no pages until
         * setActivated(true).
         */
        @Override
        public int getCount() {
            return activated && Fragment_Photos.galleryModels != null ? Fragment_Photos.galleryModels.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {

            ViewHolder holder = new ViewHolder(container);
            try {
                // Set once per holder rather than per bind, since the listener does not depend on
                // the position.
                holder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            clickListener.onFullImageClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return holder;
        }

        /**
         * Loads the page's media URI into the gesture view with thumbRequest as the placeholder,
         * and for videos wires the overlay to a player. The model is captured for the click
         * handlers, so they act on the item bound at this time.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

            final GalleryModel model = Fragment_Photos.galleryModels.get(position);

            try {

                Glide.with(activity)
                        .load(model.getUri())
                        .thumbnail(thumbRequest)
                        .into(holder.photoImage);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Fragment_Photos.galleryModels.get(position).getMediaType().equalsIgnoreCase("2")) {

                // Shown for videos. The else branch hides it again, so a reused holder showing an
                // image never keeps a video overlay.
                holder.videoThumb.setVisibility(View.VISIBLE);

                try {

                    holder.videoThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {

                                // videoPlayerPref is read in onResume with a default of true. True
                                // plays the video in the built-in PlayerActivity; false launches the
                                // external viewer.
                                if (videoPlayerPref) {
                                    try {
                                        // The resolved file path is the player's source, and its
                                        // file name becomes the title.
                                        String path = Extera.queryPath(activity.getContentResolver(), model.getUri());
                                        ArrayList<String> videoList = new ArrayList<>();
                                        videoList.add(path);
                                        // This VideoView is created only to build the info extra;
                                        // it is never added to a layout.
                                        VideoView videoView = new VideoView(activity);
                                        videoView.setVideoPath(path);
                                        videoView.setVideoTitle(new File(path).getName());
                                        Intent i = new Intent(activity, PlayerActivity.class);
                                        // The list holds one path, so a start position of 0
                                        // selects it.
                                        i.putExtra("__video_info__", videoView.getVideoInfo());
                                        i.putExtra("videoPosition", 0);
                                        i.putStringArrayListExtra("VideoList", videoList);
                                        activity.startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(model.getUri(), "video/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                holder.videoThumb.setVisibility(View.GONE);

            // In normal mode a long press shows the Information dialog for this item, and both
            // type branches do the same. It returns false, so the press is reported as not
            // consumed.
            holder.photoImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    try {

                        if (!sSelection_FLAG) {

                            if (model.getMediaType().equalsIgnoreCase("1")) {

                                try {
                                    Information dialogFragment = new Information(model.getUri(), null);
                                    dialogFragment.show(activity.getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                try {

                                    Information dialogFragment = new Information(model.getUri(), null);
                                    dialogFragment.show(activity.getFragmentManager(), "");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });


        }

        /**
         * Clearing the drawable keeps a reused holder from showing the previous page's image until
         * the new load arrives.
         */
        @Override
        public void onRecycleViewHolder(@NonNull ViewHolder holder) {
            super.onRecycleViewHolder(holder);
            holder.photoImage.setImageDrawable(null);
        }

        void setClickListener(ImageClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Notifies only on a real change, so calling it twice with true refreshes once. The delete
         * and rename handlers call false and then true to force the pager to rebuild its pages.
         */
        void setActivated(boolean activated) {
            if (this.activated != activated) {
                try {
                    this.activated = activated;
                    notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Casts to this adapter's holder; the pager tracker passes holders obtained from this
         * adapter.
         */
        static GestureImageView getFullImage(RecyclePagerAdapter.ViewHolder holder) {
            return ((ViewHolder) holder).photoImage;
        }

        public interface ImageClickListener {
            void onFullImageClick();
        }

        class ViewHolder extends RecyclePagerAdapter.ViewHolder {
            /**
             * Field initializers run after the superclass constructor, so itemView is already the
             * inflated page layout here.
             */
            final GestureImageView photoImage = itemView.findViewById(R.id.photo_full_image);
            ImageView videoThumb;

            ViewHolder(ViewGroup container) {
                // Each holder inflates its own page layout into the pager container.
                super(Views.inflate(container, R.layout.demo_item_photo_full));
                videoThumb = itemView.findViewById(R.id.iv_videothumb);
            }

        }
    }

    /*
     *
     * ADAPTER FOR GRID
     *
     */

    class ImageAdapter extends BaseAdapter {

        Activity activity;
        LayoutInflater inflater;
        /**
         * Holds the holder of the most recent getView call, not a per-row value.
         */
        ViewHolder holder;
        /**
         * Keys are imageAdapter positions, which are galleryModels indexes. The map is replaced on
         * clear and lost whenever a new ImageAdapter is built after a delete or rename.
         */
        SparseBooleanArray selectedMap = new SparseBooleanArray();
        View template;

        ImageAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(this.activity);
            template = inflater.inflate(R.layout.list_item_photo, null);
        }

        /**
         * Scans every index in list order, so URIs come back in gallery order, not in the order
         * they were tapped. Its size is the selection count used by the label, the back handler,
         * and the share and delete checks. If galleryModels is null the failure is caught and an
         * empty list is returned.
         */
        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> uris = new ArrayList<>();
            try {
                for (int i = 0; i < galleryModels.size(); i++) {
                    if (selectedMap.get(i)) {
                        uris.add(galleryModels.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uris;
        }
        /**
         * Same scan as getSelectedUris but returning models. Share checks their types, and bulk
         * delete removes exactly these objects from galleryModels.
         */
        ArrayList<GalleryModel> getSelectedModels() {
            ArrayList<GalleryModel> models = new ArrayList<>();
            try {
                for (int i = 0; i < galleryModels.size(); i++) {
                    if (selectedMap.get(i)) {
                        models.add(galleryModels.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return models;
        }

        @SuppressLint("SetTextI18n")
        void clearSelection() {
            try {

                selectedMap = new SparseBooleanArray();
                countLabel.setText("Photos Selected");
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            try {
                // A null list throws here and is reported as zero items.
                return galleryModels.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return galleryModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so after a delete the same id names a different
            // item.
            return i;
        }

        /**
         * Reuses the row view through its tag and loads the thumbnail. It sets the play icon and
         * checkbox from the model and the selection state, and sets new click and long-click
         * listeners that capture this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {


            if (view == null){
                view = inflater.inflate(R.layout.list_item_photo, null);
                holder = new ViewHolder();
                holder.photo = view.findViewById(R.id.ivPhoto);
                holder.checkBox = view.findViewById(R.id.rememberMeCheckBox);
                holder.picture = view.findViewById(R.id.picture);
                holder.playIcon = view.findViewById(R.id.ivVideoPlay);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            try {

                Glide.with(activity)
                        .load(galleryModels.get(position).getUri())
                        .thumbnail(thumbRequest)
                        .into(holder.photo);

            } catch (Exception ignored) {
            }

            try {
                if (galleryModels.get(position).getMediaType().equalsIgnoreCase("2")) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (sSelection_FLAG) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // select_off is set first and replaced only for selected rows, so a reused
                    // view does not keep the previous row's check state.
                    holder.checkBox.setImageResource(R.drawable.select_off);
                    if (selectedMap.get(position)) {
                        holder.checkBox.setImageResource(R.drawable.select);

                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // In selection mode a tap flips this position in selectedMap, redraws and updates
                // the count, so three selected items read "3 Photos Selected". Otherwise it shows
                // the preloaded ad the first time, activates the pager and opens it at this
                // position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (sSelection_FLAG) {

                                try {

                                    // SparseBooleanArray returns false for a key never set, so an
                                    // untouched item starts unchecked.
                                    boolean isChecked = selectedMap.get(position);
                                    if (isChecked) {
                                        holder.checkBox.setVisibility(View.GONE);
                                    }
                                    if (!isChecked) {
                                        holder.checkBox.setVisibility(View.VISIBLE);
                                    }

                                    // The redraw after the put lets getView set the check image
                                    // from the map, which is what the user sees.
                                    selectedMap.put(position, !isChecked);
                                    notifyDataSetChanged();
                                    countLabel.setText(getSelectedUris().size() + " Photos Selected");

                                }

                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else {

                                try {

                                    if (BannerAndFullAD.isNetworkAvailable(getActivity().getApplicationContext()) && CC.admobFullForAll) {
                                        BannerAndFullAD.showLoadedFullAD(getActivity().getApplicationContext());
                                        CC.admobFullForAll = false;
                                    }

                                    // Activated before enter so that the pager already has pages
                                    // for the transition to track.
                                    pagerAdapter.setActivated(true);
                                    listAnimator.enter(position, true);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                        }

                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // Shows the Information dialog in normal mode and does nothing in selection mode.
                // Returning true consumes the press, so no click follows it.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        try {

                            if (!sSelection_FLAG) {

                                try {

                                    if (galleryModels.get(position).getMediaType().equalsIgnoreCase("1")) {

                                        Information dialogFragment = new Information(galleryModels.get(position).getUri(), null);
                                        dialogFragment.show(activity.getFragmentManager(), "");
                                    } else {
                                        Information dialogFragment = new Information(galleryModels.get(position).getUri(), null);
                                        dialogFragment.show(activity.getFragmentManager(), "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * One per inflated row, stored as the view's tag.
         */
        public class ViewHolder {
            ImageView photo, checkBox, picture, playIcon;
        }
    }


    /*
     *
     * CLICK HANDLING FOR SELECTION, SHARE, MEMORIES, DELETE AND RENAME
     *
     * */

    @Override
    public void onClick(View view) {
        // Each case handles one of the buttons registered in onCreateView. An exception in any
        // case is printed and ends the click.
        switch (view.getId()) {

            // Deletes the item shown in the pager. Only paths under "/storage/emulated/0/" get a
            // confirmation dialog; others get a toast. On confirm the file is deleted, the model
            // and its media store row are removed, the pager is rebuilt at the same index, and the
            // sections and grid adapters are rebuilt from the shorter list.
            case R.id.iv_delete_viewr:

                try {

                    // The pager index equals the galleryModels index because the pager adapter
                    // reads that list directly.
                    int position = viewPager.getCurrentItem();
                    final GalleryModel model = galleryModels.get(position);
                    final String path = Extera.queryPath(getActivity().getContentResolver(), model.getUri());
                    // A null path makes contains throw, and the catch below ends the click without
                    // a dialog.
                    if (path.contains("/storage/emulated/0/")) {

                        Delete fragment = new Delete(new Delete.OnDeleteListener() {

                            @Override
                            public void Cancel_Btn(View v, Dialog dialog) {

                                dialog.dismiss();
                            }

                            @Override
                            public void Delete_Btn(View v, Dialog dialog) {

                                File file = new File(path);
                                if (file.exists()) {

                                    // The model and row are removed only when the file delete
                                    // succeeds. Otherwise a toast reports the failure and the list
                                    // is unchanged.
                                    if (file.delete()) {

                                        galleryModels.remove(model);
                                        getActivity().getContentResolver().delete(model.getUri(), null, null);

                                        // With five items, deleting index 2 leaves four; 4 > 2, so
                                        // the pager stays at 2 and shows the next item. Deleting
                                        // index 4 also leaves four, which is not > 4, so the pager
                                        // moves to 3.
                                        if (galleryModels.size() > position) {
                                            pagerAdapter.setActivated(false);
                                            // The inactive and active toggle around
                                            // notifyDataSetChanged forces the pager to drop and
                                            // rebuild its pages. enter is called with its
                                            // animation flag false.
                                            listAnimator.enter(position, false);
                                            pagerAdapter.notifyDataSetChanged();
                                            pagerAdapter.setActivated(true);
                                            viewPager.setCurrentItem(position);
                                        } else {
                                            pagerAdapter.setActivated(false);
                                            listAnimator.enter(position, false);
                                            pagerAdapter.notifyDataSetChanged();
                                            pagerAdapter.setActivated(true);
                                            viewPager.setCurrentItem(position - 1);
                                        }

                                        // Same header pass as joinCursors, run over the shortened
                                        // list, since every index after the removed item moved
                                        // down by one.
                                        sections = new ArrayList<>();

                                        String lastHeader = "";
                                        DateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");

                                        for (int i = 0; i < galleryModels.size(); i++) {
                                            Date date = new Date(galleryModels.get(i).getDateTaken());
                                            String header = dayFormat.format(date);
                                            if (!lastHeader.equalsIgnoreCase(header)) {
                                                sections.add(new SimpleSectionedGridAdapter.Section(i, header));
                                                lastHeader = header;
                                            }
                                        }

                                        // A new ImageAdapter also starts with an empty selection
                                        // map.
                                        imageAdapter = new ImageAdapter(getActivity());
                                        sectionedAdapter = new SimpleSectionedGridAdapter(getActivity(), imageAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
                                        sectionedAdapter.setGridView(grid);
                                        sectionedAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
                                        grid.setAdapter(sectionedAdapter);

                                        System.out.println("file Deleted :" + model.getUri().getPath());

                                    } else {
                                        Toast.makeText(getActivity(), "Sd Card File can't delete", Toast.LENGTH_SHORT).show();
                                        System.out.println("file not Deleted :" + model.getUri().getPath());
                                    }
                                }
                                // Dismissed whether or not the file existed or was deleted.
                                dialog.dismiss();
                            }
                        });

                        // Not cancelable, so only the dialog's two buttons close it.
                        fragment.setCancelable(false);
                        fragment.show(getFragmentManager(), "");

                    } else {

                        Toast.makeText(getActivity(), "Sd Card File can't delete", Toast.LENGTH_SHORT).show();
                        System.out.println("file not Deleted :" + model.getUri().getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Leaves selection mode and clears all checks.
            case R.id.tv_cancel:
                try {

                    madepterSelection(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Enters selection mode; madepterSelection redraws the grid so checkboxes appear.
            case R.id.tv_select:

                try {

                    madepterSelection(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Saves a moment. It needs more than three selected items, keeps only those whose URI
            // is in the images collection so videos drop out, and needs more than three of those
            // left. For example, five selected items with two videos leave three paths, and the
            // toast is shown.
            case R.id.tv_memories:
                try {

                    final ArrayList<Uri> selectedUrisPre = imageAdapter.getSelectedUris();

                    if (selectedUrisPre.size() > 3) {
                        try {
                            final ArrayList<String> selectedPaths = new ArrayList<>();
                            for (int i = 0; i < selectedUrisPre.size(); i++) {
                                // A prefix match on the images collection URI; video URIs built in
                                // joinCursors start with the video collection URI instead.
                                if (selectedUrisPre.get(i).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
                                    selectedPaths.add(Extera.queryPath(getActivity().getContentResolver(), selectedUrisPre.get(i)));
                            }

                            if (selectedPaths.size() > 3) {
                                Moment dialogFragment = new Moment(
                                        new Moment.OnClickListener() {

                                            @Override
                                            public void Cancel_Btn(View v, Dialog dialog) {
                                            }

                                            @Override
                                            public void Moment_Btn(View v, Dialog dialog, String text, int options) {

                                                // The database is opened and closed around the
                                                // single insert.
                                                MomentDB db = new MomentDB(getActivity());
                                                db.open();
                                                // options is used as an index into selectedPaths, so
                                                // the dialog must pass a value within that list.
                                                db.createMoment(text, selectedPaths, selectedPaths.get(options));
                                                db.close();
                                                try {
                                                    // A saved moment ends selection mode before the
                                                    // dialog closes.
                                                    madepterSelection(false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                            }
                                        }, selectedPaths);
                                dialogFragment.show(getFragmentManager(), "");
                            } else {
                                Toast.makeText(getActivity(), "Select 4 or More Images", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Select 4 or More Images", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Renames the file shown in the pager, limited to paths under "/storage/emulated/0/".
            // The dialog gets the current base name. On confirm the new name keeps the old
            // extension, is made unique, and the file is moved. After a successful move the media
            // store is updated, the model at this position is replaced, and the pager and grid are
            // rebuilt.
            case R.id.iv_rename_viwer:

                try {

                    int position = viewPager.getCurrentItem();
                    final GalleryModel model = galleryModels.get(position);
                    String path = Extera.queryPath(getActivity().getContentResolver(), model.getUri());
                    if (path.contains("/storage/emulated/0/")) {
                        File file = new File(path);
                        String oldName;
                        try {
                            // Base name before the last dot: "IMG_1.jpg" gives "IMG_1" and
                            // "a.b.jpg" gives "a.b".
                            oldName = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            oldName = file.getName();
                        }
                        // Extension from the last dot on, dot included, such as ".jpg". For a name
                        // with no dot lastIndexOf returns -1, substring throws, and the outer
                        // catch ends the click before any dialog.
                        final String extensionPre = file.getName().substring(file.getName().lastIndexOf("."));
                        final File finalFile = file;

                        Rename dialogFragment = new Rename(new Rename.OnClickListener() {
                            @Override
                            public void Cancel_Btn(View v, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Rename_Btn(View v, Dialog dialog, String fileName) {
                                // Reset so that checkFileIsExtist numbers from zero for this
                                // rename.
                                mcount = 0;
                                mitemCount = 0;
                                // The typed name plus the old extension, in the same folder.
                                // checkFileIsExtist swaps in a numbered name if that one is taken.
                                final File secondFile = checkFileIsExtist(new File(finalFile.getParent() + "/" + fileName + extensionPre));

                                // If the move fails nothing happens and the dialog stays open,
                                // since dismiss is inside this branch.
                                if (finalFile.renameTo(secondFile)) {

                                    // Scanning the old path after the move reports its URI, and
                                    // that row is deleted. A failure there, including one from a
                                    // null URI, is ignored.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{finalFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            try {
                                                getActivity().getContentResolver().delete(uri, null, null);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    });

                                    // Scans the new path so that the media store indexes the moved
                                    // file.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{secondFile.getAbsolutePath()},
                                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                    try {

                                        // The new content URI is found from the new file and the
                                        // media type. The replacement model keeps the old header,
                                        // date and type.
                                        Uri newUri = Extera.getImageContentUri(getActivity(), secondFile, model.getMediaType());
                                        Log.d("Uri is renamed1 -->>", "" + newUri);

                                        // Same index and same date, so the sections come out
                                        // unchanged, though the adapters are still rebuilt below.
                                        galleryModels.set(position, new GalleryModel(newUri, model.getDate(), model.getDateTaken(), model.getMediaType()));
                                        pagerAdapter.setActivated(false);
                                        listAnimator.enter(position, false);
                                        pagerAdapter.notifyDataSetChanged();
                                        pagerAdapter.setActivated(true);
                                        viewPager.setCurrentItem(position);

                                        sections = new ArrayList<>();

                                        String lastHeader = "";
                                        DateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");

                                        for (int i = 0; i < galleryModels.size(); i++) {
                                            Date date = new Date(galleryModels.get(i).getDateTaken());
                                            String header = dayFormat.format(date);
                                            if (!lastHeader.equalsIgnoreCase(header)) {
                                                sections.add(new SimpleSectionedGridAdapter.Section(i, header));
                                                lastHeader = header;
                                            }
                                        }
                                        imageAdapter = new ImageAdapter(getActivity());
                                        sectionedAdapter = new SimpleSectionedGridAdapter(getActivity(), imageAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
                                        sectionedAdapter.setGridView(grid);
                                        sectionedAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
                                        grid.setAdapter(sectionedAdapter);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // Prints the old URI's path, since model still refers to the
                                    // item as it was before the rename.
                                    System.out.println("file Rename :" + model.getUri().getPath());
                                    Toast.makeText(getActivity(), "Rename SucessFully", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }
                        });

                        // The current base name goes into the dialog's arguments under "filename".
                        Bundle bundle = new Bundle();
                        bundle.putString("filename", oldName);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getFragmentManager(), "");

                    } else {

                        Toast.makeText(getActivity(), "Can't Rename Sd-card File", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Shares every selected item in one ACTION_SEND_MULTIPLE intent. An empty selection
            // shows a toast instead.
            case R.id.iv_share:

                try {

                    if (imageAdapter.getSelectedUris().size() == 0) {
                        Toast.makeText(getActivity(), "Please Select Atleast Single Item...", Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            shareIntent.setType("image/*");
                            // Type "2" marks a video, so a selection with videos is shared as
                            // any media type rather than as images.
                            for (GalleryModel model : imageAdapter.getSelectedModels()) {
                                if (model.getMediaType().equalsIgnoreCase("2")) {
                                    shareIntent.setType("*/*");
                                }
                            }
                            // The URIs are read before madepterSelection(false) replaces the
                            // selection map. Swapping these two lines would pass the already
                            // cleared, empty selection.
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageAdapter.getSelectedUris());
                            madepterSelection(false);
                            (getActivity()).startActivity(shareIntent);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Deletes every selected item after confirmation. Each file is deleted if it exists,
            // and its media store row is deleted regardless. The models are then removed, and the
            // sections and adapters are rebuilt before selection mode ends.
            case R.id.iv_delete:

                try {
                    if (imageAdapter.getSelectedUris().size() == 0) {
                        Toast.makeText(getActivity(), "Please Select Atleast Single Item...", Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            Delete fragment = new Delete(new Delete.OnDeleteListener() {

                                @Override
                                public void Cancel_Btn(View v, Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void Delete_Btn(View v, Dialog dialog) {


                                    // Read from the old adapter before it is replaced below; the
                                    // new adapter's map is empty.
                                    ArrayList<GalleryModel> selectedDelete = imageAdapter.getSelectedModels();
                                    for (int i = 0; i < selectedDelete.size(); i++) {
                                        // The item URI is a media store URI; its file path is
                                        // the row's _data column (null when the row is gone).
                                        String path = Extera.queryPath(getActivity().getContentResolver(), selectedDelete.get(i).getUri());
                                        File file = new File(path == null ? "" : path);
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                System.out.println("file Deleted :" + selectedDelete.get(i).getUri().getPath());
                                            } else {
                                                System.out.println("file not Deleted :" + selectedDelete.get(i).getUri().getPath());
                                            }
                                        }
                                        // The row is deleted even when the file was missing or
                                        // could not be deleted.
                                        getActivity().getContentResolver().delete(selectedDelete.get(i).getUri(), null, null);
                                    }

                                    // removeAll drops these entries from the shared list and
                                    // shifts the later indexes down.
                                    galleryModels.removeAll(selectedDelete);

                                    sections = new ArrayList<>();

                                    String lastHeader = "";
                                    DateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");

                                    for (int i = 0; i < galleryModels.size(); i++) {
                                        Date date = new Date(galleryModels.get(i).getDateTaken());
                                        String header = dayFormat.format(date);
                                        if (!lastHeader.equalsIgnoreCase(header)) {
                                            sections.add(new SimpleSectionedGridAdapter.Section(i, header));
                                            lastHeader = header;
                                        }
                                    }

                                    imageAdapter = new ImageAdapter(getActivity());
                                    sectionedAdapter = new SimpleSectionedGridAdapter(getActivity(), imageAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
                                    sectionedAdapter.setGridView(grid);
                                    sectionedAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));

                                    try {
                                        // Runs on the new imageAdapter, whose map is already
                                        // empty, and resets the header views and the listener.
                                        madepterSelection(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    dialog.dismiss();
                                    grid.setAdapter(sectionedAdapter);
                                }
                            });

                            fragment.setCancelable(false);
                            fragment.show(getFragmentManager(), "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume, so a change to "Default_videoPlayer" made elsewhere applies when
        // the user returns.
        videoPlayerPref = getActivity().getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE).getBoolean("Default_videoPlayer", true);

    }

    /**
     * Returns file when no such file exists; otherwise it tries a numbered name and checks that
     * one the same way. mcount counts calls and mitemCount counts collisions. The suffix comes
     * from mitemCount alone, since the loop assigns the same value on each pass.
     */
    private File checkFileIsExtist(File file) {
        mcount++;
        if (file.exists()) {
            // Text after the last dot; with no dot it is the whole name.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String name = file.getName();
            if (file.getName().lastIndexOf(".") >= 0) {
                name = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            String suffix = "";
            for (int i = 0; i < mcount; i++) {
                suffix = "(" + mitemCount + ")";
            }
            mitemCount++;
            // Trace for an existing "x.jpg": the first call tries "x(0).jpg", and if that is free
            // the next call returns it. If "x(0).jpg" exists too, the suffix is stripped back to
            // "x.jpg", which exists, so the next call tries "x(1).jpg", and so on.
            File secondFile = new File(file.getParent() + "/" + name + suffix + "." + extension);
            if (secondFile.exists()) {
                secondFile = new File(secondFile.getAbsolutePath().replace(suffix, ""));
            }
            return checkFileIsExtist(secondFile);
        } else
            return file;
    }

    /**
     * OnSelection is called when selection mode starts and OnClearSelection when it ends, both
     * from madepterSelection.
     */
    public interface OnSelectionListener {
        void OnSelection();

        void OnClearSelection();
    }

}
