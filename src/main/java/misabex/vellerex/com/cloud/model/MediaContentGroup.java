/*
 * Gson mapping for a media group with two lists: media entries under "media$content" and
 * thumbnails under "media$thumbnail". Both start empty, so a missing key leaves an empty list
 * rather than null.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaContentGroup {
    @SerializedName("media$content")
    @Expose
    public List<MediaContent> images = new ArrayList();
    @SerializedName("media$thumbnail")
    @Expose
    public List<Thumbnail> thumbnails = new ArrayList();

    public List<MediaContent> getImages() {
        return this.images;
    }

    public List<Thumbnail> getThumbnails() {
        return this.thumbnails;
    }
}
