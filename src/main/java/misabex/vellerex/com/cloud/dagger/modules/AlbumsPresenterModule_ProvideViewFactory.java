/*
 * Provider that returns the view held by AlbumsPresenterModule, throwing NullPointerException with
 * the message shown if the module hands back null, as when it was built with a null view.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.ui.albums.AlbumsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AlbumsPresenterModule_ProvideViewFactory
    implements Factory<AlbumsContract.View> {
  private final AlbumsPresenterModule module;

  public AlbumsPresenterModule_ProvideViewFactory(AlbumsPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AlbumsContract.View get() {
    // Every get returns the same view object, since the module stores it once.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlbumsContract.View> create(AlbumsPresenterModule module) {
    return new AlbumsPresenterModule_ProvideViewFactory(module);
  }

  /** Proxies {@link AlbumsPresenterModule#provideView()}. */
  public static AlbumsContract.View proxyProvideView(AlbumsPresenterModule instance) {
    // Direct call with no null check.
    return instance.provideView();
  }
}
