/*
 * Builds MediaStore image queries on external storage for either every image or one album bucket,
 * newest first by date taken. The static create method picks the query from the album and returns
 * a loader, and the private constructor makes create the only way in. Both queries fetch the same
 * four columns and drop images whose size is zero, while keeping rows with no recorded size.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Loads the cursor
 */
public final class AlbumCursorLoader extends CursorLoader {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private AlbumCursorLoader(Context context, Uri uri, String[] projection, String selection,
                              String[] args, String sortOrder) {
        super(context, uri, projection, selection, args, sortOrder);
    }

    public static CursorLoader create(Context context, AlbumInfo album) {
        if (album == null || AlbumInfo.ALL_BUCKET_ID.equals(album.bucketId)) {
            return new AlbumCursorLoader(
                    context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    MediaStore.Images.ImageColumns.SIZE + " > ? or " +
                            MediaStore.Images.Media.SIZE + " is null",
                    new String[]{"0"},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        // The parentheses are needed because AND binds tighter than OR; without them, null-size
        // rows from every bucket would match. For bucket "42" the arguments become {"42", "0"}.
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ? and (" + MediaStore.Images.ImageColumns.SIZE + " > ? or " +
                MediaStore.Images.Media.SIZE + " is null)";
        String[] args = new String[]{album.bucketId, "0"};
        return new AlbumCursorLoader(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                selection,
                args,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }
}
