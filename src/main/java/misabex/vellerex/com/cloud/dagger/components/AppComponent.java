/*
 * Application-wide singleton component built from AppModule, exposing DataManager and the
 * application Context to the presenter components that list it as a dependency.
 */
package misabex.vellerex.com.cloud.dagger.components;

import android.content.Context;

import misabex.vellerex.com.cloud.dagger.ApplicationContext;
import misabex.vellerex.com.cloud.dagger.modules.AppModule;
import misabex.vellerex.com.cloud.data.DataManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    DataManager dataManager();

    @ApplicationContext
    Context context();
}
