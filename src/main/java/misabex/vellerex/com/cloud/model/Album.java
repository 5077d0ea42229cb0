/*
 * Gson-mapped album entry whose id and title arrive as small objects each holding one string,
 * which getId and getTitle unwrap. getThumbUrl reads the URL of the first thumbnail in the media
 * group.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Album {
    @Expose
    @SerializedName("gphoto$id")
    public $t id;
    @SerializedName("media$group")
    private MediaThumbnailGroup mediaThumbnailGroup;
    @Expose
    @SerializedName("title")
    public $t title;

    public String getId() {
        return this.id.$t;
    }

    /**
     * Indexes element 0 directly, so a missing media group or an empty thumbnail list throws here.
     */
    public String getThumbUrl() {
        return this.mediaThumbnailGroup.getThumbnails().get(0).getUrl();
    }

    public String getTitle() {
        return this.title.$t;
    }

    public void setId($t id) {
        this.id = id;
    }

    public void setTitle($t title) {
        this.title = title;
    }
}
