/*
 * Top-level Gson wrapper mapping the response's "feed" object to a PhotoFeed.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.SerializedName;

public class PhotoResponse {
    @SerializedName("feed")
    private PhotoFeed photoFeed;

    public PhotoFeed getPhotoFeed() {
        return this.photoFeed;
    }
}
