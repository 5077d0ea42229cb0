/*
 * Holds the photos view passed in at construction and hands it out both as the View binding and to
 * each new PhotosPresenter, together with the injected DataManager.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.photos.PhotosContract;
import misabex.vellerex.com.cloud.ui.photos.PhotosPresenter;

import dagger.Provides;

@ActivityScoped
@dagger.Module
public class PhotosPresenterModule {

    private final PhotosContract.View mView;

    public PhotosPresenterModule(PhotosContract.View view) {
        mView = view;
    }

    @Provides
    PhotosContract.View provideView(){
        return mView;
    }

    @Provides
    PhotosPresenter providePresenter(DataManager dataManager){
        return new PhotosPresenter(dataManager, mView);
    }
}
