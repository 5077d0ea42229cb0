// Stand-in for GiraffePlayer2's tcking.github.com.giraffeplayer2.VideoInfo (the library is not served):
// what a player plays (uri, title) and the fingerprint that names its player in PlayerManager.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    private final Uri uri;
    private String title;

    VideoInfo(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** One player per video: the fingerprint is the video's uri. */
    public String getFingerprint() {
        return uri.toString();
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(title);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            VideoInfo info = new VideoInfo((Uri) in.readParcelable(Uri.class.getClassLoader()));
            info.title = in.readString();
            return info;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
