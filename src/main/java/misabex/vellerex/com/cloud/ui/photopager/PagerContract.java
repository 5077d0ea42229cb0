/*
 * Pairs a pager view that only shows a title with a presenter that hands out photos by position,
 * reports how many there are and reacts when the selected page changes.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import misabex.vellerex.com.cloud.model.Photo;
import misabex.vellerex.com.cloud.ui.BasePresenter;
import misabex.vellerex.com.cloud.ui.BaseView;

public interface PagerContract {
    interface View extends BaseView<Presenter> {
        void setTitle(String title);
    }

    interface Presenter extends BasePresenter {
        Photo getData(int position);

        int getItemCount();

        void onSelectedItemChange(int position);
    }
}
