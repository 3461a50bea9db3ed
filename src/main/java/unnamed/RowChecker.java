/*
 * Checks whether a content provider has any row where one column equals a given id. Also formats
 * the current time as a timestamp string.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RowChecker {
    /**
     * One static formatter is shared by all callers. It uses the default locale and produces
     * 24-hour text in the form yyyy-MM-dd HH:mm:ss.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private ContentResolver resolver;

    /*++++++++++++++++++++++++++++++  Constructor  +++++++++++++++++++++++++++++++++*/
    public RowChecker(Context context) {
        resolver = context.getContentResolver();
    }

    /*++++++++++++++++++++++++++++++ Check rowExist in DB or Not  +++++++++++++++++++++++++++++++++*/
    public final Boolean rowExists(final Uri uri, final String columnName, final Long id) {
        Boolean isExist = false;
        // The id is bound as text, so 42 becomes "42". A null Long becomes the string "null"
        // rather than SQL NULL.
        Cursor cursor = resolver.query(uri, null, columnName + " = ?",
                new String[]{
                        String.valueOf(id)
                }, null);
        // A null cursor, or one with no rows, gives false. Every non-null cursor is closed before
        // returning.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return isExist;
    }

    /*++++++++++++++++++++++++++++++  Get Current Timestamp  +++++++++++++++++++++++++++++++++*/
    public static String currentTimestamp() {
        Date currentDateTime = new Date();
        return dateFormat.format(currentDateTime);
    }
}
