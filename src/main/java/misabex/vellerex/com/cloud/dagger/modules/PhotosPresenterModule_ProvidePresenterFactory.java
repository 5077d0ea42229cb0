/*
 * Provider of PhotosPresenter that, on each get, pulls a DataManager from its provider and passes
 * it to PhotosPresenterModule.providePresenter. A null result is rejected with a
 * NullPointerException carrying the message shown, so callers never receive null.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.photos.PhotosPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhotosPresenterModule_ProvidePresenterFactory
    implements Factory<PhotosPresenter> {
  private final PhotosPresenterModule module;

  private final Provider<DataManager> dataManagerProvider;

  public PhotosPresenterModule_ProvidePresenterFactory(
      PhotosPresenterModule module, Provider<DataManager> dataManagerProvider) {
    // These null checks depend on assertions being enabled; otherwise a null part surfaces only
    // when get runs.
    assert module != null;
    this.module = module;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PhotosPresenter get() {
    // DataManager is fetched before the module is called, so a failing DataManager lookup stops
    // the presenter from being built.
    return Preconditions.checkNotNull(
        module.providePresenter(dataManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhotosPresenter> create(
      PhotosPresenterModule module, Provider<DataManager> dataManagerProvider) {
    return new PhotosPresenterModule_ProvidePresenterFactory(module, dataManagerProvider);
  }

  /** Proxies {@link PhotosPresenterModule#providePresenter(DataManager)}. */
  public static PhotosPresenter proxyProvidePresenter(
      PhotosPresenterModule instance, DataManager dataManager) {
    // Calls the module directly with a ready DataManager, skipping both the provider and the null
    // check.
    return instance.providePresenter(dataManager);
  }
}
