/*
 * Runtime-retained, documented scope annotation placed on every presenter component and presenter
 * module in this document.
 */
package misabex.vellerex.com.cloud.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScoped {
}
