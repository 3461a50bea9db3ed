/*
 * Holds an id, display name and file path read from a media-store cursor row, and is Parcelable so
 * it can travel in intents and bundles. fromCursor looks columns up by name. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them: id, display
 * name, then path.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public final class MediaItem implements Parcelable {
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public final MediaItem createFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        @Override
        public final MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    private final long id;
    private final String displayName;
    public final String path;

    private MediaItem(long id, String displayName, String path) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
    }

    protected MediaItem(Parcel parcel) {
        this.id = parcel.readLong();
        this.displayName = parcel.readString();
        this.path = parcel.readString();
    }

    public static MediaItem fromCursor(Cursor cursor) {
        // Each column must be in the cursor's projection; getColumnIndex returns -1 for a missing
        // one, and the getter then fails.
        return new MediaItem(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("_display_name")), cursor.getString(cursor.getColumnIndex("_data")));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.displayName);
        parcel.writeString(this.path);
    }
}
