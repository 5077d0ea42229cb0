/*
 * Provider of PagerPresenter that, on each get, pulls a DataManager from its provider and passes
 * it to PagerPresenterModule.providePresenter. A null result is rejected with a
 * NullPointerException carrying the message shown, so callers never receive null.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.photopager.PagerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PagerPresenterModule_ProvidePresenterFactory
    implements Factory<PagerPresenter> {
  private final PagerPresenterModule module;

  private final Provider<DataManager> dataManagerProvider;

  public PagerPresenterModule_ProvidePresenterFactory(
      PagerPresenterModule module, Provider<DataManager> dataManagerProvider) {
    // These null checks depend on assertions being enabled; otherwise a null part surfaces only
    // when get runs.
    assert module != null;
    this.module = module;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PagerPresenter get() {
    // DataManager is fetched before the module is called, so a failing DataManager lookup stops
    // the presenter from being built.
    return Preconditions.checkNotNull(
        module.providePresenter(dataManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PagerPresenter> create(
      PagerPresenterModule module, Provider<DataManager> dataManagerProvider) {
    return new PagerPresenterModule_ProvidePresenterFactory(module, dataManagerProvider);
  }

  /** Proxies {@link PagerPresenterModule#providePresenter(DataManager)}. */
  public static PagerPresenter proxyProvidePresenter(
      PagerPresenterModule instance, DataManager dataManager) {
    // Calls the module directly with a ready DataManager, skipping both the provider and the null
    // check.
    return instance.providePresenter(dataManager);
  }
}
