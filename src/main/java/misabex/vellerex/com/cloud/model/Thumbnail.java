/*
 * Carries the address of one thumbnail image, read back through getUrl.
 */
package misabex.vellerex.com.cloud.model;

/**
 * One media$thumbnail entry of a feed; Gson fills url by its field name.
 */
public class Thumbnail {
    private String url;

    public String getUrl() {
        return this.url;
    }
}
