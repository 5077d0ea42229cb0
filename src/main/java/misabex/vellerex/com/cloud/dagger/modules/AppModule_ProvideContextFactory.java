/*
 * Adapts AppModule.provideContext() to Dagger's Factory interface, adding a null check on each
 * get().
 */
package misabex.vellerex.com.cloud.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provider for the @ApplicationContext Context; every get() asks the module, which returns the
 * same Application.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    // The assert only runs with assertions enabled. Otherwise a null module fails at the first
    // get() instead.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  /** Proxies {@link AppModule#provideContext()}. */
  public static Context proxyProvideContext(AppModule instance) {
    // Unlike get(), this passes a null result through without checking it.
    return instance.provideContext();
  }
}
