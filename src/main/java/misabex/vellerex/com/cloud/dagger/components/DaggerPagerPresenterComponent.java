/*
 * Joins a PagerPresenterModule with an AppComponent. The module supplies the view and builds
 * presenters, and the app component supplies the DataManager. inject fills PagerActivity's
 * injected members from the presenter provider, which providePresenter also reads. build refuses
 * to run until both inputs are set.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.modules.PagerPresenterModule;
import misabex.vellerex.com.cloud.dagger.modules.PagerPresenterModule_ProvidePresenterFactory;
import misabex.vellerex.com.cloud.dagger.modules.PagerPresenterModule_ProvideViewFactory;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.photopager.PagerActivity;
import misabex.vellerex.com.cloud.ui.photopager.PagerActivity_MembersInjector;
import misabex.vellerex.com.cloud.ui.photopager.PagerContract;
import misabex.vellerex.com.cloud.ui.photopager.PagerPresenter;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the pager graph by hand: providers for the view, DataManager and presenter, then the
 * activity's members injector.
 */
public final class DaggerPagerPresenterComponent implements PagerPresenterComponent {
  private Provider<PagerContract.View> provideViewProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<PagerPresenter> providePresenterProvider;

  private MembersInjector<PagerActivity> pagerActivityMembersInjector;

  private DaggerPagerPresenterComponent(Builder builder) {
    // Only evaluated when assertions are enabled; build() is the only caller and always passes a
    // builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // provideView goes through this provider, and through it to the module.
    this.provideViewProvider =
        PagerPresenterModule_ProvideViewFactory.create(builder.pagerPresenterModule);

    // Calls AppComponent.dataManager() on every get(); nothing is cached here.
    this.dataManagerProvider = new AppComponentDataManager(builder.appComponent);

    // This step needs dataManagerProvider, and the injector below needs this provider, so the
    // assignments must stay in this order.
    this.providePresenterProvider =
        PagerPresenterModule_ProvidePresenterFactory.create(
            builder.pagerPresenterModule, dataManagerProvider);

    this.pagerActivityMembersInjector =
        PagerActivity_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(PagerActivity pager) {
    // Sets the injected members on the given PagerActivity. Call it before the activity touches
    // its presenter.
    pagerActivityMembersInjector.injectMembers(pager);
  }

  /**
   * The provider does not cache, so each call builds a new PagerPresenter through the module.
   */
  @Override
  public PagerPresenter providePresenter() {
    return providePresenterProvider.get();
  }

  @Override
  public PagerContract.View provideView() {
    // Each call reaches the module's factory again.
    return provideViewProvider.get();
  }

  public static final class Builder {
    private PagerPresenterModule pagerPresenterModule;

    /**
     * Gives the DataManager. This builder only stores it, and it is asked each time the
     * DataManager provider's get() runs.
     */
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required. A missing one fails here with IllegalStateException rather than at
     * the first get().
     */
    public PagerPresenterComponent build() {
      if (pagerPresenterModule == null) {
        throw new IllegalStateException(
            PagerPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      // The builder is read only inside initialize, so later calls on the builder leave this
      // component as it is.
      return new DaggerPagerPresenterComponent(this);
    }

    /**
     * A null argument fails right here with NullPointerException.
     */
    public Builder pagerPresenterModule(PagerPresenterModule pagerPresenterModule) {
      this.pagerPresenterModule = Preconditions.checkNotNull(pagerPresenterModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null component fails immediately with NullPointerException.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.dataManager() to a Provider and turns a null result into a
   * NullPointerException.
   */
  private static class AppComponentDataManager implements Provider<DataManager> {
    /**
     * Stored as given; dataManager() is called on it only from get().
     */
    private final AppComponent appComponent;

    AppComponentDataManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DataManager get() {
      // When the app component is DaggerAppComponent, every call returns its single cached
      // DataManager.
      return Preconditions.checkNotNull(
          appComponent.dataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
