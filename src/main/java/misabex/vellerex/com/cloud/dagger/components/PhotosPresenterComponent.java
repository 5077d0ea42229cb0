/*
 * Photos screen component that takes DataManager from AppComponent and the view and presenter
 * bindings from PhotosPresenterModule, exposing both and injecting members into PhotosActivity.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.dagger.modules.PhotosPresenterModule;
import misabex.vellerex.com.cloud.ui.photos.PhotosActivity;
import misabex.vellerex.com.cloud.ui.photos.PhotosContract;
import misabex.vellerex.com.cloud.ui.photos.PhotosPresenter;

import dagger.Component;

@ActivityScoped
@Component(dependencies = {AppComponent.class}, modules = {PhotosPresenterModule.class})
public interface PhotosPresenterComponent {

    PhotosContract.View provideView();

    PhotosPresenter providePresenter();

    // Building it requires both the module and AppComponent.
    void inject(PhotosActivity photos);
}
