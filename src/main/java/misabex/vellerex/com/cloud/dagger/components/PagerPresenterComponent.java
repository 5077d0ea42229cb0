/*
 * Photo pager component that takes DataManager from AppComponent and the view and presenter
 * bindings from PagerPresenterModule, exposing both and injecting members into PagerActivity.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.dagger.modules.PagerPresenterModule;
import misabex.vellerex.com.cloud.ui.photopager.PagerActivity;
import misabex.vellerex.com.cloud.ui.photopager.PagerContract;
import misabex.vellerex.com.cloud.ui.photopager.PagerPresenter;

import dagger.Component;

@ActivityScoped
@Component(dependencies = {AppComponent.class}, modules = {PagerPresenterModule.class})
public interface PagerPresenterComponent {

    PagerContract.View provideView();

    PagerPresenter providePresenter();

    // Both dependencies must be present for the component to be built.
    void inject(PagerActivity pager);
}
