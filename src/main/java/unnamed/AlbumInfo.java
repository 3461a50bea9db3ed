/*
 * Parcelable description of one image album: its bucket id, name and cover path, plus a cover id
 * and an image count. CREATOR rebuilds instances through the protected Parcel constructor. That
 * constructor must read fields in the same order writeToParcel writes them: bucket id, cover id,
 * name, count, path.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Album Information.
 */
public final class AlbumInfo implements Parcelable {
    /**
     * Sentinel bucket id meaning all images; AlbumCursorLoader skips the bucket filter when it
     * sees it.
     */
    public static final String ALL_BUCKET_ID = "-1";
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
    public final String bucketId;
    private final long coverId;
    private final String name;
    private final long imageCount;
    private final String coverPath;

    protected AlbumInfo(Parcel in) {
        bucketId = in.readString();
        coverId = in.readLong();
        name = in.readString();
        imageCount = in.readLong();
        coverPath = in.readString();
    }

    /**
     * Sets no cover id (-1) and a zero image count.
     */
    public AlbumInfo(String bucketId, String name, String previewPath) {
        super();
        this.bucketId = bucketId;
        this.coverId = -1;
        this.name = name;
        this.imageCount = 0;
        this.coverPath = previewPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeLong(coverId);
        dest.writeString(name);
        dest.writeLong(imageCount);
        dest.writeString(coverPath);
    }
}
