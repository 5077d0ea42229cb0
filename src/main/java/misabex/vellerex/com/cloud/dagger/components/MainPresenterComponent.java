/*
 * Main screen component that takes DataManager from AppComponent and the view and presenter
 * bindings from MainPresenterModule, exposes both, and injects members into MainActivity.
 */
package misabex.vellerex.com.cloud.dagger.components;

import misabex.vellerex.com.cloud.dagger.ActivityScoped;
import misabex.vellerex.com.cloud.dagger.modules.MainPresenterModule;
import misabex.vellerex.com.cloud.ui.main.MainActivity;
import misabex.vellerex.com.cloud.ui.main.MainContract;
import misabex.vellerex.com.cloud.ui.main.MainPresenter;

import dagger.Component;

@ActivityScoped
@Component(dependencies = {AppComponent.class}, modules = {MainPresenterModule.class})
public interface MainPresenterComponent {

    MainContract.View provideView();

    MainPresenter providePresenter();

    // Needs both the module and AppComponent supplied when the component is built.
    void inject(MainActivity main);
}
