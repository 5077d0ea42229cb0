/*
 * Provider that returns the view held by MainPresenterModule, throwing NullPointerException with
 * the message shown if the module gives back null, as when it was built with a null view.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.ui.main.MainContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainPresenterModule_ProvideViewFactory
    implements Factory<MainContract.View> {
  private final MainPresenterModule module;

  public MainPresenterModule_ProvideViewFactory(MainPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainContract.View get() {
    // Every get returns the same view object, since the module stores it once.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.View> create(MainPresenterModule module) {
    return new MainPresenterModule_ProvideViewFactory(module);
  }

  /** Proxies {@link MainPresenterModule#provideView()}. */
  public static MainContract.View proxyProvideView(MainPresenterModule instance) {
    // Direct call with no null check.
    return instance.provideView();
  }
}
