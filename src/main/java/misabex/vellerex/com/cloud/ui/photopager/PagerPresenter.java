/*
 * Serves photos from the data manager by position and counts the cached list. On each page change
 * it sends that photo's title, lowercased, to the view. The constructor registers itself with the
 * view so the view can call back.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.model.Photo;

import java.util.Locale;

import javax.inject.Inject;

public class PagerPresenter implements PagerContract.Presenter {
    private DataManager mDataManager;
    private PagerContract.View mView;

    @Inject
    public PagerPresenter(DataManager dataManager, PagerContract.View view) {
        mDataManager = dataManager;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public Photo getData(int position) {
        return mDataManager.getPhoto(position);
    }

    @Override
    public int getItemCount() {
        return mDataManager.getCachedPhotoList().size();
    }

    @Override
    public void onSelectedItemChange(int position) {
        Photo photo = getData(position);
        // Locale.US keeps the lowercasing the same whatever the device language is.
        mView.setTitle(photo.getTitle().toLowerCase(Locale.US));
    }

    @Override
    public void detach() {

    }
}
