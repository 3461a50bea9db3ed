/*
 * Saves a JSON string as a new re-edit row through the content provider on a background thread. It
 * stamps the creation and update times, then notifies observers of the inserted row's URI.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.core.database.providers.BusinessCardContentProvider;

public final class JsonStorage {
    private Context context;
    public ContentResolver contentResolver;

    public JsonStorage(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    public final void saveJsonData(final String json) {
        // AsyncTask.execute queues the work on the shared serial executor, so this returns before
        // the insert and saves run in call order.
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("json_data", json);
                    // The two timestamps come from separate calls and can differ if the clock
                    // ticks between them.
                    contentValues.put("created_time", RowChecker.currentTimestamp());
                    contentValues.put("updated_time", RowChecker.currentTimestamp());
                    Uri insert = contentResolver.insert(BusinessCardContentProvider.RE_EDIT_CONTENT_URI, contentValues);
                    JsonStorage.this.contentResolver.notifyChange(insert, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
