/*
 * Builds a PhotosPresenter for Dagger from a DataManager provider and a view provider. Each get
 * call creates a new presenter, which registers itself with the view it receives. The null checks
 * on the providers run only when Java assertions are enabled.
 */
package misabex.vellerex.com.cloud.ui.photos;

import misabex.vellerex.com.cloud.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotosPresenter_Factory implements Factory<PhotosPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PhotosContract.View> viewProvider;

  public PhotosPresenter_Factory(
      Provider<DataManager> dataManagerProvider, Provider<PhotosContract.View> viewProvider) {
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public PhotosPresenter get() {
    return new PhotosPresenter(dataManagerProvider.get(), viewProvider.get());
  }

  public static Factory<PhotosPresenter> create(
      Provider<DataManager> dataManagerProvider, Provider<PhotosContract.View> viewProvider) {
    return new PhotosPresenter_Factory(dataManagerProvider, viewProvider);
  }
}
