/*
 * Provider that returns the view held by PhotosPresenterModule, throwing NullPointerException with
 * the message shown if the module hands back null, as when it was built with a null view.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.ui.photos.PhotosContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhotosPresenterModule_ProvideViewFactory
    implements Factory<PhotosContract.View> {
  private final PhotosPresenterModule module;

  public PhotosPresenterModule_ProvideViewFactory(PhotosPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PhotosContract.View get() {
    // Every get returns the same view object, since the module stores it once.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhotosContract.View> create(PhotosPresenterModule module) {
    return new PhotosPresenterModule_ProvideViewFactory(module);
  }

  /** Proxies {@link PhotosPresenterModule#provideView()}. */
  public static PhotosContract.View proxyProvideView(PhotosPresenterModule instance) {
    // Direct call with no null check.
    return instance.provideView();
  }
}
