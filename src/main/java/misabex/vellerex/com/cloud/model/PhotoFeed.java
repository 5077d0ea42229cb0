/*
 * Maps the feed's "entry" array to Photo objects. The initializer gives an empty list when the key
 * is absent.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhotoFeed {
    @SerializedName("entry")
    @Expose
    private List<Photo> photoList = new ArrayList();

    public List<Photo> getPhotoList() {
        return this.photoList;
    }
}
