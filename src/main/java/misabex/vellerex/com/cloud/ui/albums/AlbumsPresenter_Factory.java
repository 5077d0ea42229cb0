/*
 * Builds AlbumsPresenter for Dagger. It holds providers for the DataManager and the view, and each
 * get call asks both for an instance and passes them to the constructor, so every call yields a
 * new presenter. create is a static shortcut to the constructor.
 */
package misabex.vellerex.com.cloud.ui.albums;

import misabex.vellerex.com.cloud.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumsPresenter_Factory implements Factory<AlbumsPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<AlbumsContract.View> albumsViewProvider;

  public AlbumsPresenter_Factory(
      Provider<DataManager> dataManagerProvider,
      Provider<AlbumsContract.View> albumsViewProvider) {
    // These checks only take effect when JVM assertions are enabled; otherwise a null provider
    // fails later, inside get.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert albumsViewProvider != null;
    this.albumsViewProvider = albumsViewProvider;
  }

  @Override
  public AlbumsPresenter get() {
    return new AlbumsPresenter(dataManagerProvider.get(), albumsViewProvider.get());
  }

  public static Factory<AlbumsPresenter> create(
      Provider<DataManager> dataManagerProvider,
      Provider<AlbumsContract.View> albumsViewProvider) {
    return new AlbumsPresenter_Factory(dataManagerProvider, albumsViewProvider);
  }
}
