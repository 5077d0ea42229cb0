/*
 * Supplies the Application passed to its constructor as the @ApplicationContext Context binding;
 * this is the only binding the module defines.
 */
package misabex.vellerex.com.cloud.dagger.modules;

import android.app.Application;
import android.content.Context;

import misabex.vellerex.com.cloud.dagger.ApplicationContext;

import dagger.Provides;

@dagger.Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @ApplicationContext
    @Provides
    public Context provideContext(){
        return application;
    }
}
