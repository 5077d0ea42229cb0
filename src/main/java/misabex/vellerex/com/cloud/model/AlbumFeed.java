/*
 * Gson target whose "entry" array becomes the album list. The constructor starts that list empty,
 * so a response without the key gives an empty list, not null.
 */
package misabex.vellerex.com.cloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlbumFeed {
    @SerializedName("entry")
    @Expose
    private List<Album> albumList;

    public AlbumFeed() {
        this.albumList = new ArrayList();
    }

    public List<Album> getAlbumList() {
        return this.albumList;
    }
}
