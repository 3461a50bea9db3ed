package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;

/* Inserts a wallpaper row and notifies observers */

public final class WallpaperRepository$1 implements Runnable {
    /**
     * Outer repository whose resolver does the insert.
     */
    final WallpaperRepository this$0;
    final Card val$Card;

    public WallpaperRepository$1(WallpaperRepository this$0, Card val$Card) {
        this.this$0 = this$0;
        this.val$Card = val$Card;
    }

    @Override
    public final void run() {
        try {

            Card Card = val$Card;
            ContentValues values = new ContentValues();
            values.put("catalog_id", Card.catalogId);
            values.put("catalog_name", Card.name);
            values.put("sample_image", Card.sampleImage);
            values.put("is_cache", Card.isCache);
            values.put("is_featured", Card.isFeatured);
            values.put("is_free", Card.isFree);
            values.put("json_id", Card.jsonId);
            // A null data is stored as an empty string, so rows inserted here never hold a null
            // json_data.
            values.put("json_data", Card.data == null ? "" : new Gson().toJson(Card.data));
            // Two separate calls, so created_time and updated_time can differ if a second boundary
            // falls between them.
            values.put("created_time", RowChecker.currentTimestamp());
            values.put("updated_time", RowChecker.currentTimestamp());
            Uri uri = this$0.resolver.insert(BusinessCardContentProvider.SAMPLE_CONTENT_URI, values);
            new StringBuilder("insert wallpaper @ - ").append(uri);
            this$0.resolver.notifyChange(uri, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
