/*
 * Holds the main activity and its view, returning the view as the View binding and building a new
 * MainPresenter from the activity, the injected DataManager and the view on each request.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.main.MainActivity;
import misabex.vellerex.com.cloud.ui.main.MainContract;
import misabex.vellerex.com.cloud.ui.main.MainPresenter;

import dagger.Provides;

@ActivityScoped
@dagger.Module
public class MainPresenterModule {

    private final MainContract.View mView;
    private final MainActivity mActivity;

    /**
     * Activity and view are taken separately, so they may be the same object or two different
     * ones.
     */
    public MainPresenterModule(MainActivity activity, MainContract.View view) {
        mActivity = activity;
        mView = view;
    }

    @Provides
    MainContract.View provideView(){
        return mView;
    }

    @Provides
    MainPresenter providePresenter(DataManager dataManager){
        return new MainPresenter(mActivity, dataManager, mView);
    }
}
