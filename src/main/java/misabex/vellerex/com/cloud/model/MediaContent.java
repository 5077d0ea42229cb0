/*
 * Read-only holder for one media URL; with no setter, only reflection fills it.
 */
package misabex.vellerex.com.cloud.model;

public class MediaContent {
    private String url;

    public String getUrl() {
        return this.url;
    }
}
