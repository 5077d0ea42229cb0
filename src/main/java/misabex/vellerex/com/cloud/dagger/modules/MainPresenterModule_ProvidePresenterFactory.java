/*
 * Provider of MainPresenter that, on each get, pulls a DataManager from its provider and passes it
 * to MainPresenterModule.providePresenter. A null result is turned into a NullPointerException
 * with the message shown, so callers never receive null.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.main.MainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainPresenterModule_ProvidePresenterFactory
    implements Factory<MainPresenter> {
  private final MainPresenterModule module;

  private final Provider<DataManager> dataManagerProvider;

  public MainPresenterModule_ProvidePresenterFactory(
      MainPresenterModule module, Provider<DataManager> dataManagerProvider) {
    // These checks run only when assertions are enabled; otherwise a null part shows up only when
    // get runs.
    assert module != null;
    this.module = module;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public MainPresenter get() {
    // DataManager is requested first, so a failing DataManager lookup stops the presenter from
    // being built.
    return Preconditions.checkNotNull(
        module.providePresenter(dataManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainPresenter> create(
      MainPresenterModule module, Provider<DataManager> dataManagerProvider) {
    return new MainPresenterModule_ProvidePresenterFactory(module, dataManagerProvider);
  }

  /** Proxies {@link MainPresenterModule#providePresenter(DataManager)}. */
  public static MainPresenter proxyProvidePresenter(
      MainPresenterModule instance, DataManager dataManager) {
    // Calls the module directly with a ready DataManager, without the provider or the null check.
    return instance.providePresenter(dataManager);
  }
}
