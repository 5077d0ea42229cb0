/*
 * Hosts the albums screen. It inflates the container layout, then finds or adds the AlbumsFragment
 * under its tag. It then builds the Dagger component from the app component and a module wrapping
 * that fragment, and injects the presenter into this activity. The fragment has to exist first,
 * because it is passed into the module.
 */
package misabex.vellerex.com.cloud.ui.albums;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import misabex.vellerex.com.cloud.App;
import misabex.vellerex.com.cloud.dagger.components.DaggerAlbumsPresenterComponent;
import misabex.vellerex.com.cloud.dagger.modules.AlbumsPresenterModule;
import misabex.vellerex.com.com.cloud.R;

import javax.inject.Inject;

public class AlbumsActivity extends AppCompatActivity {
    private static final String TAG;
    @Inject
    AlbumsPresenter albumsPresenter;

    static {
        TAG = AlbumsActivity.class.getSimpleName();
    }

    private AlbumsFragment startView() {
        try {
            // Reusing the fragment found by tag stops a recreated activity, after rotation for
            // example, from adding a second copy over the one the fragment manager restored.
            AlbumsFragment albumsFragment = (AlbumsFragment) getSupportFragmentManager().findFragmentByTag(AlbumsFragment.TAG);
            if (albumsFragment != null) {
                return albumsFragment;
            }
            albumsFragment = AlbumsFragment.newInstance();
            // commit is asynchronous, so the returned fragment is not attached yet.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, albumsFragment, AlbumsFragment.TAG).commit();
            return albumsFragment;
        } catch (Exception ex) {
            ex.printStackTrace();
            // onCreate still passes this null into AlbumsPresenterModule.
            return null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Must run before startView, because the fragment is added into R.id.fragment_container,
        // which has to be in the view hierarchy.
        setContentView(R.layout.cloud_activity_layout);
        try {
            // Exceptions are only printed, which can leave albumsPresenter unset.
            DaggerAlbumsPresenterComponent.builder().appComponent(((App) getApplication()).getAppComponent()).albumsPresenterModule(new AlbumsPresenterModule(startView())).build().inject(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
