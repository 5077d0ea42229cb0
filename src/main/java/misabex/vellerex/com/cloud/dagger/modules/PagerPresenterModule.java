/*
 * Holds the pager view passed in at construction and hands it out both as the View binding and to
 * each new PagerPresenter, together with the injected DataManager.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.photopager.PagerContract;
import misabex.vellerex.com.cloud.ui.photopager.PagerPresenter;

import dagger.Provides;

@ActivityScoped
@dagger.Module
public class PagerPresenterModule {

    private final PagerContract.View mView;

    public PagerPresenterModule(PagerContract.View view) {
        mView = view;
    }

    @Provides
    PagerContract.View provideView(){
        return mView;
    }

    @Provides
    PagerPresenter providePresenter(DataManager dataManager){
        return new PagerPresenter(dataManager, mView);
    }
}
