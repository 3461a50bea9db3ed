/*
 * Pulls sample cards from the backend one catalog at a time, stores them in the sample content
 * provider, caches their images, and deletes rows the server reports as removed. The constructor
 * loads the category list once from the bundled category.json. syncSamples walks that list using
 * the shared pageNumber and categoryIndex fields. It requests one page per call and calls itself
 * again from the response callback until no next page is reported, then records the returned sync
 * time and moves to the next category. Both network syncs need a session token; without one,
 * guestLogin fetches a token and re-enters the caller chosen by its redirect code.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.core.database.providers.BusinessCardContentProvider;
import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CatalogSyncManager {
  /**
   * Categories parsed from the asset, read by position through categoryIndex while syncing.
   */
  ArrayList<Card> categories =  new ArrayList<>();
  Context context;
  RowChecker jsonStore;
  WallpaperRepository sampleStore;
  ContextHolder syncStatusStore;
  /**
   * 1-based page of the category currently being requested; reset to 1 once that category reports
   * no next page.
   */
  int pageNumber = 1;
  /**
   * Position in categories of the catalog being synced; once it passes the list size, catId stays
   * 0 and the chain ends.
   */
  int categoryIndex = 0;



  /**
   * Reads and parses category.json synchronously; the asset must contain data.categoryList,
   * because the parsed response is dereferenced without checks.
   */
  public CatalogSyncManager(Context context) {
    this.context = context;
    sampleStore = new WallpaperRepository(context);
    syncStatusStore = new ContextHolder(context);
    jsonStore = new RowChecker(context);
    imageCache = new GlideImageLoader(context);
    String data = AssetReader.readAsset(context, "category.json");
    CategoryListResponse response = new Gson().fromJson(data, CategoryListResponse.class);
    ArrayList<Card> offlineList = new ArrayList<>();
    offlineList.addAll(response.data.categoryList);
    categories.addAll(offlineList);
  }

  /**
   * Syncs the sample items of each category, page by page.
   */
  public final void syncSamples() {
    // Anything thrown here, such as a non-numeric sub-category resource, is only printed, so that
    // sync step ends silently.
    try {
      String token = SessionManager.getInstance().getSessionToken();
      // Redirect code 1 makes the guest login re-enter this method once a token arrives.
      if (token == null || token.length() == 0) {
        guestLogin(1);
        return;
      }
      int catId = 0;
      // Past the end of the list, catId stays 0 and the return below stops the recursion.
      if (categories.size() > categoryIndex) {
        catId = categories.get(categoryIndex).catalogId;
      }
      if (catId == 0) {
        return;
      }
      int syncCatId = catId;

      CatalogSyncInfo sampleRequest = new CatalogSyncInfo();
      sampleRequest.setPage(pageNumber);
      sampleRequest.setCatalogId(syncCatId);
      // Up to 100 items per page.
      sampleRequest.setItemCount(100);
      sampleRequest.setSubCategoryId(Integer.valueOf(context.getString(R.string.sticker_sub_cat_id)));
      Integer catalogId = Integer.valueOf(syncCatId);
      // "0" is sent when this catalog has no recorded time, and also when the stored time is
      // blank.
      String lastSyncTime = "0";
      // Only the newest last_sync_time row for this catalog is read, limited to one by the sort
      // clause.
      Cursor cursor = syncStatusStore.context.getContentResolver().query(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, new String[]{"last_sync_time"}, "sync_catalog_id =?", new String[]{String.valueOf(catalogId)}, "last_sync_time DESC LIMIT 1");
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        String timeStamp = cursor.getString(cursor.getColumnIndex("last_sync_time"));
        cursor.close();
        if (timeStamp != null && timeStamp.trim().length() != 0) {
          lastSyncTime = timeStamp.trim();
        }
      } else if (cursor != null) {
        cursor.close();
      }
      sampleRequest.setLastSyncTime(lastSyncTime);

      String jsonInputString = new Gson().toJson(sampleRequest, CatalogSyncInfo.class);
      Map<String, String> headers = new HashMap<>();
      headers.put("Authorization", "Bearer " + token);
      ApiRequest<CardListResponse> request = new ApiRequest<>(
        AppConstants.serverUrl + "/app_backend/api/public/api/getJsonSampleDataWithLastSyncTime",
        jsonInputString,
        CardListResponse.class,
        headers,
        response -> {
          if (context != null && response != null && response.getData() != null && response.getData().getData() != null) {
            if (response.getData().getData().size() > 0) {
              for (Card sampleItem : response.getData().getData()) {
                // Each item is stamped with the catalog being synced before it is stored.
                sampleItem.catalogId = syncCatId;
                if (jsonStore != null && sampleStore != null) {
                  // Upsert by json_id: an existing row has every column rewritten, created_time
                  // included; otherwise a new row is inserted.
                  boolean exists = jsonStore.rowExists(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id", (long) sampleItem.jsonId);
                  if (exists) {
                    ContentResolver resolver = sampleStore.resolver;
                    Uri sampleUri = BusinessCardContentProvider.SAMPLE_CONTENT_URI;
                    ContentValues values = new ContentValues();
                    values.put("catalog_id", sampleItem.catalogId);
                    values.put("catalog_name", sampleItem.name);
                    values.put("sample_image", sampleItem.sampleImage);
                    values.put("is_cache", sampleItem.isCache);
                    values.put("is_featured", sampleItem.isFeatured);
                    values.put("is_free", sampleItem.isFree);
                    values.put("json_id", sampleItem.jsonId);
                    // A null data field is stored as an empty string, not as JSON.
                    values.put("json_data", sampleItem.data == null ? "" : new Gson().toJson(sampleItem.data));
                    values.put("created_time", RowChecker.currentTimestamp());
                    values.put("updated_time", RowChecker.currentTimestamp());
                    resolver.update(sampleUri, values, "json_id =?", new String[]{String.valueOf(sampleItem.jsonId)});
                    sampleStore.resolver.notifyChange(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null);
                  } else {
                    sampleStore.insert(sampleItem);
                  }
                  // Image caching starts for each stored item, whether it was updated or inserted,
                  // and finishes asynchronously.
                  cacheSampleImage(sampleItem.sampleImage, sampleItem.jsonId);
                }
              }
            }
            // A null isNextPage counts as the last page.
            if (response.getData().getIsNextPage() != null && response.getData().getIsNextPage()) {
              pageNumber++;
              syncSamples();
            } else {
              pageNumber = 1;
              // Looks up the status row so each catalog is updated in place rather than getting a
              // second row.
              Cursor statusCursor = syncStatusStore.context.getContentResolver().query(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, new String[]{"sync_catalog_id"}, "sync_catalog_id = ?", new String[]{String.valueOf(syncCatId)}, null);
              Boolean exists;
              if (statusCursor == null || statusCursor.getCount() <= 0) {
                if (statusCursor != null) {
                  statusCursor.close();
                }
                exists = false;
              } else {
                statusCursor.close();
                exists = true;
              }
              if (exists) {
                String newSyncTime = response.getData().getLastSyncTime();
                // A missing server time is stored as "0", so the next run for this catalog
                // requests everything again.
                if (newSyncTime == null || newSyncTime.length() == 0) {
                  newSyncTime = "0";
                }

                ContentValues values = new ContentValues();
                values.put("last_sync_time", newSyncTime);
                syncStatusStore.context.getContentResolver().update(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, values, "sync_catalog_id =?", new String[]{String.valueOf(syncCatId)});
              } else {
                String newSyncTime = response.getData().getLastSyncTime();
                if (newSyncTime == null || newSyncTime.length() == 0) {
                  newSyncTime = "0";
                }
                String catalogName = this.categories.size() > categoryIndex ?
                  this.categories.get(categoryIndex).name : "";

                ContentValues values = new ContentValues();
                values.put("last_sync_time", newSyncTime);
                values.put("sync_catalog_id", syncCatId);
                values.put("sync_catalog_name", catalogName);
                syncStatusStore.context.getContentResolver().insert(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, values);
              }

              // Moves on to the next category; pageNumber was already reset to 1 above.
              categoryIndex++;
              syncSamples();
            }
          }
        },
        error -> {
          if (context != null) {
            if (error instanceof ApiError) {
              ApiError apiError = (ApiError) error;
              // 400 logs in as guest, which retries; 401 retries with the token it carries
              switch (apiError.getCode()) {
                case 400:
                  guestLogin(1);
                  return;
                case 401:
                  break;
                default:
                  return;
              }
              // If the 401 carries no token in its cause, the chain stops here with no retry.
              String newToken = apiError.getErrCause();
              if (newToken != null && !newToken.isEmpty()) {
                SessionManager.getInstance().setSessionToken(newToken);
                syncSamples();
              }
            } else {
              ErrorMessageUtil.getErrorMessage(error);
            }
          }
        });
      request.setShouldCache(false);
      // Timeout is AppConstants.syncIntervalMillis with zero retries and a backoff multiplier of
      // 1.0, so a timeout goes straight to the error listener.
      request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, 1.0f));
      RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * redirectType 1 resumes syncSamples, 2 resumes syncDeletedJsonIds, and any other value only
   * stores the token.
   */
  final void guestLogin(int redirectType) {
    try {
      ApiRequest<SessionResponse> request = new ApiRequest<>(
        AppConstants.serverUrl + "/app_backend/api/public/api/doLoginForGuest",
        "{}",
        SessionResponse.class,
        null,
        response -> {
          String token = response.getResponse().getSessionToken();
          // With an empty token, nothing is stored and no redirect happens, so the calling sync
          // ends.
          if (token != null && token.length() > 0) {
            SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
            switch (redirectType) {
              case 1:
                syncSamples();
                break;
              case 2:
                syncDeletedJsonIds();
                break;
              default:
                break;
            }
          }

        },
        error -> {
          String resPonse = error.getMessage();
          String s = "doGuestLoginRequest Response:" + resPonse;
          if (context != null) {
            ErrorMessageUtil.getErrorMessage(error);
          }
        });
      if (context != null) {
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, 1.0f));
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private ImageLoader imageCache;

  /**
   * Loads the image at low priority; on success, the row with this jsonId is recorded as cached.
   */
  final void cacheSampleImage(final String url, final int jsonId) {
    try {
      if (imageCache == null) {
        imageCache = new GlideImageLoader(context);
      }
      imageCache.loadBitmapWithOptions(url, new RequestListener() {
        @Override
        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
          // Returning false from both listener callbacks leaves Glide to deliver the result to the
          // target below.
          return false;
        }

        @Override
        public final boolean onResourceReady(Object arg, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
          return false;
        }
      }, new SimpleTarget() {
        @Override
        public final void onResourceReady(Object resource, Transition transition) {
          try {
            // A partial Card holding only url, jsonId and isCache 1 is passed to
            // updateCacheStatus.
            Card sampleItem = new Card();
            sampleItem.sampleImage = url;
            sampleItem.isCache = 1;
            sampleItem.jsonId = jsonId;
            if (sampleStore != null) {
              sampleStore.updateCacheStatus(sampleItem);
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }, Priority.LOW);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends every stored json_id to the server and deletes locally each id that the response lists.
   */
  public final void syncDeletedJsonIds() {
    try {
      String token = SessionManager.getInstance().getSessionToken();
      if (token == null || token.length() == 0) {
        // Redirect code 2 makes the guest login re-enter this method.
        guestLogin(2);
        return;
      }
      JsonIdListHolder deletedIds = new JsonIdListHolder();
      ArrayList<Integer> allJsonIds = new ArrayList<>();
      // All sample rows, oldest update first; only json_id is read from each.
      Cursor cursor = sampleStore.resolver.query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null, null, null, "updated_time ASC");
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            allJsonIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("json_id"))));
          } while (cursor.moveToNext());
        }
        cursor.close();
      }
      deletedIds.setJsonIdList(allJsonIds);
      String jsonInputString = new Gson().toJson(deletedIds, JsonIdListHolder.class);
      Map<String, String> headers = new HashMap<>();
      headers.put("Authorization", "Bearer " + token);
      ApiRequest<JsonIdResponse> request = new ApiRequest<>(
        AppConstants.serverUrl + "/app_backend/api/public/api/getDeletedJsonId",
        jsonInputString,
        JsonIdResponse.class,
        headers,
        idResponse -> {
          String s2 = "Data:" + idResponse.getData();
          if (context != null && idResponse.getData() != null && idResponse.getData() != null && idResponse.getData().jsonIdList != null && idResponse.getData().jsonIdList.size() > 0) {
            for (Integer val : idResponse.getData().jsonIdList) {
              if (jsonStore != null && sampleStore != null) {
                // Deletes only ids that still have a local row.
                boolean exists = jsonStore.rowExists(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id", (long) val);
                if (exists) {
                  int jsonId = val;
                  sampleStore.resolver.delete(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id = " + jsonId, null);
                }
              }
            }
          }
        },
        error -> {
          if (context != null) {
            if (error instanceof ApiError) {
              ApiError apiError = (ApiError) error;
              // 400 logs in as guest, which retries; 401 retries with the token it carries
              switch (apiError.getCode()) {
                case 400:
                  guestLogin(2);
                  return;
                case 401:
                  break;
                default:
                  return;
              }
              String newToken = apiError.getErrCause();
              if (newToken != null && !newToken.isEmpty()) {
                SessionManager.getInstance().setSessionToken(newToken);
                syncDeletedJsonIds();
              }
            } else {
              ErrorMessageUtil.getErrorMessage(error);
            }
          }
        });
      request.setShouldCache(false);
      request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, 1.0f));
      RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts a new image download for each card that loadNonCache returns; each success marks its
   * row as cached.
   */
  public final void recacheAllSamples() {
    if (sampleStore != null) {
      Iterator<Card> it = sampleStore.loadNonCache().iterator();
      while (it.hasNext()) {
        Card t = it.next();
        cacheSampleImage(t.sampleImage, t.jsonId);
      }
    }
  }
}
