/*
 * Defines the calls between the photo grid view and its presenter. The presenter receives
 * requestData with an album and answers through the View's loading, data and error calls.
 */
package misabex.vellerex.com.cloud.ui.photos;

import misabex.vellerex.com.cloud.model.ParcelableAlbum;
import misabex.vellerex.com.cloud.model.Photo;
import misabex.vellerex.com.cloud.ui.BasePresenter;
import misabex.vellerex.com.cloud.ui.BaseView;

import java.util.List;

/**
 * Pairs the photo grid with its presenter. onDataSelected and showPhotoUI both take the grid
 * position.
 */
public interface PhotosContract {
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void showData(List<Photo> photos);

        void showLoadError(String error);

        void showPhotoUI(int position);
    }

    interface Presenter extends BasePresenter {
        void requestData(ParcelableAlbum album);

        void onDataSelected(int position);
    }
}
