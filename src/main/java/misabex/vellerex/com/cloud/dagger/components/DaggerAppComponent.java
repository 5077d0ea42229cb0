/*
 * Builds the component from its Builder, which requires an AppModule. initialize sets up the
 * providers once, and they serve the context and the DataManager.
 */
package misabex.vellerex.com.cloud.dagger.components;

import android.content.Context;

import misabex.vellerex.com.cloud.dagger.modules.AppModule;
import misabex.vellerex.com.cloud.dagger.modules.AppModule_ProvideContextFactory;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.data.DataManager_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the app graph by hand: the Application context from AppModule, and one DataManager
 * (@Singleton) made on first use and kept.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<DataManager> dataManagerProvider;

  private DaggerAppComponent(Builder builder) {
    // Checked only when assertions are enabled; builder() and build() always pass a builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The DataManager factory below is built on this provider, so this one must be set first.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);

    // DoubleCheck builds the DataManager once, on the first get(), and returns it ever after.
    this.dataManagerProvider =
        DoubleCheck.provider(DataManager_Factory.create(provideContextProvider));
  }

  @Override
  public DataManager dataManager() {
    // Every caller gets the same instance here, including the presenter components through their
    // AppComponentDataManager.
    return dataManagerProvider.get();
  }

  @Override
  public Context context() {
    // Goes through the module's factory on each call; this class caches nothing for the context.
    return provideContextProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * AppModule has no default (it needs the Application), so a missing one fails here.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here with NullPointerException, before build is reached.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
