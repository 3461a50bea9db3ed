package unnamed;

import android.content.ContentValues;

import com.core.database.providers.BusinessCardContentProvider;

/**
 * Runnable that writes the Card's isCache to every row with its jsonId and refreshes updated_time.
 */
public final class WallpaperRepository$2 implements Runnable {
    final WallpaperRepository this$0;
    final Card val$Card;

    public WallpaperRepository$2(WallpaperRepository this$0, Card val$Card) {
        this.this$0 = this$0;
        this.val$Card = val$Card;
    }

    @Override
    public final void run() {
        try {

            Card wallpaper = val$Card;
            ContentValues values = new ContentValues();
            values.put("is_cache", wallpaper.isCache);
            values.put("updated_time", RowChecker.currentTimestamp());
            this$0.resolver.update(BusinessCardContentProvider.SAMPLE_CONTENT_URI, values, "json_id =?", new String[]{
                    String.valueOf(val$Card.jsonId)
            });
            // Notifies on the whole table URI, and does so even when no row matched.
            this$0.resolver.notifyChange(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
