/*
 * Top-level Gson wrapper mapping the response's "feed" object to an AlbumFeed.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.SerializedName;

public class AlbumResponse {
    @SerializedName("feed")
    private AlbumFeed albumFeed;

    public AlbumFeed getAlbumFeed() {
        return this.albumFeed;
    }
}
