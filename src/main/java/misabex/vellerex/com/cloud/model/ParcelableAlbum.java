/*
 * Copies the two fields of an Album into a Parcelable so they can travel inside an Intent, and
 * rebuilds them on the receiving side through CREATOR.
 */
package misabex.vellerex.com.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The id and title of an Album, carried to PhotosActivity as the "album_arg" extra.
 */
public class ParcelableAlbum implements Parcelable {
    /**
     * Android finds this static field by name when unmarshalling. createFromParcel hands the
     * parcel to the private constructor.
     */
    public static final Creator<ParcelableAlbum> CREATOR = new Creator<ParcelableAlbum>() {
        public ParcelableAlbum createFromParcel(Parcel in) {
            return new ParcelableAlbum(in);
        }

        public ParcelableAlbum[] newArray(int size) {
            return new ParcelableAlbum[size];
        }
    };

    private final String id;
    private final String title;

    public ParcelableAlbum(Album album) {
        this.id = album.getId();
        this.title = album.getTitle();
    }

    private ParcelableAlbum(Parcel in) {
        // Reads in the same order that writeToParcel writes, id then title. Changing one order
        // without the other swaps the two values.
        this.id = in.readString();
        this.title = in.readString();
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }
}
