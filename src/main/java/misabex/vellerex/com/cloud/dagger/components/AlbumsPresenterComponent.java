/*
 * Albums screen component that takes DataManager from AppComponent and the view and presenter
 * bindings from AlbumsPresenterModule, so it can only be built once both are supplied.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.dagger.modules.AlbumsPresenterModule;
import misabex.vellerex.com.cloud.ui.albums.AlbumsActivity;
import misabex.vellerex.com.cloud.ui.albums.AlbumsContract;
import misabex.vellerex.com.cloud.ui.albums.AlbumsPresenter;

import dagger.Component;

@ActivityScoped
@Component(dependencies = {AppComponent.class}, modules = {AlbumsPresenterModule.class})
public interface AlbumsPresenterComponent {

    AlbumsContract.View provideView();

    AlbumsPresenter providePresenter();

    // In DaggerAlbumsPresenterComponent this hands the activity to a members injector built on the
    // presenter provider.
    void inject(AlbumsActivity albums);
}
