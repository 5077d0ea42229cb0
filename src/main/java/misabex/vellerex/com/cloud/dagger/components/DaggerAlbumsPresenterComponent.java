/*
 * Implements AlbumsPresenterComponent by wiring providers once at construction: the view comes
 * from AlbumsPresenterModule, DataManager is fetched from AppComponent on each request, and the
 * presenter provider combines the two. Callers get a Builder from builder(), set both the module
 * and the AppComponent, then call build(). The inject and provide methods only delegate to these
 * providers. No provider caches its result, so each providePresenter call makes a new
 * AlbumsPresenter through the module.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.modules.AlbumsPresenterModule;
import misabex.vellerex.com.cloud.dagger.modules.AlbumsPresenterModule_ProvidePresenterFactory;
import misabex.vellerex.com.cloud.dagger.modules.AlbumsPresenterModule_ProvideViewFactory;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.albums.AlbumsActivity;
import misabex.vellerex.com.cloud.ui.albums.AlbumsActivity_MembersInjector;
import misabex.vellerex.com.cloud.ui.albums.AlbumsContract;
import misabex.vellerex.com.cloud.ui.albums.AlbumsPresenter;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAlbumsPresenterComponent implements AlbumsPresenterComponent {
  private Provider<AlbumsContract.View> provideViewProvider;

  private Provider<DataManager> dataManagerProvider;

  /**
   * Built on dataManagerProvider, so every get asks AppComponent for DataManager before calling
   * the module.
   */
  private Provider<AlbumsPresenter> providePresenterProvider;

  private MembersInjector<AlbumsActivity> albumsActivityMembersInjector;

  private DaggerAlbumsPresenterComponent(Builder builder) {
    // This check runs only with assertions enabled; build() is the only caller and has already
    // rejected missing parts.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: dataManagerProvider must be set before providePresenterProvider, and that
   * before the members injector, because each create call captures the field value at that moment
   * and would otherwise capture null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideViewProvider =
        AlbumsPresenterModule_ProvideViewFactory.create(builder.albumsPresenterModule);

    // Wraps the component rather than a DataManager instance, so the lookup is repeated on every
    // get.
    this.dataManagerProvider = new AppComponentDataManager(builder.appComponent);

    this.providePresenterProvider =
        AlbumsPresenterModule_ProvidePresenterFactory.create(
            builder.albumsPresenterModule, dataManagerProvider);

    this.albumsActivityMembersInjector =
        AlbumsActivity_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(AlbumsActivity albums) {
    // Fills the activity's injected members through the presenter provider, so each inject call
    // gets a fresh presenter.
    albumsActivityMembersInjector.injectMembers(albums);
  }

  @Override
  public AlbumsPresenter providePresenter() {
    // Returns a new presenter on every call, since the provider chain holds no cached instance.
    return providePresenterProvider.get();
  }

  @Override
  public AlbumsContract.View provideView() {
    return provideViewProvider.get();
  }

  public static final class Builder {
    private AlbumsPresenterModule albumsPresenterModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both parts are required; a missing one throws IllegalStateException naming its class, e.g.
     * the canonical AlbumsPresenterModule name followed by " must be set".
     */
    public AlbumsPresenterComponent build() {
      if (albumsPresenterModule == null) {
        throw new IllegalStateException(
            AlbumsPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAlbumsPresenterComponent(this);
    }

    public Builder albumsPresenterModule(AlbumsPresenterModule albumsPresenterModule) {
      // A null argument fails here at once with NullPointerException, rather than later in
      // build().
      this.albumsPresenterModule = Preconditions.checkNotNull(albumsPresenterModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Same rule as the module setter: null is refused when it is set.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.dataManager() to a Provider, asking the component anew on each get instead
   * of holding the result.
   */
  private static class AppComponentDataManager implements Provider<DataManager> {
    private final AppComponent appComponent;

    AppComponentDataManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DataManager get() {
      // A null from AppComponent fails here with NullPointerException and this message.
      return Preconditions.checkNotNull(
          appComponent.dataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
