/*
 * Holds one string value, which both the getter and toString return unchanged.
 */
package misabex.vellerex.com.cloud.model;

public class $t {
    public String $t;

    public String get$t() {
        return this.$t;
    }

    @Override
    public String toString() {
        return this.$t;
    }
}
