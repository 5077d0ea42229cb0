/*
 * Gson maps one feed entry onto title and media$group. The getters reach into those nested objects
 * for the picture address, the thumbnail address and the title text.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a photo feed. A plain photo has one media$content (the picture); a video has a
 * second one, the video itself, after the poster picture.
 */
public class Photo {
    @Expose
    @SerializedName("title")
    private $t title;
    @SerializedName("media$group")
    private MediaContentGroup mediaContentGroup;

    /**
     * The first media$content is the picture, also for a video entry.
     */
    public String getImageUrl() {
        // Needs a media$group with at least one image. There is no fallback when the entry has
        // none.
        return this.mediaContentGroup.getImages().get(0).getUrl();
    }

    public String getThumbUrl() {
        // Takes the first thumbnail, so it likewise needs a non-empty thumbnail list.
        return this.mediaContentGroup.getThumbnails().get(0).getUrl();
    }

    public MediaContentGroup getMediaContentGroup() {
        return this.mediaContentGroup;
    }

    public String getTitle() {
        // The title text sits in the $t field of the nested title object.
        return this.title.$t;
    }
}
