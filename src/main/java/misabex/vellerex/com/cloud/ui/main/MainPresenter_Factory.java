/*
 * Builds MainPresenter for Dagger from three providers: activity, DataManager and view. Each get
 * call queries all three and constructs a new presenter, which registers itself with the view it
 * receives. create is a static shortcut to the constructor.
 */
package misabex.vellerex.com.cloud.ui.main;

import misabex.vellerex.com.cloud.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<MainActivity> activityProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<MainContract.View> viewProvider;

  public MainPresenter_Factory(
      Provider<MainActivity> activityProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<MainContract.View> viewProvider) {
    // These checks only take effect when JVM assertions are enabled.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public MainPresenter get() {
    // Provider order matches the constructor's parameters: activity, data manager, view.
    return new MainPresenter(activityProvider.get(), dataManagerProvider.get(), viewProvider.get());
  }

  public static Factory<MainPresenter> create(
      Provider<MainActivity> activityProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<MainContract.View> viewProvider) {
    return new MainPresenter_Factory(activityProvider, dataManagerProvider, viewProvider);
  }
}
