/*
 * Runtime-retained qualifier that tells apart Context bindings marked with it.
 */
package misabex.vellerex.com.cloud.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
