package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;
import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CatalogSyncManager {
  ArrayList<SampleItem> categories =  new ArrayList<>();
  Context context;
  JsonDatabase jsonStore;
  SampleDatabase sampleStore;
  SyncStatusDatabase syncStatusStore;
  int pageNumber = 1;
  int categoryIndex = 0;



  public CatalogSyncManager(Context context) {
    this.context = context;
    sampleStore = new SampleDatabase(context);
    syncStatusStore = new SyncStatusDatabase(context);
    jsonStore = new JsonDatabase(context);
    imageCache = new ImageCacheDisk(context);
    String data = AssetReader.readAsset(context, "category.json");
    CategoryResponse response = new Gson().fromJson(data, CategoryResponse.class);
    ArrayList<SampleItem> offlineList = new ArrayList<>();
    offlineList.addAll(response.data.data);
    String s1 = "getAllCategory() -> Offline list size: " + offlineList.size();
    categories.addAll(offlineList);
  }

  /**
   * Syncs the sample items of each category, page by page.
   */
  public final void syncSamples() {
    try {
      String token = SessionManager.getInstance().getToken();
      if (token == null || token.length() == 0) {
        guestLogin(1);
        return;
      }
      int catId = 0;
      if (categories.size() > categoryIndex) {
        catId = categories.get(categoryIndex).catalogId;
      }
      if (catId == 0) {
        return;
      }
      int syncCatId = catId;

      SampleRequest sampleRequest = new SampleRequest();
      sampleRequest.setPage(pageNumber);
      sampleRequest.setCatalogId(syncCatId);
      sampleRequest.setItemCount(100);
      sampleRequest.setSubCategoryId(Integer.valueOf(context.getString(R.string.sticker_sub_cat_id)));
      Integer catalogId = Integer.valueOf(syncCatId);
      String lastSyncTime = "0";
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

      String jsonInputString = new Gson().toJson(sampleRequest, SampleRequest.class);
      Map<String, String> headers = new HashMap<>();
      headers.put("Authorization", "Bearer " + token);
      GsonRequest<SampleResponse> request = new GsonRequest<>(
        "http://203.0.113.10/app_backend/api/public/api/getJsonSampleDataWithLastSyncTime",
        jsonInputString,
        SampleResponse.class,
        headers,
        response -> {
          if (context != null && response != null && response.getData() != null && response.getData().getData() != null) {
            if (response.getData().getData().size() > 0) {
              String s = "Sample List :" + response.getData().getData().size();
              for (SampleItem sampleItem : response.getData().getData()) {
                sampleItem.catalogId = syncCatId;
                if (jsonStore != null && sampleStore != null) {
                  boolean exists = jsonStore.rowExists(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id", (long) sampleItem.jsonId);
                  if (exists) {
                    ContentResolver resolver = sampleStore.contentResolver;
                    Uri sampleUri = BusinessCardContentProvider.SAMPLE_CONTENT_URI;
                    ContentValues values = new ContentValues();
                    values.put("catalog_id", sampleItem.catalogId);
                    values.put("catalog_name", sampleItem.name);
                    values.put("sample_image", sampleItem.sampleImage);
                    values.put("is_cache", sampleItem.isCache);
                    values.put("is_featured", sampleItem.isFeatured);
                    values.put("is_free", sampleItem.isFree);
                    values.put("json_id", sampleItem.jsonId);
                    values.put("json_data", sampleItem.jsonData == null ? "" : sampleItem.jsonData.toString());
                    values.put("created_time", JsonDatabase.getCurrentTime());
                    values.put("updated_time", JsonDatabase.getCurrentTime());
                    resolver.update(sampleUri, values, "json_id =?", new String[]{String.valueOf(sampleItem.jsonId)});
                    sampleStore.contentResolver.notifyChange(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null);
                  } else {
                    sampleStore.insert(sampleItem);
                  }
                  cacheSampleImage(sampleItem.sampleImage, sampleItem.jsonId);
                }
              }
            }
            if (response.getData().getIsNextPage() != null && response.getData().getIsNextPage()) {
              pageNumber++;
              String s1 = "Call Next Page No. : " + pageNumber;
              syncSamples();
            } else {
              String s2 = "Catalog " + syncCatId + " Sample Sync Completed.";
              pageNumber = 1;
              Integer statusCatalogId = syncCatId;
              SyncStatusDatabase syncStatusStore = this.syncStatusStore;
              Cursor cursor1 = syncStatusStore.context.getContentResolver().query(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, new String[]{"sync_catalog_id"}, "sync_catalog_id = ?", new String[]{String.valueOf(statusCatalogId)}, null);
              Boolean exists;
              if (cursor1 == null || cursor1.getCount() <= 0) {
                if (cursor1 != null) {
                  cursor1.close();
                }
                String s3 = "row with catalog_id:" + statusCatalogId + " Not Exist";
                exists = false;
              } else {
                new StringBuilder().append("row with catalog_id:").append(statusCatalogId).append(" Exist");
                cursor1.close();
                exists = true;
              }
              if (exists) {
                Integer updateCatalogId = syncCatId;
                SyncStatusDatabase syncStatusStore2 = this.syncStatusStore;
                String lastSyncTime2 = response.getData().getLastSyncTime();
                if (lastSyncTime2 == null || lastSyncTime2.length() == 0) {
                  lastSyncTime2 = "0";
                }

                ContentValues values3 = new ContentValues();
                values3.put("last_sync_time", lastSyncTime2);
                syncStatusStore2.context.getContentResolver().update(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, values3, "sync_catalog_id =?", new String[]{String.valueOf(updateCatalogId)});
              } else {
                Integer syncCatId2 = syncCatId;
                SyncStatusDatabase syncStatusStore3 = this.syncStatusStore;
                String lastSyncTime3 = response.getData().getLastSyncTime();
                if (lastSyncTime3 == null || lastSyncTime3.length() == 0) {
                  lastSyncTime3 = "0";
                }
                Integer catalogId2 = syncCatId2;
                String catalogName = this.categories.size() > categoryIndex ?
                  this.categories.get(categoryIndex).name : "";

                ContentValues values = new ContentValues();
                values.put("last_sync_time", lastSyncTime3);
                values.put("sync_catalog_id", catalogId2);
                values.put("sync_catalog_name", catalogName);
                Uri result = syncStatusStore3.context.getContentResolver().insert(BusinessCardContentProvider.SYNC_STATUS_CONTENT_URI, values);
                new StringBuilder("insert syncStatus@ ").append(result);
              }

              categoryIndex++;
              syncSamples();
            }
          }
        },
        error -> {
          if (context != null) {
            if (error instanceof ApiError) {
              ApiError apiError = (ApiError) error;
              String s = "Status Code: " + apiError.getCode();
              // 400 also triggers a guest login; both 400 and 401 then retry
              switch (apiError.getCode()) {
                case 400:
                  guestLogin(1);
                  break;
                case 401:
                  break;
                default:
                  return;
              }
              String newToken = apiError.getErrCause();
              if (newToken != null && !newToken.isEmpty()) {
                SessionManager.getInstance().saveToken(newToken);
              }
              syncSamples();
            } else {
              ErrorReporter.report(error);
            }
          }
        });
      request.setShouldCache(false);
      request.setRetryPolicy(new DefaultRetryPolicy(Constants.syncIntervalMillis, 0, 1.0f));
      RequestQueueHolder.getInstance(context).add(request);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  final void guestLogin(int redirectType) {
    try {
      GsonRequest<LoginResponse> request = new GsonRequest<>(
        "http://203.0.113.10/app_backend/api/public/api/doLoginForGuest",
        "{}",
        LoginResponse.class,
        null,
        response -> {
          String token = response.getResponse().getSessionToken();
          if (token != null && token.length() > 0) {
            SessionManager.getInstance().saveToken(response.getResponse().getSessionToken());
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
            ErrorReporter.report(error);
          }
        });
      if (context != null) {
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.syncIntervalMillis, 0, 1.0f));
        RequestQueueHolder.getInstance(context).add(request);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private ImageCache imageCache;

  final void cacheSampleImage(final String url, final int jsonId) {
    try {
      if (imageCache == null) {
        imageCache = new ImageCacheDisk(context);
      }
      imageCache.loadBitmapWithOptions(url, new CacheFilter() {
        @Override
        public final boolean isEnabled() {
          return false;
        }

        @Override
        public final boolean accept(Object arg) {
          return false;
        }
      }, new CacheCallback() {
        @Override
        public final void onLoaded(Object resource, CacheResult result) {
          try {
            SampleItem sampleItem = new SampleItem();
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
      }, LoadPriority.LOW);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public final void syncDeletedJsonIds() {
    try {
      String token = SessionManager.getInstance().getToken();
      if (token == null || token.length() == 0) {
        guestLogin(2);
        return;
      }
      DeletedIdsRequest deletedIds = new DeletedIdsRequest();
      new Gson();
      ArrayList<Integer> allJsonIds = new ArrayList<>();
      Cursor cursor = sampleStore.contentResolver.query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, null, null, null, "updated_time ASC");
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            allJsonIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("json_id"))));
          } while (cursor.moveToNext());
        }
        cursor.close();
      }
      String s = " Total Json Id :" + String.valueOf(allJsonIds.size());
      deletedIds.setJsonIdList(allJsonIds);
      String jsonInputString = new Gson().toJson(deletedIds, DeletedIdsRequest.class);
      Map<String, String> headers = new HashMap<>();
      headers.put("Authorization", "Bearer " + token);
      GsonRequest<DeletedIdsResponse> request = new GsonRequest<>(
        "http://203.0.113.10/app_backend/api/public/api/getDeletedJsonId",
        jsonInputString,
        DeletedIdsResponse.class,
        headers,
        idResponse -> {
          String s2 = "Data:" + idResponse.getData();
          if (context != null && idResponse.getData() != null && idResponse.getData() != null && idResponse.getData().ids != null && idResponse.getData().ids.size() > 0) {
            String s1 = "Delete Json Id List :" + idResponse.getData().ids.size();
            for (Integer val : idResponse.getData().ids) {
              if (jsonStore != null && sampleStore != null) {
                boolean exists = jsonStore.rowExists(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id", (long) val);
                if (exists) {
                  StringBuilder append = new StringBuilder();
                  append.append(val).append("Exist !!");
                  int jsonId = val;
                  sampleStore.contentResolver.delete(BusinessCardContentProvider.SAMPLE_CONTENT_URI, "json_id = " + jsonId, null);
                } else {
                  StringBuilder append2 = new StringBuilder();
                  append2.append(val).append("Not Exist !!");
                }
              }
            }
          }
        },
        error -> {
          if (context != null) {
            if (error instanceof ApiError) {
              ApiError apiError = (ApiError) error;
              String status = "Status Code: " + apiError.getCode();
              // 400 also triggers a guest login; both 400 and 401 then retry
              switch (apiError.getCode()) {
                case 400:
                  guestLogin(2);
                  break;
                case 401:
                  break;
                default:
                  return;
              }
              String newToken = apiError.getErrCause();
              if (newToken != null && !newToken.isEmpty()) {
                SessionManager.getInstance().saveToken(newToken);
              }
              syncDeletedJsonIds();
            } else {
              ErrorReporter.report(error);
            }
          }
        });
      request.setShouldCache(false);
      request.setRetryPolicy(new DefaultRetryPolicy(Constants.syncIntervalMillis, 0, 1.0f));
      RequestQueueHolder.getInstance(context).add(request);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public final void recacheAllSamples() {
    ArrayList<SampleItem> nonCacheItems = new ArrayList<>();
    if (sampleStore != null) {
      Iterator<SampleItem> it = sampleStore.loadNonCache().iterator();
      while (it.hasNext()) {
        SampleItem t = it.next();
        cacheSampleImage(t.sampleImage, t.jsonId);
      }
    }
  }
}
