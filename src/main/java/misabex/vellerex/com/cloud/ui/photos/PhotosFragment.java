/*
 * Shows an album's photos in a grid and works with a presenter through the PhotosContract view
 * interface. The album comes in as a fragment argument, and onCreateView sets the toolbar title,
 * wires the adapter and spacing to the grid, restores any saved selection and asks the presenter
 * for data. The presenter calls back into showData, which refills the adapter and builds a
 * matching list of CloudPhotos. It also calls showPhotoUI, which sends that list and a position to
 * the viewer activity. setPresenter must run before onCreateView, because onCreateView calls
 * requestData on mPresenter, and onStop detaches the presenter.
 */
package misabex.vellerex.com.cloud.ui.photos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import misabex.vellerex.com.cloud.Cloud_ImageViewr;
import misabex.vellerex.com.cloud.model.CloudPhotos;
import misabex.vellerex.com.cloud.model.ParcelableAlbum;
import misabex.vellerex.com.cloud.model.Photo;
import misabex.vellerex.com.cloud.ui.AutofitRecyclerView;
import misabex.vellerex.com.cloud.ui.Utils;
import misabex.vellerex.com.com.cloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends Fragment implements PhotosContract.View {
    public static final String TAG = "PhotosFragment";

    /**
     * Bundle key for the selected grid position, written in onSaveInstanceState and read in
     * onCreateView, where -1 means nothing is selected.
     */
    private static final String GRID_SELECTION = "GridSelectionState";

    private PhotoGridAdapter mAdapter;
    private ProgressBar mProgressBar;
    private PhotosContract.Presenter mPresenter;


    /**
     * Holds one CloudPhotos per photo, in the same order as the adapter list, so a grid position
     * indexes both lists; showData rebuilds it and showPhotoUI sends it whole to the viewer.
     */
    ArrayList<CloudPhotos> cloudPhotos = new ArrayList<>();

    /**
     * Puts the album in the arguments under "album_arg", where onCreateView reads it back;
     * arguments survive fragment recreation, unlike constructor parameters.
     */
    public static PhotosFragment newInstance(ParcelableAlbum album) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("album_arg", album);
        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setToolbarTitle(ParcelableAlbum album) {
        Utils.setToolbarText((AppCompatActivity) getActivity(), album.getTitle());
    }

    /**
     * Placeholder request that each tile shows through thumbnail() while its real thumbnail loads;
     * built once in onCreate and shared by every view holder.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The adapter is made here, before any view exists, so it outlives view recreation; it
        // stays empty until showData fills it.
        mAdapter = new PhotoGridAdapter(new ArrayList<Photo>());

        // The placeholder is not disk cached, keeps its original size and gets no transformation.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();

        thumbnailRequest = Glide.with(getActivity())
                .load(R.drawable.empty_photo)
                .apply(requestOptions);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        ParcelableAlbum album = getArguments().getParcelable("album_arg");
        setToolbarTitle(album);
        View view = inflater.inflate(R.layout.cloud_fragment_photogrid, container, false);
        AutofitRecyclerView autofitRecyclerView = view.findViewById(R.id.gridView);
        autofitRecyclerView.setAdapter(mAdapter);
        // The spacing is applied to all four sides of every tile, so neighbouring tiles end up
        // twice that distance apart.
        autofitRecyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.image_thumbnail_spacing));
        autofitRecyclerView.setHasFixedSize(true);
        autofitRecyclerView.setEmptyView(view.findViewById(android.R.id.empty));
        // The progress bar is looked up in the container rather than the inflated layout, and is
        // hidden until the presenter reports loading.
        mProgressBar = container.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (savedInstanceState != null) {
            int gridSelection = savedInstanceState.getInt(GRID_SELECTION);
            // -1 is the adapter's value for no selection, so only a real position is highlighted
            // again.
            if (gridSelection != -1) {
                mAdapter.setSelection(gridSelection);
            }
        }
        // Each new view requests the album again; results come back through setLoadingIndicator,
        // showData or showLoadError.
        mPresenter.requestData(album);
        return view;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        this.thumbnailRequest = null;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Clears Glide's in-memory cache when the grid view goes away, releasing the decoded
        // thumbnails.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Stores the adapter's selection, which is -1 when nothing was tapped.
        outState.putInt(GRID_SELECTION, mAdapter.getSelection());
    }

    @Override
    public void onStop() {

        super.onStop();
        Log.d(TAG, "onStop");
        // Detaching cancels the presenter's pending loads, so no result reaches this fragment
        // after it stops; the next onCreateView requests again.
        mPresenter.detach();
    }

    @Override
    public void setLoadingIndicator(boolean active) {

        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        mProgressBar.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPresenter(PhotosContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showData(List<Photo> photos) {
        Log.d(TAG, "showData");
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(photos);
            mAdapter.notifyDataSetChanged();

            // Rebuilt in step with the adapter so the indexes still match after each refresh.
            cloudPhotos.clear();

            for (int i = 0; i < photos.size(); i++) {
                // A photo with more than one image entry is flagged true and paired with the URL
                // of the last entry; for example, three entries give CloudPhotos(imageUrl, true,
                // url of entry 2). Otherwise it is flagged false with a null URL.
                if (photos.get(i).getMediaContentGroup().getImages().size() > 1) {
                    cloudPhotos.add(
                            new CloudPhotos(photos.get(i).getImageUrl(), true,
                                    photos.get(i).getMediaContentGroup().getImages().get(
                                            photos.get(i).getMediaContentGroup().getImages().size() - 1).getUrl()));

                } else {
                    cloudPhotos.add(new CloudPhotos(photos.get(i).getImageUrl(), false, null));
                }
            }
        }
    }

    @Override
    public void showLoadError(String error) {
        // Any exception while showing the message is printed and swallowed, so reporting a load
        // error cannot crash the screen.
        try {
            Utils.showMessage(getActivity(), error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPhotoUI(int position) {
        try {
            Intent intent = new Intent(getActivity(), Cloud_ImageViewr.class);
            // Passing the whole list with the tapped position lets the viewer start at that photo;
            // the position is valid for the list because cloudPhotos follows the adapter's order.
            intent.putExtra("QuestionListExtra", cloudPhotos);
            intent.putExtra("position", position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the same padding around every grid item.
     */
    private static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        private ItemOffsetDecoration(int itemOffset) {

            mItemOffset = itemOffset;
        }

        private ItemOffsetDecoration(
                @NonNull Context context, @DimenRes int itemOffsetId) {

            // Converts the dimension resource to whole pixels before storing it.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);
            // Sets all four sides, replacing the zero offsets the super call sets.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    /**
     * One grid tile. The whole item view serves as the selection view, and clicks are passed on as
     * adapter positions.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GridClickListener clickListener;

        View selectionView;
        ImageView thumbnailView;

        private PhotoViewHolder(View itemView, GridClickListener listener) {

            super(itemView);
            selectionView = itemView;
            thumbnailView = itemView.findViewById(R.id.photoThumb);
            clickListener = listener;
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Reports the holder's current adapter position, not the position it was bound at.
            clickListener.onClick(getAdapterPosition());
        }


        private void bindPhotoView(Photo photo) {
            // Loads the photo's thumbnail URL into the tile and shows the shared placeholder
            // request until it arrives.
            Glide.with(getActivity())
                    .load(photo.getThumbUrl())
                    .thumbnail(thumbnailRequest)
                    .into(thumbnailView);
        }
    }

    /**
     * Lets a view holder report a tap to the adapter by position.
     */
    interface GridClickListener {

        void onClick(int position);
    }

    /**
     * Holds the photo list and a single selected position, and turns a tap into a highlight
     * followed by a presenter call.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoViewHolder>
            implements GridClickListener {

        private final String TAG = PhotoGridAdapter.class.getSimpleName();

        private List<Photo> mPhotoList;

        /**
         * -1 means no tile is selected.
         */
        private int mSelectedPosition = -1;
        /**
         * Resolved when the adapter is built, which happens in onCreate once the fragment has a
         * context.
         */
        private int mBackgroundColor =
                ContextCompat.getColor(getContext(), R.color.grid_selection);

        private PhotoGridAdapter(List<Photo> photos) {

            mPhotoList = photos;
        }

        private void addAll(List<Photo> photos) {
            mPhotoList.addAll(photos);
        }

        private void clear() {
            mPhotoList.clear();
        }

        private int getSelection() {
            return mSelectedPosition;
        }

        private void setSelection(int position) {
            // un-highlight previous selection
            Log.d(TAG, "setSelection: " + position);
            // The old and new positions are both notified, so each rebinds and onBindViewHolder
            // sets its background to match the new selection.
            notifyItemChanged(mSelectedPosition);
            mSelectedPosition = position;
            // highlight new selection
            notifyItemChanged(mSelectedPosition);
        }

        @Override
        public int getItemCount() {

            return mPhotoList.size();
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // The selected tile gets the grid_selection colour and every other tile is
            // transparent.
            int backColor = (mSelectedPosition == position) ? mBackgroundColor : Color.TRANSPARENT;
            holder.itemView.setBackgroundColor(backColor);
            holder.selectionView.setSelected(mSelectedPosition == position);
            holder.bindPhotoView(mPhotoList.get(position));
        }

        @Override
        public void onClick(int position) {
            setSelection(position);
            // The presenter routes the position back to showPhotoUI, which opens the viewer.
            mPresenter.onDataSelected(position);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent, so the layout_ attributes on the item's root element in the
            // XML are not applied.
            View photoTile = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cloud_photo_grid_item, null);
            return new PhotoViewHolder(photoTile, this);
        }
    }
}
