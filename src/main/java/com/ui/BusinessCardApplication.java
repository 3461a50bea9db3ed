/*
 * Sets up process-wide state when the app starts and kicks off background network work. onCreate
 * reads category ids and a file-name prefix from resources into static fields, initializes the
 * database and SessionManager preferences, and starts ads and crash reporting. It registers the
 * device if SessionManager says it is not yet registered, then starts catalog sync.
 * fetchAdvertisements and loginAsGuest call each other: a missing or rejected session token leads
 * to a guest login, whose token is stored before the ad fetch is retried. Fetched ad images are
 * preloaded with Glide, and SessionManager's advertise-available flag is set once every expected
 * image has loaded.
 */
package com.ui;

import android.app.Application;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdItem;
import unnamed.ApiError;
import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppContextHolder;
import unnamed.AppInfo;
import unnamed.BaseResponse;
import unnamed.CatalogSyncInfo;
import unnamed.CatalogSyncManager;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;
import unnamed.DeviceRegistrar;
import unnamed.ErrorMessageUtil;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.LinkCategoryResponse;
import unnamed.RequestQueueHolder;
import unnamed.SessionManager;
import unnamed.SessionResponse;

public class BusinessCardApplication extends Application {

    /**
     * Created in onCreate; the ad callbacks recreate it if it is null when they run.
     */
    private ImageLoader imageLoader;

    /**
     * These defaults hold only until onCreate overwrites them from string resources.
     */
    public static String imageFilePrefix = "AllImages";
    public static String appName = "All";
    public static int bgSubCategoryId = 100;
    public static int stickerSubCategoryId = 95;
    public static int frameSubCategoryId = 98;

    private CatalogSyncManager startupHelper = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Whitespace is stripped from the app name, so "My App" becomes "MyApp" and the prefix
        // "MyApp_".
        appName = getString(R.string.app_name).replaceAll("\\s+", "");
        imageFilePrefix = appName + "_";
        // Each id resource must be a plain integer string, otherwise parseInt throws and startup
        // fails.
        bgSubCategoryId = Integer.parseInt(getString(R.string.bg_sub_cat_id));
        stickerSubCategoryId = Integer.parseInt(getString(R.string.sticker_sub_cat_id));
        frameSubCategoryId = Integer.parseInt(getString(R.string.frame_sub_cat_id));

        imageLoader = new GlideImageLoader(getApplicationContext());

        // The database helper must be initialized before getInstance is used.
        DatabaseHelper.initialize(getApplicationContext());
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SessionManager sessionManager = SessionManager.getInstance();
        // SessionManager gets its context, its preferences file (named after the package) and its
        // editor here, before anything below reads session flags or the token.
        Context context = sessionManager.context = getApplicationContext();
        sessionManager.sharedPreferences = sessionManager.context.getSharedPreferences(context.getApplicationInfo().packageName, sessionManager.mode);
        sessionManager.editor = sessionManager.sharedPreferences.edit();
        AppContextHolder.context = getApplicationContext();

        MobileAds.initialize(this, getString(R.string.ad_mob_app_id));

        startupHelper = new CatalogSyncManager(this);

        // Registration runs here only while the stored flag is false; the success and failure
        // handlers set that flag the same way as the token-refresh service, so a failed attempt is
        // retried at the next start.
        if (!SessionManager.getInstance().isDeviceRegistered()) {
            DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            DeviceInfo deviceInfo = new DeviceInfo();
            AppInfo appInfo = new AppInfo(this);
            appInfo.collectInfo();
            deviceInfo.setDeviceRegId(refreshedToken);
            deviceInfo.setSubCatId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
            appInfo.populateDeviceInfo(deviceInfo);

            String deviceRequest = new Gson().toJson(deviceInfo, DeviceInfo.class);

            ApiRequest<BaseResponse> deviceApiRequest =
                    new ApiRequest<BaseResponse>(
                            AppConstants.serverUrl + "/ob_photolab_backend/api/public/api/registerUserDeviceByDeviceUdid",
                            deviceRequest,
                            BaseResponse.class,
                            null,
                            new Response.Listener<BaseResponse>() {
                                @Override
                                public void onResponse(BaseResponse response) {
                                    new StringBuilder("Response: Device Id: ").append(response.getMessage());
                                    SessionManager.getInstance().setDeviceRegistered(true);
                                }
                            }
                            , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new StringBuilder("Response:").append(error.getMessage());
                            SessionManager.getInstance().setDeviceRegistered(false);
                        }
                    });
            // Not cached, so each attempt reaches the server.
            deviceApiRequest.setShouldCache(false);
            RequestQueueHolder.getInstance(this)
                    .addToRequestQueue(deviceApiRequest);
        }

        Fabric.with(this, new Crashlytics());

        // Ad fetching starts here and continues through network callbacks after onCreate returns.
        fetchAdvertisements();

        startupHelper.syncDeletedJsonIds();
        startupHelper.syncSamples();
        startupHelper.recacheAllSamples();
    }

    /**
     * Counters shared by all image callbacks of the ad fetch; expectedImageCount is set from the
     * ad list and loadedImageCount grows by one per image delivered.
     */
    int expectedImageCount = 0;
    int loadedImageCount = 0;

    /**
     * Requests the ad link list for the sticker sub-category, page 1, with the stored session
     * token as a bearer header. Without a token it defers to loginAsGuest, which calls back into
     * this method once a token is stored.
     */
    private void fetchAdvertisements() {
        String existingToken = SessionManager.getInstance().getSessionToken();

        if (existingToken == null || existingToken.length() == 0) { // No session token yet: log in as guest first.
            loginAsGuest();
        } else {
            CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
            catalogSyncInfo.setPage(1);
            catalogSyncInfo.setSubCategoryId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
            catalogSyncInfo.setType("Android");

            Gson gsonObject = new Gson();

            String request = gsonObject.toJson(catalogSyncInfo, CatalogSyncInfo.class);

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + existingToken);

            ApiRequest<LinkCategoryResponse> apiRequest =
                    new ApiRequest<LinkCategoryResponse>(
                            AppConstants.serverUrl + "/ob_photolab_backend/api/public/api/getLink",
                            request,
                            LinkCategoryResponse.class,
                            headers,
                            new Response.Listener<LinkCategoryResponse>() {
                                @Override
                                public void onResponse(LinkCategoryResponse response) {
                                    if (BusinessCardApplication.this != null) {
                                        // When the response, its list or the list contents are
                                        // missing or empty, nothing is preloaded and the advertise
                                        // flag is left unchanged.
                                        if (response.getResponse() != null && response.getResponse().linkList != null && response.getResponse().linkList.size() > 0) {

                                            // Each ad preloads two images: the compressed image and the app logo thumbnail.
                                            BusinessCardApplication.this.expectedImageCount = (response).getResponse().linkList.size() * 2;

                                            // For example, three ads give an expected count of
                                            // six, and the flag is set when the sixth image
                                            // arrives.
                                            for (AdItem adItem : response.getResponse().linkList) {
                                                try {
                                                    if (imageLoader == null) {
                                                        imageLoader = new GlideImageLoader(BusinessCardApplication.this);
                                                    }
                                                    // Both listener methods return false, so Glide still
                                                    // delivers successful loads to the target below and
                                                    // handles failures itself.
                                                    imageLoader.loadBitmapWithOptions(adItem.getCompressedImg(), new RequestListener() {
                                                                @Override
                                                                public boolean onResourceReady(Object data, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                                    return false;
                                                                }
                                                            }, new SimpleTarget() {
                                                                @Override
                                                                public void onResourceReady(Object resource, Transition transition) {
                                                                    // Only successful loads increment the counter, so
                                                                    // one failed image keeps the count short of the
                                                                    // total and this fetch does not set the flag.
                                                                    loadedImageCount++;
                                                                    if (expectedImageCount == loadedImageCount) {
                                                                        SessionManager.getInstance().setAdvertiseAvailable(true);

                                                                    }
                                                                }
                                                            }, Priority.IMMEDIATE
                                                    );
                                                } catch (Throwable throwable) {
                                                    // A failure to start one load is printed, and the
                                                    // loop still goes on with the logo and the remaining
                                                    // ads.
                                                    throwable.printStackTrace();
                                                }


                                                // The logo thumbnail load mirrors the
                                                // compressed-image load and shares the same counter.
                                                try {
                                                    if (imageLoader == null) {
                                                        imageLoader = new GlideImageLoader(BusinessCardApplication.this);
                                                    }
                                                    imageLoader.loadBitmapWithOptions(adItem.getAppLogoThumbnailImg(), new RequestListener() {
                                                                @Override
                                                                public boolean onResourceReady(Object data, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                                    return false;
                                                                }
                                                            }, new SimpleTarget() {
                                                                @Override
                                                                public void onResourceReady(Object resource, Transition transition) {
                                                                    loadedImageCount++;
                                                                    // Both targets increment the same counter, so
                                                                    // compressed images and logos count alike toward the
                                                                    // total.
                                                                    if (expectedImageCount == loadedImageCount) {
                                                                        SessionManager.getInstance().setAdvertiseAvailable(true);

                                                                    }
                                                                }
                                                            }, Priority.IMMEDIATE
                                                    );
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new StringBuilder("Response:").append(error.getMessage());
                            if (BusinessCardApplication.this != null) {
                                // Only the server's ApiError carries a status code; other Volley
                                // errors are just passed to ErrorMessageUtil.
                                if (error instanceof ApiError) {
                                    ApiError e = (ApiError) error;

                                    switch (e.getCode()) {
                                        case 400:
                                            // A 400 obtains a fresh guest session, whose success
                                            // handler repeats this fetch.
                                            loginAsGuest();
                                            break;
                                        case 401:
                                            // On a 401 the error cause is read as a replacement
                                            // token; if it is non-empty it is saved and the fetch
                                            // is sent again, otherwise the fetch stops.
                                            String newToken = e.getErrCause();
                                            if (newToken != null && !newToken.isEmpty()) {
                                                SessionManager.getInstance().setSessionToken(newToken);

                                                // The retry rereads the token from SessionManager,
                                                // so saving it first is what makes the new token
                                                // take effect.
                                                fetchAdvertisements();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    ErrorMessageUtil.getErrorMessage(error);
                                }
                            }
                        }
                    });

            if (this != null) {
                // The endpoint and the JSON body are also attached as named parameters through
                // addParam.
                apiRequest.addParam("api_name", AppConstants.serverUrl + "/ob_photolab_backend/api/public/api/getLink");
                apiRequest.addParam("request_json", request);
                // Caching is on, but the existing entry is invalidated with fullExpire false,
                // which in Volley marks it as needing a refresh without discarding it, so a cached
                // reply may be delivered before the network one.
                apiRequest.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(BusinessCardApplication.this).getRequestQueue().getCache();
                cache.invalidate(apiRequest.getCacheKey(), false);
                // The timeout is AppConstants.syncIntervalMillis with zero retries, so a timed-out
                // request goes straight to the error handler.
                apiRequest.setRetryPolicy(new DefaultRetryPolicy(
                        AppConstants.syncIntervalMillis,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(BusinessCardApplication.this)
                        .addToRequestQueue(apiRequest);
            }
        }
    }

    /**
     * Posts an empty JSON object without headers to get a guest session. A non-empty token in the
     * reply is stored and fetchAdvertisements is called again, this time taking its token branch;
     * an empty token or any error ends the chain.
     */
    private void loginAsGuest() {
        ApiRequest<SessionResponse> apiRequest = new ApiRequest<SessionResponse>(
                AppConstants.serverUrl + "/ob_photolab_backend/api/public/api/doLoginForGuest",
                "{}",
                SessionResponse.class,
                null,
                new Response.Listener<SessionResponse>() {
                    @Override
                    public void onResponse(SessionResponse response) {
                        String sessionToken = response.getResponse().getSessionToken();
                        if (sessionToken != null && sessionToken.length() > 0) {
                            SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());

                            // This call comes only after the token is saved, because
                            // fetchAdvertisements rereads the token from SessionManager.
                            fetchAdvertisements();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new StringBuilder("doGuestLoginRequest Response:").append(error.getMessage());
            }
        });
        // Not cached, so each login asks the server for a new token; it uses the same timeout and
        // zero-retry policy as the ad fetch.
        apiRequest.setShouldCache(false);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConstants.syncIntervalMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getApplicationContext())
                .addToRequestQueue(apiRequest);
    }

}
