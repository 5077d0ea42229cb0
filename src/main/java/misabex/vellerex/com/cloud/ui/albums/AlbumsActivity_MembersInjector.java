/*
 * Dagger members injector for AlbumsActivity. It holds a presenter provider, and injectMembers
 * assigns the provider's result to the activity's package-private albumsPresenter field. create is
 * a factory for the injector, and the static injectPresenter does the same assignment without one.
 */
package misabex.vellerex.com.cloud.ui.albums;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumsActivity_MembersInjector implements MembersInjector<AlbumsActivity> {
    private final Provider<AlbumsPresenter> presenterProvider;

    public AlbumsActivity_MembersInjector(Provider<AlbumsPresenter> presenterProvider) {
        // assert is checked only when assertions are enabled; otherwise a null provider passes and
        // fails later when injectMembers calls get.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AlbumsActivity> create(Provider<AlbumsPresenter> presenterProvider) {
        return new AlbumsActivity_MembersInjector(presenterProvider);
    }

    public void injectMembers(AlbumsActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.albumsPresenter = this.presenterProvider.get();
    }

    public static void injectPresenter(AlbumsActivity instance, Provider<AlbumsPresenter> presenterProvider) {
        // Unlike injectMembers, there is no null check on instance, so a null activity throws on
        // the assignment.
        instance.albumsPresenter = presenterProvider.get();
    }
}
