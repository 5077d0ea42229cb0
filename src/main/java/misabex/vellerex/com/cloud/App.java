/*
 * Creates the app's component once per process in onCreate, so getAppComponent returns null if it
 * is called before then.
 */
package misabex.vellerex.com.cloud;

import android.app.Application;

import misabex.vellerex.com.cloud.dagger.components.AppComponent;
import misabex.vellerex.com.cloud.dagger.components.DaggerAppComponent;
import misabex.vellerex.com.cloud.dagger.modules.AppModule;

/**
 * The application (manifest android:name). It holds the one AppComponent, so every cloud screen
 * shares the same DataManager.
 */
public class App extends Application {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // build throws IllegalStateException when no AppModule has been set.
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
