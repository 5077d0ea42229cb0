/*
 * Fills a PhotosActivity's presenter field from a provider, calling get() once per injectMembers
 * call; create is a static shortcut for the constructor.
 */
package misabex.vellerex.com.cloud.ui.photos;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotosActivity_MembersInjector implements MembersInjector<PhotosActivity> {
  private final Provider<PhotosPresenter> mPhotosPresenterProvider;

  public PhotosActivity_MembersInjector(Provider<PhotosPresenter> mPhotosPresenterProvider) {
    // This check is assert-only: with assertions disabled, a null provider is stored and fails
    // later when get() is called during injection.
    assert mPhotosPresenterProvider != null;
    this.mPhotosPresenterProvider = mPhotosPresenterProvider;
  }

  public static MembersInjector<PhotosActivity> create(
      Provider<PhotosPresenter> mPhotosPresenterProvider) {
    return new PhotosActivity_MembersInjector(mPhotosPresenterProvider);
  }

  @Override
  public void injectMembers(PhotosActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPhotosPresenter = mPhotosPresenterProvider.get();
  }
}
