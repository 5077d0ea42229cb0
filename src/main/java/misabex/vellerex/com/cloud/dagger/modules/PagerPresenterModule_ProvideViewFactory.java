/*
 * Provider that returns the view held by PagerPresenterModule, throwing NullPointerException with
 * the message shown if the module hands back null, as when it was built with a null view.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.ui.photopager.PagerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerPresenterModule_ProvideViewFactory
    implements Factory<PagerContract.View> {
  private final PagerPresenterModule module;

  public PagerPresenterModule_ProvideViewFactory(PagerPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PagerContract.View get() {
    // Every get returns the same view object, since the module stores it once.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PagerContract.View> create(PagerPresenterModule module) {
    return new PagerPresenterModule_ProvideViewFactory(module);
  }

  /** Proxies {@link PagerPresenterModule#provideView()}. */
  public static PagerContract.View proxyProvideView(PagerPresenterModule instance) {
    // Direct call with no null check.
    return instance.provideView();
  }
}
