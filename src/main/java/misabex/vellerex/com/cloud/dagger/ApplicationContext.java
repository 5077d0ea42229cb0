/*
 * Runtime-retained qualifier that marks the Context which AppModule provides and AppComponent
 * exposes.
 */
package misabex.vellerex.com.cloud.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
