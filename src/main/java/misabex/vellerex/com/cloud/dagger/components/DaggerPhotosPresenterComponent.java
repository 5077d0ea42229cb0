/*
 * Builds the photos screen's object graph once, in initialize, from a PhotosPresenterModule and an
 * AppComponent handed to the Builder. The DataManager comes from the AppComponent, the presenter
 * from the module together with that DataManager, and the activity's members injector from the
 * presenter provider. So inject and providePresenter both go through the same presenter factory.
 * build() needs both inputs set, and after construction the providers are only read.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.modules.PhotosPresenterModule;
import misabex.vellerex.com.cloud.dagger.modules.PhotosPresenterModule_ProvidePresenterFactory;
import misabex.vellerex.com.cloud.dagger.modules.PhotosPresenterModule_ProvideViewFactory;
import misabex.vellerex.com.cloud.data.DataManager;
import misabex.vellerex.com.cloud.ui.photos.PhotosActivity;
import misabex.vellerex.com.cloud.ui.photos.PhotosActivity_MembersInjector;
import misabex.vellerex.com.cloud.ui.photos.PhotosContract;
import misabex.vellerex.com.cloud.ui.photos.PhotosPresenter;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the photos graph by hand: providers for the view, DataManager and presenter, then the
 * activity's members injector.
 */
public final class DaggerPhotosPresenterComponent implements PhotosPresenterComponent {
  private Provider<PhotosContract.View> provideViewProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<PhotosPresenter> providePresenterProvider;

  private MembersInjector<PhotosActivity> photosActivityMembersInjector;

  private DaggerPhotosPresenterComponent(Builder builder) {
    // build() is the only caller and passes itself, so builder is never null here. The assert only
    // runs when JVM assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The factory keeps the module instance given to the Builder, so every view comes from that
    // one module object.
    this.provideViewProvider =
        PhotosPresenterModule_ProvideViewFactory.create(builder.photosPresenterModule);

    // Calls AppComponent.dataManager() on every get(); nothing is cached here.
    this.dataManagerProvider = new AppComponentDataManager(builder.appComponent);

    // This step needs dataManagerProvider, and the injector below needs this provider, so the
    // assignments must stay in this order.
    this.providePresenterProvider =
        PhotosPresenterModule_ProvidePresenterFactory.create(
            builder.photosPresenterModule, dataManagerProvider);

    this.photosActivityMembersInjector =
        PhotosActivity_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(PhotosActivity photos) {
    // Hands the activity to the members injector, which takes what it sets from
    // providePresenterProvider.
    photosActivityMembersInjector.injectMembers(photos);
  }

  /**
   * The provider does not cache, so each call builds a new PhotosPresenter through the module.
   */
  @Override
  public PhotosPresenter providePresenter() {
    return providePresenterProvider.get();
  }

  @Override
  public PhotosContract.View provideView() {
    // Goes to the module's view factory on every call, and this component adds no caching of its
    // own.
    return provideViewProvider.get();
  }

  /**
   * Collects the two required inputs. Each setter returns the builder for chaining, and calling a
   * setter a second time replaces the earlier value.
   */
  public static final class Builder {
    private PhotosPresenterModule photosPresenterModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required. A missing one fails here with IllegalStateException rather than at
     * the first get().
     */
    public PhotosPresenterComponent build() {
      if (photosPresenterModule == null) {
        throw new IllegalStateException(
            PhotosPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPhotosPresenterComponent(this);
    }

    /**
     * A null argument fails right here with NullPointerException.
     */
    public Builder photosPresenterModule(PhotosPresenterModule photosPresenterModule) {
      this.photosPresenterModule = Preconditions.checkNotNull(photosPresenterModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.dataManager() to a Provider and turns a null result into a
   * NullPointerException.
   */
  private static class AppComponentDataManager implements Provider<DataManager> {
    private final AppComponent appComponent;

    AppComponentDataManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DataManager get() {
      return Preconditions.checkNotNull(
          appComponent.dataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
