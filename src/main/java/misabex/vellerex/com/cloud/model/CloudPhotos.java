/*
 * Serializable holder for one media item: an image path, a video flag and a video path. The
 * constructor assigns all three fields, so the empty-string initializer on the video path never
 * survives construction. The path is whatever the caller passes, null included, and the boxed flag
 * can also be null.
 */
package misabex.vellerex.com.cloud.model;

import java.io.Serializable;

public class CloudPhotos implements Serializable {
    private String ImagePath;
    private String VideoPath = "";
    private Boolean video;

    public CloudPhotos(String ImagePath, Boolean video, String VideoPath) {
        this.ImagePath = ImagePath;
        this.video = video;
        this.VideoPath = VideoPath;
    }

    public String getImagePath() {
        return this.ImagePath;
    }

    public Boolean getVideo() {
        return this.video;
    }

    public String getVideoPath() {
        return this.VideoPath;
    }

    public void setImagePath(String imagePath) {
        this.ImagePath = imagePath;
    }

    public void setVideo(Boolean video) {
        this.video = video;
    }

    public void setVideoPath(String VideoPath) {
        this.VideoPath = VideoPath;
    }
}
