/*
 * Sets an activity's presenter field from a provider, taking one get() result from it on each
 * injectMembers call; create is a static shortcut for the constructor.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PagerActivity_MembersInjector implements MembersInjector<PagerActivity> {
  private final Provider<PagerPresenter> mPresenterProvider;

  public PagerActivity_MembersInjector(Provider<PagerPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PagerActivity> create(
      Provider<PagerPresenter> mPresenterProvider) {
    return new PagerActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PagerActivity instance) {
    // A null activity is rejected with NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
