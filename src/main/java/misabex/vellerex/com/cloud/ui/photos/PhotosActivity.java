/*
 * Opens the photo list for one album. It reads the parcelable album from the "album_arg" extra,
 * finds or adds the PhotosFragment for it, then builds the injection component with that fragment
 * so a PhotosPresenter is set into mPhotosPresenter. Exceptions in either step are printed and
 * swallowed, and the activity stays open.
 */
package misabex.vellerex.com.cloud.ui.photos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import misabex.vellerex.com.cloud.App;
import misabex.vellerex.com.cloud.dagger.components.DaggerPhotosPresenterComponent;
import misabex.vellerex.com.cloud.dagger.modules.PhotosPresenterModule;
import misabex.vellerex.com.cloud.model.ParcelableAlbum;
import misabex.vellerex.com.com.cloud.R;

import javax.inject.Inject;

public class PhotosActivity extends AppCompatActivity {
    private static final String TAG = PhotosActivity.class.getSimpleName();

    @Inject
    public PhotosPresenter mPhotosPresenter;

    /**
     * Only create the fragment if it doesn't already exist (e.g. after an orientation change)
     */
    private PhotosFragment startView() {
        PhotosFragment photosFragment = null;
        try {
            // The album is read even when the fragment already exists, but it is only used when a
            // new fragment is created.
            ParcelableAlbum parcelableAlbum = getIntent().getParcelableExtra("album_arg");
            photosFragment = (PhotosFragment) getSupportFragmentManager().findFragmentByTag(PhotosFragment.TAG);
            if (photosFragment == null) {
                photosFragment = PhotosFragment.newInstance(parcelableAlbum);

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, photosFragment, PhotosFragment.TAG)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When anything fails, null is returned, and onCreate passes that null to the module
            // as the view.
            return null;
        }
        return photosFragment;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_layout);
        // Errors from building or injecting are only printed, so mPhotosPresenter can still be
        // null after onCreate returns.
        try {
            DaggerPhotosPresenterComponent.builder()
                    .appComponent(((App) getApplication()).getAppComponent())
                    .photosPresenterModule(new PhotosPresenterModule(startView()))
                    .build()
                    .inject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
