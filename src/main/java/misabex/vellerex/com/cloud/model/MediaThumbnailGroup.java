/*
 * Gson mapping that keeps only a media group's "media$thumbnail" list. The list starts empty, so
 * an absent key leaves it empty rather than null.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaThumbnailGroup {
    @SerializedName("media$thumbnail")
    @Expose
    public List<Thumbnail> thumbnails = new ArrayList();

    public List<Thumbnail> getThumbnails() {
        return this.thumbnails;
    }
}
