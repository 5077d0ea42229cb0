/*
 * Pairs the main screen's view and presenter: onConnect leads to one of the view's outcomes,
 * picking an account, showing a connect error or moving on to the album list.
 */
package misabex.vellerex.com.cloud.ui.main;

import misabex.vellerex.com.cloud.ui.BasePresenter;
import misabex.vellerex.com.cloud.ui.BaseView;

public interface MainContract {
    interface View extends BaseView<MainPresenter> {
        void showAccountPicker();

        void showConnectError(String error);

        void showAlbumsList();

    }

    interface Presenter extends BasePresenter {
        void onConnect();
    }
}
