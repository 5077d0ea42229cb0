/*
 * Entry screen that checks runtime permissions, then builds the dependency graph for MainFragment
 * and MainPresenter and injects the presenter. onCreate starts this directly when no permission is
 * missing; otherwise the start waits for onRequestPermissionsResult. Account picker results arrive
 * in onActivityResult and are handed to the presenter, which must already have been injected by
 * then.
 */
package misabex.vellerex.com.cloud.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import misabex.vellerex.com.cloud.App;
import misabex.vellerex.com.cloud.dagger.components.DaggerMainPresenterComponent;
import misabex.vellerex.com.cloud.dagger.modules.MainPresenterModule;
import misabex.vellerex.com.cloud.ui.Utils;
import misabex.vellerex.com.com.cloud.R;

import java.util.List;

import javax.inject.Inject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    @Inject
    public MainPresenter mPresenter;

    /**
     * Builds the component from the application-wide component and a module holding this activity
     * and the fragment. startView runs first, as an argument, so the fragment exists before the
     * presenter attaches to it. Exceptions are only printed, and mPresenter then stays null.
     */
    private void startTheApp() {
        try {
            DaggerMainPresenterComponent.builder()
                    .appComponent(((App) getApplication()).getAppComponent())
                    .mainPresenterModule(new MainPresenterModule(this, startView()))
                    .build().inject(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reuses the fragment found by TAG, for example after the activity is recreated, so a second
     * copy is not added to the container. commit is asynchronous, so a new fragment is returned
     * before its view exists.
     */
    private MainFragment startView() {
        try {
            MainFragment mainFragment =
                    (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
            if (mainFragment == null) {
                mainFragment = new MainFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, mainFragment, MainFragment.TAG)
                        .commit();
            }
            return mainFragment;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // Relies on startTheApp having injected mPresenter; before that the field is null.
        mPresenter.handleAccountPickerResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.configureStrictMode();
        setContentView(R.layout.cloud_activity_main);

        // The returned list holds the permissions still missing, so an empty list means the app
        // can start right away.
        List<String> permissions = Utils.havePermissions(this);
        if(permissions.isEmpty()){
            startTheApp();
        } else {
            Utils.requestPermissions(this, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only MULTIPLE_PERMISSIONS is acted on. Any denied permission shows a warning and exits.
            case Utils.MULTIPLE_PERMISSIONS: {
                if (Utils.allPermissionsGranted(grantResults)) {
                    startTheApp();
                } else {
                    Utils.showPermissionsWarningThenExit(this);
                }
            }
        }
    }
}
