/*
 * View half of the albums screen, which needs its presenter set through setPresenter before
 * onCreateView runs. onCreate builds an empty adapter and a placeholder image request.
 * onCreateView sets the toolbar title from the presenter's account name, hides the container's
 * progress bar and asks the presenter for data. onStop detaches the presenter. showData looks for
 * an album titled "Auto Backup", ignoring case, and if found opens PhotosActivity with it and
 * finishes the host activity. Row taps pass the album and its position to the presenter, and
 * showPhotoListUI opens PhotosActivity for an adapter index.
 */
package misabex.vellerex.com.cloud.ui.albums;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import misabex.vellerex.com.cloud.model.Album;
import misabex.vellerex.com.cloud.model.ParcelableAlbum;
import misabex.vellerex.com.cloud.ui.Utils;
import misabex.vellerex.com.cloud.ui.photos.PhotosActivity;
import misabex.vellerex.com.com.cloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class AlbumsFragment extends Fragment implements AlbumsContract.View {
    public static final String TAG;
    /**
     * Placeholder request for R.drawable.empty_photo, built in onCreate and cleared in onDestroy.
     * bindAlbum shows it while each album image loads.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Options for the placeholder only: no disk cache, original pixel size and no transformation.
     */
    RequestOptions requestOptions;
    private AlbumListAdapter mAdapter;
    private AlbumsContract.Presenter mPresenter;
    private ProgressBar mProgressBar;

    /**
     * Keeps the given list itself rather than a copy, so getItemCount, binding and getItem all
     * read that same list.
     */
    private class AlbumListAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
        private final String TAG;
        private final List<Album> mAlbumList;

        private AlbumListAdapter(List<Album> albumList) {
            this.TAG = AlbumListAdapter.class.getSimpleName();
            this.mAlbumList = albumList;
        }

        private void addAll(List<Album> albumList) {
            this.mAlbumList.addAll(albumList);
        }

        private void clear() {
            this.mAlbumList.clear();
        }

        private Album getItem(int position) {
            return this.mAlbumList.get(position);
        }

        public int getItemCount() {
            return this.mAlbumList.size();
        }

        public void onBindViewHolder(AlbumViewHolder albumViewHolder, int position) {
            // Holders are reused, so bindAlbum overwrites everything the previous album set: the
            // stored album, the title and the image.
            albumViewHolder.bindAlbum(this.mAlbumList.get(position));
        }

        public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself; the parent is
            // passed only to resolve layout params.
            return new AlbumViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cloud_album_list_item, viewGroup, false));
        }
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Album mAlbum;
        private TextView mAlbumTitle;
        private ImageView mThumbnailView;

        private AlbumViewHolder(View itemView) {
            super(itemView);
            this.mAlbumTitle = itemView.findViewById(R.id.albumTitle);
            this.mThumbnailView = itemView.findViewById(R.id.albumThumb);
            // The listener is set once, at creation, and acts on whichever album was bound last.
            itemView.setOnClickListener(this);
        }

        private void bindAlbum(Album album) {
            this.mAlbum = album;
            this.mAlbumTitle.setText(album.getTitle());


            // Glide.with needs a non-null activity, so binding has to happen while the fragment is
            // attached.
            Glide.with(AlbumsFragment.this.getActivity())
                    .load(album.getThumbUrl())
                    .thumbnail(thumbnailRequest)
                    .into(this.mThumbnailView);
        }

        public void onClick(View v) {
            Log.d(AlbumsFragment.TAG, String.format("onAlbumClick album id: %s", this.mAlbum.getId()));
            // setAlbum comes first so the presenter already holds the album when onDataSelected
            // runs.
            AlbumsFragment.this.mPresenter.setAlbum(this.mAlbum);
            // getAdapterPosition returns NO_POSITION (-1) if the row was removed or a layout is
            // pending.
            AlbumsFragment.this.mPresenter.onDataSelected(getAdapterPosition());
        }
    }

    static {
        TAG = AlbumsFragment.class.getSimpleName();
    }

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    private void setToolbarTitle(String title) {
        Utils.setToolbarText((AppCompatActivity) getActivity(), title);
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so it lives as long as the fragment instance,
        // not its view.
        this.mAdapter = new AlbumListAdapter(new ArrayList());


        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();
        // getActivity is non-null in onCreate because the fragment is already attached.
        thumbnailRequest = Glide
                .with(getActivity())
                .load(R.drawable.empty_photo)
                .apply(requestOptions);
    }

    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Throws if setPresenter has not run yet. The account name fills the account_title format
        // string.
        setToolbarTitle(String.format(getString(R.string.account_title), mPresenter.getAccountName(getContext())));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        android.view.View fragmentLayout = inflater.inflate(R.layout.cloud_fragment_album_list, container, false);
        // Looks up the progress bar in the container, not in the inflated layout, so the container
        // must contain R.id.progressBar. It starts INVISIBLE and keeps its layout space.
        this.mProgressBar = container.findViewById(R.id.progressBar);
        this.mProgressBar.setVisibility(View.INVISIBLE);


        // Runs on every view creation, so a recreated view requests the data again.
        this.mPresenter.requestData();
        return fragmentLayout;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Drops the placeholder request built in onCreate; bindAlbum must not run after this.
        thumbnailRequest = null;
    }

    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Runs every time the fragment stops, not only when it is destroyed.
        this.mPresenter.detach();
    }

    public void setLoadingIndicator(boolean active) {
        // INVISIBLE keeps the bar's space.
        this.mProgressBar.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPresenter(AlbumsContract.Presenter presenter) {
        Log.d(TAG, "setPresenter");
        this.mPresenter = presenter;
    }

    public void showData(List<Album> albums) {
        Log.d(TAG, "showData");
        for (int i = 0; i < albums.size(); i++) {
            // The first match wins, and the method returns right after starting the activity. A
            // null title makes getTitle throw here.
            if (albums.get(i).getTitle().equalsIgnoreCase("Auto Backup")) {
                Intent intent = new Intent(getActivity(), PhotosActivity.class);
                // ParcelableAlbum carries the album through the intent extra under the key
                // album_arg.
                intent.putExtra("album_arg", new ParcelableAlbum(albums.get(i)));
                startActivity(intent);
                // Finishing the host takes the albums screen off the back stack, so back from the
                // photos screen does not return here.
                getActivity().finish();
                return;
            }
        }
    }

    public void showLoadError(String message) {
        try {
            // If getActivity is null once detached, the toast call fails inside showMessage, which
            // prints the exception.
            Utils.showMessage(getActivity(), message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showPhotoListUI(int albumIndex) {
        // With no items the call does nothing. With 3 albums, index 1 opens the second album,
        // while index 5 throws on getItem.
        if (this.mAdapter.getItemCount() > 0) {
            Album selectedAlbum = this.mAdapter.getItem(albumIndex);
            Intent intent = new Intent(getActivity(), PhotosActivity.class);
            intent.putExtra("album_arg", new ParcelableAlbum(selectedAlbum));
            startActivity(intent);
        }
    }
}
