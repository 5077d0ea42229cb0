/*
 * Hosts the photo pager screen. It finds or adds the pager fragment for the starting position
 * taken from the intent, then builds the injection component so that a PagerPresenter wired to
 * that fragment is set into mPresenter. The fragment has to exist first, because the presenter
 * module is given it as its view.
 */
package misabex.vellerex.com.cloud.ui.photopager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import misabex.vellerex.com.cloud.App;
import misabex.vellerex.com.cloud.dagger.components.DaggerPagerPresenterComponent;
import misabex.vellerex.com.cloud.dagger.modules.PagerPresenterModule;
import misabex.vellerex.com.com.cloud.R;

import javax.inject.Inject;

public class PagerActivity extends AppCompatActivity {
    private static final String TAG = PagerActivity.class.getSimpleName();

    @Inject
    public PagerPresenter mPresenter;

    /**
     * Only create the fragment if it doesn't already exist (e.g. after an orientation change)
     */
    private PagerFragment startView() {
        // The starting page comes from the "position" intent extra and falls back to 0 when it is
        // absent; it only matters when a new fragment is created.
        int position = getIntent().getIntExtra("position", 0);
        // Looking the fragment up by tag lets a recreated activity reuse the fragment the manager
        // restored instead of adding a second one.
        PagerFragment fragment = (PagerFragment) getSupportFragmentManager().findFragmentByTag(PagerFragment.TAG);
        if (fragment == null) {
            fragment = PagerFragment.newInstance(position);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, PagerFragment.TAG)
                    .commit();
        }
        return fragment;
    }

    /**
     * Lets the page fragments reach the injected presenter; the field stays null until onCreate
     * has run the injection.
     */
    public PagerPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_layout);

        // startView() runs inside the builder chain, so the fragment exists before the presenter
        // is built and calls setPresenter on it.
        DaggerPagerPresenterComponent.builder()
                .appComponent(((App) getApplication()).getAppComponent())
                .pagerPresenterModule(new PagerPresenterModule(startView()))
                .build()
                .inject(this);
    }
}
