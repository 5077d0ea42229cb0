/*
 * Lets Dagger construct DataManager from a Provider<Context>, keeping the constructor's
 * @ApplicationContext argument behind that provider.
 */
package misabex.vellerex.com.cloud.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new DataManager on every get(); DaggerAppComponent wraps it in DoubleCheck so the app
 * keeps one (@Singleton).
 */
public final class DataManager_Factory implements Factory<DataManager> {
  private final Provider<Context> contextProvider;

  public DataManager_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataManager get() {
    // The Context is fetched from contextProvider on every call, just before the constructor runs.
    return new DataManager(contextProvider.get());
  }

  public static Factory<DataManager> create(Provider<Context> contextProvider) {
    return new DataManager_Factory(contextProvider);
  }
}
