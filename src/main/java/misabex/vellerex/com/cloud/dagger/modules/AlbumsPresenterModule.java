/*
 * Holds the albums view passed in at construction and hands it out both as the View binding and to
 * each new AlbumsPresenter, together with the injected DataManager.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.albums.AlbumsContract;
import misabex.vellerex.com.cloud.ui.albums.AlbumsPresenter;

import dagger.Provides;

@ActivityScoped
@dagger.Module
public class AlbumsPresenterModule {

    private final AlbumsContract.View mView;

    public AlbumsPresenterModule(AlbumsContract.View view) {
        mView = view;
    }

    @Provides
    AlbumsContract.View provideView(){
        return mView;
    }

    @Provides
    AlbumsPresenter providePresenter(DataManager dataManager){
        return new AlbumsPresenter(dataManager, mView);
    }
}
