/*
 * Stores and reads wallpaper Card records in the provider's sample table through one
 * ContentResolver. Writes run on AsyncTask's background executor, stamp times from RowChecker, and
 * call notifyChange so that observers can reload. The three readers run on the calling thread and
 * map each returned row back into a new Card, parsing json_data with Gson into a JsonTemplate. The
 * featured and per-catalog lists keep only cached rows, most recently updated first; the
 * non-cached list is ordered by ascending json_id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Reads wallpaper rows of the BusinessCardContentProvider table into Card objects. The resolver is
 * public because CatalogSyncManager also queries and writes through it.
 */
public final class WallpaperRepository {
    public ContentResolver resolver;
    private Context context;

    public WallpaperRepository(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
    }

    /* Inserts a wallpaper row and notifies observers */
    public final void insert(final Card card) {
        // AsyncTask.execute queues the work and returns at once, so the caller cannot tell when
        // the insert finishes or whether it succeeded.
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                try {

                    ContentValues values = new ContentValues();
                    values.put("catalog_id", card.catalogId);
                    values.put("catalog_name", card.name);
                    values.put("sample_image", card.sampleImage);
                    values.put("is_cache", card.isCache);
                    values.put("is_featured", card.isFeatured);
                    values.put("is_free", card.isFree);
                    values.put("json_id", card.jsonId);
                    // A null data object is stored as an empty string. On read, Gson.fromJson
                    // returns null for empty input, so that Card comes back with null data.
                    values.put("json_data", card.data == null ? "" : new Gson().toJson(card.data));
                    // The two timestamps come from separate calls, so they can differ by a second
                    // if the clock ticks between them.
                    values.put("created_time", RowChecker.currentTimestamp());
                    values.put("updated_time", RowChecker.currentTimestamp());
                    Uri uri = resolver.insert(BusinessCardContentProvider.SAMPLE_CONTENT_URI, values);
                    // Observers are notified on the row URI that insert returned.
                    resolver.notifyChange(uri, null);

                } catch (Throwable e) {
                    // Any failure, including a provider error, is only printed, and the card is
                    // not retried.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Writes the Card's isCache to every row with its jsonId and refreshes updated_time, on a
     * background thread.
     */
    public final void updateCacheStatus(final Card card) {
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                try {

                    ContentValues values = new ContentValues();
                    values.put("is_cache", card.isCache);
                    values.put("updated_time", RowChecker.currentTimestamp());
                    // jsonId is bound as its decimal text, so 42 matches rows whose json_id is 42.
                    resolver.update(BusinessCardContentProvider.SAMPLE_CONTENT_URI, values, "json_id =?", new String[]{
                            String.valueOf(card.jsonId)
                    });
                    // This notifies the whole table URI, because update returns a count rather
                    // than a row URI.
                    resolver.notifyChange(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null);

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns an empty list, never null, when the query gives no cursor or no rows.
     */
    public final ArrayList<Card> loadFeatured() {
        Gson gson = new Gson();
        ArrayList<Card> featuredItems = new ArrayList<>();
        Card card;
/* Featured wallpaper list*/
        Cursor cursor = resolver.query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null, "is_cache = ? AND is_featured = ?", new String[]{"1", "1"}, "updated_time DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    card = new Card();
                    card.catalogId = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                    card.name = cursor.getString(cursor.getColumnIndex("catalog_name"));
                    card.sampleImage = cursor.getString(cursor.getColumnIndex("sample_image"));
                    card.jsonId = cursor.getInt(cursor.getColumnIndex("json_id"));
                    // The stored JSON text is parsed back into a JsonTemplate; an empty string
                    // yields null.
                    card.data = gson.fromJson(cursor.getString(cursor.getColumnIndex("json_data")), JsonTemplate.class);
                    // Flags are read back as ints. The query has already restricted is_cache and
                    // is_featured to 1 for these rows.
                    card.isCache = cursor.getInt(cursor.getColumnIndex("is_cache"));
                    card.isFeatured = cursor.getInt(cursor.getColumnIndex("is_featured"));
                    card.isFree = cursor.getInt(cursor.getColumnIndex("is_free"));
                    featuredItems.add(card);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after the loop, including when it had no rows.
            cursor.close();
        }
/* Featured wallpaper list*/
        return featuredItems;
    }

    /**
     * Returns the cached cards of one catalog, most recently updated first, with catalogId bound
     * as text. The list is empty when nothing matches.
     */
    public final ArrayList<Card> loadByCatalog(int catalogId) {
        Gson gson = new Gson();
        ArrayList<Card> cards = new ArrayList<>();
        Card card;
/* Cached wallpaper list*/
        Cursor cursor = resolver.query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null, "is_cache = ? AND " + "catalog_id" + " = ?", new String[]{"1", String.valueOf(catalogId)}, "updated_time DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    card = new Card();
                    card.catalogId = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                    card.name = cursor.getString(cursor.getColumnIndex("catalog_name"));
                    card.sampleImage = cursor.getString(cursor.getColumnIndex("sample_image"));
                    card.jsonId = cursor.getInt(cursor.getColumnIndex("json_id"));
                    // Same mapping as loadFeatured, so an empty json_data again gives a Card with
                    // null data.
                    card.data = gson.fromJson(cursor.getString(cursor.getColumnIndex("json_data")), JsonTemplate.class);
                    card.isCache = cursor.getInt(cursor.getColumnIndex("is_cache"));
                    card.isFeatured = cursor.getInt(cursor.getColumnIndex("is_featured"));
                    card.isFree = cursor.getInt(cursor.getColumnIndex("is_free"));
                    cards.add(card);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
/* Cached wallpaper list*/
        return cards;
    }

    /**
     * Returns the cards whose is_cache is 0, in ascending json_id order. The query runs on the
     * calling thread.
     */
    public final ArrayList<Card> loadNonCache() {
        Gson gson = new Gson();
        ArrayList<Card> cards = new ArrayList<>();
        Card card;
        /* Non Cached wallpaper list*/
        Cursor cursor = resolver.query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null, "is_cache = ?", new String[]{"0"}, "json_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    card = new Card();
                    card.catalogId = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                    card.name = cursor.getString(cursor.getColumnIndex("catalog_name"));
                    card.sampleImage = cursor.getString(cursor.getColumnIndex("sample_image"));
                    card.jsonId = cursor.getInt(cursor.getColumnIndex("json_id"));
                    card.data = gson.fromJson(cursor.getString(cursor.getColumnIndex("json_data")), JsonTemplate.class);
                    card.isCache = cursor.getInt(cursor.getColumnIndex("is_cache"));
                    card.isFeatured = cursor.getInt(cursor.getColumnIndex("is_featured"));
                    card.isFree = cursor.getInt(cursor.getColumnIndex("is_free"));
                    cards.add(card);
                } while (cursor.moveToNext());
            }
            // Closing the cursor here also covers an empty result, so the list is returned empty
            // rather than null.
            cursor.close();
        }
/* Non Cached wallpaper list*/
        return cards;
    }
}
