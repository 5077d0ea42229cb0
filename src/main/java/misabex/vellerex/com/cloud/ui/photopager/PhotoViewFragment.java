/*
 * Shows one full-screen photo for the position passed in its arguments. The image URL comes from
 * the presenter held by the hosting PagerActivity, so this fragment relies on that activity as its
 * host. Glide loads the URL with a placeholder drawable as the thumbnail until the full image
 * arrives.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import misabex.vellerex.com.com.cloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PhotoViewFragment extends Fragment {
    private static final String TAG = PhotoViewFragment.class.getSimpleName();

    /**
     * Options for the placeholder request: no disk cache, original size and no transformation.
     */
    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbnailRequest;
    private ImageView mImageView;

    public PagerContract.Presenter mPresenter;

    /**
     * Factory method to generate a new instance of the fragment given an image number.
     */
    public static PhotoViewFragment newInstance(int position) {
        Log.d(TAG, "newInstance");
        PhotoViewFragment f = new PhotoViewFragment();

        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Built once per fragment in onCreate and reused each time the view is created.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .dontTransform();

        thumbnailRequest = Glide.with(getActivity()).load(R.drawable.empty_photo).apply(requestOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // position argument
        int position = getArguments().getInt("position");

        // The cast ties this fragment to PagerActivity; any other host throws ClassCastException
        // here.
        mPresenter = ((PagerActivity) getActivity()).getPresenter();

        // Inflate the full-screen image layout.
        View rootView = inflater.inflate(R.layout.cloud_fragment_imageview, container, false);

        mImageView = rootView.findViewById(R.id.fullscreen_view);

        // The position is expected to lie within the presenter's cached list, and getData must
        // return a photo for it.
        String imageUrl = mPresenter.getData(position).getImageUrl();


        // The placeholder request is passed as the thumbnail, so the empty-photo drawable shows
        // while the URL loads.
        Glide.with(getActivity()).load(imageUrl).thumbnail(thumbnailRequest).into(mImageView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }
}
