/*
 * Pairs the presenter and view interfaces for the albums screen. The presenter exposes data
 * requests, the account name, and the selected album with its position. The view gets its
 * presenter through setPresenter. It then shows a loading state, a list of albums, a load error
 * message, or the photo screen for an album index.
 */
package misabex.vellerex.com.cloud.ui.albums;

import android.content.Context;

import misabex.vellerex.com.cloud.model.Album;
import misabex.vellerex.com.cloud.ui.BasePresenter;
import misabex.vellerex.com.cloud.ui.BaseView;

import java.util.List;

public interface AlbumsContract {

    public interface Presenter extends BasePresenter {
        String getAccountName(Context context);

        Album getAlbum();

        void onDataSelected(int position);

        void requestData();

        void setAlbum(Album album);
    }

    public interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void showData(List<Album> albums);

        void showLoadError(String message);

        void showPhotoListUI(int albumIndex);
    }
}
