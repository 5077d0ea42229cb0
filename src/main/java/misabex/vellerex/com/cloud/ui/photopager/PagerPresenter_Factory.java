/*
 * Builds a new PagerPresenter on every get(), taking a data manager and a view from their
 * providers at that moment. Building it also calls setPresenter on that view, so each get()
 * rebinds the view to the newest presenter.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import misabex.vellerex.com.cloud.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PagerPresenter_Factory implements Factory<PagerPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PagerContract.View> viewProvider;

  public PagerPresenter_Factory(
      Provider<DataManager> dataManagerProvider, Provider<PagerContract.View> viewProvider) {
    // Null providers are caught only by assert, which runs only when assertions are enabled;
    // otherwise the failure shows up later at get().
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public PagerPresenter get() {
    return new PagerPresenter(dataManagerProvider.get(), viewProvider.get());
  }

  public static Factory<PagerPresenter> create(
      Provider<DataManager> dataManagerProvider, Provider<PagerContract.View> viewProvider) {
    return new PagerPresenter_Factory(dataManagerProvider, viewProvider);
  }
}
