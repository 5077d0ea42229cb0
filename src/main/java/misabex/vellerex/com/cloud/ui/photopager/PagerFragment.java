/*
 * Shows the photos as swipeable pages, one PhotoViewFragment per position, and keeps the current
 * position across recreation. Each page selection goes to the presenter, which sets the toolbar
 * title back through setTitle. setPresenter must run before onCreateView, because both the
 * adapter's count and the first onPageSelected call go to the presenter. On view teardown the
 * fragment clears Glide's memory cache, unhooks the pager and detaches the presenter.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import misabex.vellerex.com.cloud.ui.Utils;
import misabex.vellerex.com.com.cloud.R;

import com.bumptech.glide.Glide;

/**
 * Hosts a ViewPager with indexable views.
 */
public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener, PagerContract.View {
    public static final String TAG = PagerFragment.class.getSimpleName();

    private ViewPager mViewPager;
    /**
     * Last selected page; it is saved in onSaveInstanceState and restored in onCreateView.
     */
    private int mPosition;
    /**
     * Format string for page titles, read from resources in onCreateView.
     */
    private String mImageTitleMessage;
    private PhotoPagerAdapter mAdapter;

    private PagerContract.Presenter mPresenter;


    /**
     * Creates a new fragment with the initial 'position' argument.
     */
    public static PagerFragment newInstance(int position) {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new PhotoPagerAdapter(getChildFragmentManager());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.cloud_fragment_imagepager_host, container, false);

        mViewPager = rootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Saved state wins over the argument, so after a rotation the pager returns to the page
        // last shown rather than the one first opened.
        mPosition = (savedInstanceState == null) ? getArguments().getInt("position") : savedInstanceState.getInt("position");
        mViewPager.setCurrentItem(mPosition);
        // Called by hand so the presenter sets the title for the starting page; mPresenter must
        // already be set at this point.
        onPageSelected(mPosition);

        PagerTitleStrip pagerTitleStrip = rootView.findViewById(R.id.titlestrip);
        pagerTitleStrip.setTextColor(ContextCompat.getColor(getContext(), R.color.pager_text_color));
        // An alpha of 0 hides the titles of the neighbouring pages, leaving only the current title
        // visible.
        pagerTitleStrip.setNonPrimaryAlpha(0.f);

        mImageTitleMessage = getString(R.string.image_title_message);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();

        Glide.get(getActivity()).clearMemory();
        // Dropping the adapter and the listener lets the old pager let go of its pages and stop
        // calling back into this fragment.
        mViewPager.setAdapter(null);
        mViewPager.removeOnPageChangeListener(this);

        mPresenter.detach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mPresenter.onSelectedItemChange(mPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState position: " + mPosition);
        super.onSaveInstanceState(outState);
        outState.putInt("position", mPosition);
    }

    @Override
    public void setPresenter(PagerContract.Presenter presenter) {
        Log.d(TAG, "setPresenter");

        this.mPresenter = presenter;
    }

    @Override
    public void setTitle(String title) {
        Utils.setToolbarText((AppCompatActivity) getActivity(), title);
    }

    /**
     * Adapter to provide a set of PhotoViewFragments
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public final String TAG = PhotoPagerAdapter.class.getSimpleName();

        private PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The count is the size of the presenter's cached list at the moment of each call, so
            // there is one page per cached photo.
            return mPresenter.getItemCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages receive only their position; each one fetches its own photo URL from the
            // presenter.
            return PhotoViewFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based: at position 0 with 12 cached photos, the message is formatted
            // with 1 and 12.
            return String.format(mImageTitleMessage, position + 1, getCount());
        }
    }


}
