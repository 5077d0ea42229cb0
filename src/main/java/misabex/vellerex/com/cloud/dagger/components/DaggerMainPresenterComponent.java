/*
 * Joins a MainPresenterModule with an AppComponent. The module supplies the view and builds
 * presenters, and the app component supplies the DataManager. inject fills MainActivity's injected
 * members from the presenter provider, the same provider that providePresenter reads. Both inputs
 * must be set on the Builder before build.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.modules.MainPresenterModule;
import misabex.vellerex.com.cloud.dagger.modules.MainPresenterModule_ProvidePresenterFactory;
import misabex.vellerex.com.cloud.dagger.modules.MainPresenterModule_ProvideViewFactory;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.main.MainActivity;
import misabex.vellerex.com.cloud.ui.main.MainActivity_MembersInjector;
import misabex.vellerex.com.cloud.ui.main.MainContract;
import misabex.vellerex.com.cloud.ui.main.MainPresenter;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the main graph by hand: providers for the view, DataManager and presenter, then the
 * activity's members injector.
 */
public final class DaggerMainPresenterComponent implements MainPresenterComponent {
  private Provider<MainContract.View> provideViewProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<MainPresenter> providePresenterProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerMainPresenterComponent(Builder builder) {
    // Checked only with assertions on; the private constructor is reached only through build().
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // provideView reads the view through this provider, which goes through the module.
    this.provideViewProvider =
        MainPresenterModule_ProvideViewFactory.create(builder.mainPresenterModule);

    // Calls AppComponent.dataManager() on every get(); nothing is cached here.
    this.dataManagerProvider = new AppComponentDataManager(builder.appComponent);

    // This step needs dataManagerProvider, and the injector below needs this provider, so the
    // assignments must stay in this order.
    this.providePresenterProvider =
        MainPresenterModule_ProvidePresenterFactory.create(
            builder.mainPresenterModule, dataManagerProvider);

    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(MainActivity main) {
    // Fills the injected members of the given activity. It must run before the activity uses its
    // presenter.
    mainActivityMembersInjector.injectMembers(main);
  }

  /**
   * The provider does not cache, so each call builds a new MainPresenter through the module.
   */
  @Override
  public MainPresenter providePresenter() {
    return providePresenterProvider.get();
  }

  @Override
  public MainContract.View provideView() {
    // Goes through the module's factory on every call.
    return provideViewProvider.get();
  }

  public static final class Builder {
    private MainPresenterModule mainPresenterModule;

    /**
     * Supplies the DataManager. It is only held here, and is asked on each get() of the provider
     * built from it.
     */
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required. A missing one fails here with IllegalStateException rather than at
     * the first get().
     */
    public MainPresenterComponent build() {
      if (mainPresenterModule == null) {
        throw new IllegalStateException(
            MainPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      // initialize reads the builder's fields once, so changing the builder afterwards does not
      // affect this component.
      return new DaggerMainPresenterComponent(this);
    }

    /**
     * A null argument fails right here with NullPointerException.
     */
    public Builder mainPresenterModule(MainPresenterModule mainPresenterModule) {
      this.mainPresenterModule = Preconditions.checkNotNull(mainPresenterModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Null is rejected at once with NullPointerException.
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
     * Held here and asked only when get() is called.
     */
    private final AppComponent appComponent;

    AppComponentDataManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DataManager get() {
      // With DaggerAppComponent as the app component, this returns its one cached DataManager on
      // every call.
      return Preconditions.checkNotNull(
          appComponent.dataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
