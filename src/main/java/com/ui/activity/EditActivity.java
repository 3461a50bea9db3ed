/*
 * Shows a preview of one template and, when its Edit button is tapped, sends the user either
 * through a photo picker or straight into an editor activity. The template comes from intent
 * extras. When the launch is marked offline it is parsed from a JSON string; otherwise it is
 * fetched from the backend with a bearer session token, after a guest login when no token is
 * stored. After a fetch, every image the template references is preloaded, and Edit stays disabled
 * until all of those loads succeed. For sessions that are not ad-free an interstitial may show
 * first, and closing it continues the same flow. The jsonData field carries the template between
 * the fetch, the click handler, the permission callback and the picker launch.
 */
package com.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.obgallarylib.activity.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdManager;
import unnamed.ApiError;
import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.CatalogSyncInfo;
import unnamed.ErrorMessageUtil;
import unnamed.FullscreenActivity;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.ImageSticker;
import unnamed.JsonResponse;
import unnamed.JsonTemplate;
import unnamed.PickerConfig;
import unnamed.PickerOptions;
import unnamed.RequestQueueHolder;
import unnamed.Screen;
import unnamed.SessionManager;
import unnamed.SessionResponse;
import unnamed.Sticker;

public class EditActivity extends FullscreenActivity implements View.OnClickListener {
    /**
     * These views hold the loading state. While a fetch runs, progressBar and disableView show and
     * editButton is disabled. When every image load succeeds, both are hidden and the button is
     * enabled. A failure shows retryLayout and hides progressBar.
     */
    View disableView;
    TextView editButton;
    ProgressBar progressBar;
    LinearLayout retryLayout;
    private ImageLoader imageLoader;
    private TextView proLabel;
    private ImageView closeButton;
    private ImageView frontCard;
    private String jsonString;
    private int orientation;
    /**
     * Template id from the json_id extra (default 0), kept so Retry and the re-login paths can
     * fetch the same template again.
     */
    private int jsonId;
    /**
     * Value 1 means the template arrives as JSON in the json_obj extra and no network fetch is
     * made; any other value leads to fetchJsonData.
     */
    private int isOffline;
    private String sampleImage;
    private InterstitialAd interstitialAd;
    private AdManager adHelper;
    /**
     * From the re_edit_id extra, default -1. Only -1 lets handleJsonData route through the photo
     * picker; any other value opens the editor directly. It is also passed on to the picker and to
     * the editor.
     */
    private int reEditId;

    /**
     * The current template. It is set from offline JSON in onCreate, replaced by each fetch
     * response, and read when Edit is tapped or storage permission is granted. While it is null,
     * handleJsonData does nothing.
     */
    JsonTemplate jsonData;
    /**
     * imageCount is how many images the last fetch response asked Glide to load, and
     * loadedImageCount is how many have succeeded. Both are reset at the start of each response,
     * and Edit is enabled at the moment they become equal.
     */
    int imageCount = 0;
    int loadedImageCount = 0;


    /**
     * For ad-free sessions onCreate never creates interstitialAd, so this does nothing.
     */
    final void loadInterstitialAd() {

        if (interstitialAd != null)
            interstitialAd.loadAd(AdManager.buildAdRequest());
    }

    /**
     * Decides where a tap on Edit leads. The template must have a non-null image-sticker list,
     * otherwise nothing happens. If at least one entry is non-null and this is not a re-edit
     * (reEditId == -1), storage permissions are checked and the picker opens, either now or from
     * onRequestPermissionsResult. Otherwise the template goes straight to openEditorActivity. For
     * example, a list [sticker, null] counts 1 and leads to the picker, while [null] counts 0 and
     * opens the editor.
     */
    private void handleJsonData(JsonTemplate jsonObj) {
        if (jsonObj != null && jsonObj.getImageStickerJson() != null) {

            int imageCollageSticker = 0;

            for (ImageSticker imageSticker : jsonObj.getImageStickerJson()) {
                if (imageSticker != null) {
                    imageCollageSticker++;
                }
            }
            if (imageCollageSticker > 0
                    && jsonObj.getImageStickerJson() != null
                    && jsonObj.getImageStickerJson().size() > 0 && reEditId == -1) {
                // Stored before the permission request because the permission callback opens the
                // picker from this field, not from the argument.
                this.jsonData = jsonObj;
                List<String> permissionsToRequest = new ArrayList<>();
                // Each call appends the permission only when it is not yet granted, so the list
                // ends with zero, one or two entries.
                requestPermissionIfMissing(permissionsToRequest,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);

                requestPermissionIfMissing(permissionsToRequest,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Request code 123 matches the case handled in onRequestPermissionsResult.
                if (permissionsToRequest.size() > 0)
                    ActivityCompat.requestPermissions(EditActivity.this,
                            permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                            123);
                else {

                    // Both branches open the picker with the stored template.
                    if (AppConstants.maxRetries == 1)
                        openPhotoPicker(jsonData);
                    else {
                        openPhotoPicker(jsonData);
                    }
                }
            } else {
                openEditorActivity(jsonObj);
            }
        }
    }

    /**
     * Appends the permission to the list when it is not granted. Returns true when it is already
     * granted, or when it is missing and the system says a rationale should be shown. Returns
     * false only for a missing permission with no rationale.
     */
    private boolean requestPermissionIfMissing(List<String> listOfPermission,
                                               String permission) {
        boolean showRationale = false;
        if (ContextCompat.checkSelfPermission(EditActivity.this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            listOfPermission.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(EditActivity.this,
                    permission)) {
                showRationale = false;
            } else {
                showRationale = true;
            }

        } else {
            //permission already granted
            showRationale = true;
        }
        return showRationale;

    }

    /**
     * Obtains a guest session by posting an empty JSON object. If the response holds a non-empty
     * token, it is stored and fetchJsonData runs again with the same id, which can now find the
     * token; a null or empty token ends the flow with no change to the views. A network error
     * shows Retry and hides progress. Anything thrown while building or queueing the request is
     * only printed.
     */
    private void loginAsGuest(final int jsonId) {

        try{
            //doLoginForGuest Request

            ApiRequest jsonRequest = new ApiRequest<SessionResponse>(AppConstants.serverUrl + "/app_backend/api/public/api/doLoginForGuest","{}" ,SessionResponse.class, null, new Response.Listener<SessionResponse>() {
                @Override
                public void onResponse(SessionResponse response) {

                    String session_token = response.getResponse().getSessionToken();
                    if(session_token != null && session_token.length() > 0){
                        SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());

                        fetchJsonData(jsonId);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    EditActivity activity =EditActivity.this;
                    if(activity !=null){
                        // The returned message is not displayed; only the Retry layout tells the
                        // user the call failed.
                        ErrorMessageUtil.getErrorMessage(error);
                        retryLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                }
            });

            EditActivity activity = EditActivity.this;

            if (activity != null) {
                jsonRequest.setShouldCache(false);
                // The timeout is AppConstants.syncIntervalMillis with zero retries, so a single
                // slow attempt goes straight to the error listener.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Picks the editor from the template's shape. Width minus height <= 0 (portrait or square)
     * gives 1, and a wider template gives 0; for example 1080x1920 gives -840, so 1. When that
     * value equals AppConstants.portraitOrientation, EditorActivity starts, otherwise
     * LandScapEditorActivity does. Both get orientation, re_edit_id and the serialized template
     * inside a "bundle" extra, and this activity finishes so it is not left behind the editor. A
     * null template does nothing.
     */
    private void openEditorActivity(JsonTemplate jsonObj) {
        if (jsonObj != null) {
            int orientationTemp = 1;

            float diff = jsonObj.getWidth() - jsonObj.getHeight();
            if (diff <= 0) {
                orientationTemp = 1;
            } else {
                orientationTemp = 0;
            }

            if (orientationTemp == AppConstants.portraitOrientation) {
                Intent intent = new Intent(EditActivity.this, EditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", orientationTemp);
                bundle.putInt("re_edit_id", reEditId);
                bundle.putSerializable("json_obj", jsonObj);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(EditActivity.this, LandScapEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", orientationTemp);
                bundle.putInt("re_edit_id", reEditId);
                bundle.putSerializable("json_obj", jsonObj);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Configures and launches the picker for this template. The picker options go into the static
     * PickerConfig.options, and Screen.init gets that options' context. The maximum selection is
     * the number of non-null image stickers in the jsonData field, not in the argument, so callers
     * set jsonData first; three non-null slots out of four allow three photos. The template and
     * reEditId travel as extras, and the result comes back to onActivityResult under request code
     * 223.
     */
    private void openPhotoPicker(JsonTemplate jsonObj) {
        try {

            // This local hides the imageCount field, so counting here leaves the preload counters
            // untouched.
            int imageCount = 0;
            PickerOptions.PickerOptionsBuilder pickerOptionsBuilder = new PickerOptions.PickerOptionsBuilder();
            pickerOptionsBuilder.context = EditActivity.this;
            pickerOptionsBuilder.imageLoader = new GlideImageLoader(EditActivity.this);
            pickerOptionsBuilder.toolbarColor = ContextCompat.getColor(EditActivity.this, R.color.colorPrimary);
            pickerOptionsBuilder.navigationIcon = R.drawable.ic_back_white;
            pickerOptionsBuilder.toolbarTitleColor = ContextCompat.getColor(EditActivity.this, R.color.white);
            PickerOptions pickerOptions = new PickerOptions(pickerOptionsBuilder);
            PickerConfig.options = pickerOptions;

            Screen.init(PickerConfig.options.context);
            for (ImageSticker imageSticker : jsonData.getImageStickerJson()) {
                if (imageSticker != null) {
                    imageCount++;
                }
            }

            PickerConfig pickerConfig = new PickerConfig(EditActivity.this);
            pickerConfig.minSelection = -1;                //Minimum selection
            pickerConfig.maxSelection = imageCount;                 //Maximum selection
            pickerConfig.spanCount = AppConstants.columnCount;            //Column size
            pickerConfig.mode = 1;
            pickerConfig.template = jsonObj;
            pickerConfig.reEditId = reEditId;
            try {
                if (PickerConfig.options != null) {
                    Intent intent = new Intent();
                    intent.putExtra("PARAM_MIN_COUNT", pickerConfig.minSelection);
                    intent.putExtra("PARAM_MAX_COUNT", pickerConfig.maxSelection);
                    intent.putExtra("PARAM_MODE", pickerConfig.mode);
                    intent.putExtra("PARAM_SELECTED", pickerConfig.pickedPaths);
                    intent.putExtra("PARAM_ROW_COUNT", pickerConfig.spanCount);
                    intent.putExtra("PARAM_SHOW_CAMERA", pickerConfig.enableCamera);
                    intent.putExtra("PARAM_CUSTOM_PICK_TEXT_RES", pickerConfig.sendLabelRes);
                    intent.putExtra("PARAM_FILE_CHOOSE_INTERCEPTOR",
                            pickerConfig.selectionLimit);
                    intent.putExtra("selected_json_obj", pickerConfig.template);
                    intent.putExtra("re_edit_id", pickerConfig.reEditId);

                    // The picker starts from the static PickerConfig.activity when it is set,
                    // otherwise from the config's fragment. With neither, no picker opens and
                    // nothing is reported.
                    if (PickerConfig.activity != null) {
                        intent.setClass(PickerConfig.activity, PhotoPickerActivity.class);
                        PickerConfig.activity.startActivityForResult(intent, 223);
                    } else if (pickerConfig.fragment != null) {
                        intent.setClass(pickerConfig.fragment.getActivity(), PhotoPickerActivity.class);
                        pickerConfig.fragment.startActivityForResult(intent, 223);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one template from the backend. Without a stored token it hands over to loginAsGuest,
     * which calls back here once a token exists. With a token it posts the id as JSON with a
     * Bearer header. A response resets the counters, replaces jsonData and starts loading every
     * referenced image. Errors may refresh the session and fetch again, and otherwise they expose
     * Retry.
     */
    public void fetchJsonData(final int jsonId) {

        try {
            String sessionToken = SessionManager.getInstance().getSessionToken();
            if (sessionToken != null && sessionToken.length() != 0) {
                CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
                catalogSyncInfo.setJsonId(jsonId);

                //call api
                String fetchJsonDataRequestJson = new Gson().toJson(catalogSyncInfo, CatalogSyncInfo.class);
                Map<String, String> headerParams = new HashMap<>();
                headerParams.put("Authorization", "Bearer " + sessionToken);
                ApiRequest fetchJsonDataRequest = new ApiRequest<JsonResponse>(AppConstants.serverUrl + "/app_backend/api/public/api/getJsonData", fetchJsonDataRequestJson, JsonResponse.class, headerParams, new Response.Listener<JsonResponse>() {
                    @Override
                    public void onResponse(JsonResponse response) {

                        if (EditActivity.this != null) {

                            if (response.getData() != null) {

                                response.getData().setIsOffline(0);

                                JsonTemplate data = response.getData();
                                ArrayList<String> imageList = new ArrayList<>();
                                try {

                                    // The counters restart at zero so a response after Retry or
                                    // re-login does not add to counts from an earlier attempt.
                                    imageList.clear();
                                    imageCount = 0;
                                    loadedImageCount = 0;
                                    jsonData = data;
                                    if (data != null) {


                                        // Collects server-relative paths in this order:
                                        // background, image stickers, stickers, frame, then sample
                                        // image. Background, sticker, frame and sample entries
                                        // skip null and empty strings; image-sticker entries skip
                                        // only null.
                                        if (data.getBackgroundJson() != null && data.getBackgroundJson().getBackgroundImage() != null &&
                                                !data.getBackgroundJson().getBackgroundImage().equals(""))
                                            imageList.add(data.getBackgroundJson().getBackgroundImage());

                                        if (data.getImageStickerJson() != null) {
                                            for (ImageSticker sticker : data.getImageStickerJson()) {
                                                if (sticker.getImageStickerImage() != null)
                                                    imageList.add(sticker.getImageStickerImage());
                                            }
                                        }

                                        if (data.getStickerJson() != null) {
                                            for (Sticker sticker : data.getStickerJson()) {
                                                if (sticker.getStickerImage() != null && !sticker.getStickerImage().equals(""))
                                                    imageList.add(sticker.getStickerImage());
                                            }
                                        }

                                        if (data.getFrameJson() != null) {
                                            if (data.getFrameJson().getFrameImage() != null
                                                    && !data.getFrameJson().getFrameImage().equals(""))
                                                imageList.add(data.getFrameJson().getFrameImage());
                                        }

                                        if (data.getSampleImg() != null && data.getSampleImg() != null
                                                && !data.getSampleImg().equals(""))
                                            imageList.add(data.getSampleImg());
                                    }

                                    // This total is the target for the success callback. For
                                    // example, a background, two image stickers, one sticker and a
                                    // frame give 5, and the fifth successful load enables Edit.
                                    // With an empty list no load starts, so no callback enables
                                    // the button.
                                    imageCount = imageList.size();

                                    for (String imgUrl : imageList) {
                                        try {

                                            if (imageLoader == null) {
                                                imageLoader = new GlideImageLoader(EditActivity.this);
                                            }

                                            // Each path is appended to the server's image-bucket
                                            // URL and loaded at IMMEDIATE priority into an empty
                                            // target. The bitmaps are not displayed; only the load
                                            // events matter.
                                            imageLoader.loadBitmapWithOptions(AppConstants.serverUrl + "/app_backend/image_bucket/resource/" + imgUrl, new RequestListener() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                                                            // After one failure the success count can no longer
                                                            // reach imageCount in this attempt, so Edit stays
                                                            // disabled until a retried fetch loads everything.
                                                            retryLayout.setVisibility(View.VISIBLE);
                                                            progressBar.setVisibility(View.GONE);
                                                            // Returning false lets Glide pass the result on to
                                                            // the target as usual.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                            loadedImageCount++;
                                                            if (imageCount == loadedImageCount) {
                                                                progressBar.setVisibility(View.GONE);
                                                                disableView.setVisibility(View.GONE);
                                                                editButton.setEnabled(true);
                                                            }

                                                            return false;
                                                        }
                                                    }, new SimpleTarget() {
                                                        @Override
                                                        public void onResourceReady(Object resource, Transition transition) {

                                                        }
                                                    }
                                                    ,
                                                    Priority.IMMEDIATE
                                            );
                                        } catch (Throwable e) {
                                            e.printStackTrace();

                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                            }


                        }

                    }
                }, new Response.ErrorListener() {
                    // An ApiError with code 400 starts a guest login. Code 401 with a non-empty
                    // cause stores that cause as the new token and fetches again. Other codes do
                    // nothing extra. Any other failure shows its message in a Snackbar anchored on
                    // the Edit button. In every case Retry is shown and progress hidden, even
                    // while a re-login or a new fetch is under way.
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        if (EditActivity.this != null) {

                            if (e instanceof ApiError) {
                                ApiError apiErr = (ApiError) e;

                                switch (apiErr.getCode()) {
                                    case 400:
                                        loginAsGuest(jsonId);
                                        break;
                                    case 401:
                                        String errAuthInfo = apiErr.getErrCause();
                                        if (errAuthInfo != null && !errAuthInfo.isEmpty()) {
                                            SessionManager.getInstance().setSessionToken(errAuthInfo);

                                            fetchJsonData(jsonId);
                                        }
                                        break;
                                    default:
                                        break;
                                }


                            } else {
                                String requestErrMsg = ErrorMessageUtil.getErrorMessage(e);
                                Snackbar.make(editButton, requestErrMsg, Snackbar.LENGTH_LONG).show();
                            }

                            retryLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                });


                // Besides the JSON body, the request carries a URL under api_name and the same
                // request JSON under request_json.
                fetchJsonDataRequest.addParam("api_name", AppConstants.serverUrl + "/app_backend/api/public/api/getJsonSampleDataWithLastSyncTime");
                fetchJsonDataRequest.addParam("request_json", fetchJsonDataRequestJson);

                // Caching is turned off and any cached entry for this key is dropped, so each
                // call, including each Retry, goes to the network. The retry policy matches the
                // guest login: one attempt.
                fetchJsonDataRequest.setShouldCache(false);
                Cache cache = RequestQueueHolder.getInstance(EditActivity.this).getRequestQueue().getCache();
                cache.invalidate(fetchJsonDataRequest.getCacheKey(), false);
                fetchJsonDataRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(EditActivity.this).addToRequestQueue(fetchJsonDataRequest);
            } else {
                loginAsGuest(jsonId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the picker's result. For request code 223 with RESULT_OK, the template returned in
     * the bg_image_res extra opens in the editor. A cancel, or a result without that extra, leaves
     * the user on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 223:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null && data.hasExtra("bg_image_res")) {
                            JsonTemplate jsonObj = (JsonTemplate) data.getSerializableExtra("bg_image_res");
                            openEditorActivity(jsonObj);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }

    }

    /**
     * For Edit, ad-free sessions go on at once. Otherwise a loaded interstitial is shown and the
     * flow continues from onAdClosed; when no ad is ready, another load starts and the flow
     * continues without an ad.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.btnEdit:

                if (SessionManager.getInstance().isAdFree()) {
                    handleJsonData(jsonData);
                } else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        loadInterstitialAd();
                        handleJsonData(jsonData);
                    }
                }

                // Disabling Edit for 1000 ms drops repeat taps that would start the flow twice.
                editButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editButton.setEnabled(true);
                    }
                }, 1000);

                break;
            case R.id.btnClose:
                finish();
                break;
            // Retry restores the loading state and fetches the same jsonId again.
            case R.id.btnReTry:


                progressBar.setVisibility(View.VISIBLE);
                disableView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                editButton.setEnabled(false);
                fetchJsonData(jsonId);


                break;
        }
    }


    /**
     * Builds the preview from intent extras. The defaults are: orientation landscapeOrientation,
     * json_id 0, is_offline 0, re_edit_id -1. A non-empty sample image is shown in frontCard with
     * listeners that change nothing. The interstitial exists only for sessions that are not
     * ad-free. Click listeners are attached last, after either the offline template is ready or
     * the fetch has been queued.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new GlideImageLoader(getApplicationContext());
        adHelper = new AdManager(this);
        setContentView(R.layout.fragment_edit_card);

        disableView = findViewById(R.id.layDisableView);
        editButton = (TextView) findViewById(R.id.btnEdit);
        proLabel = (TextView) findViewById(R.id.proLabel);
        closeButton = (ImageView) findViewById(R.id.btnClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        frontCard = (ImageView) findViewById(R.id.frontCard);
        retryLayout = (LinearLayout) findViewById(R.id.btnReTry);

        Intent jsonIntent = getIntent();
        if (jsonIntent != null) {

            Gson gson = new Gson();
            jsonString = jsonIntent.getStringExtra("json_obj");
            orientation = jsonIntent.getIntExtra("orientation", AppConstants.landscapeOrientation);
            jsonId = jsonIntent.getIntExtra("json_id", 0);
            isOffline = jsonIntent.getIntExtra("is_offline", 0);
            sampleImage = jsonIntent.getStringExtra("sample_img");
            reEditId = jsonIntent.getIntExtra("re_edit_id", -1);

            // Only offline launches parse json_obj; online launches ignore it and rely on the
            // fetch.
            if (isOffline == 1) {
                JsonTemplate jsonObj = gson.fromJson(jsonString, JsonTemplate.class);
                if (jsonObj != null) {
                    jsonData = jsonObj;
                }
            }

            if (sampleImage != null && !sampleImage.equals("")) {

                imageLoader.loadPathInto(frontCard,
                        sampleImage, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }
                        });
            }
        }


        // This listener continues to handleJsonData after an ad shown from onClick is closed.
        if (!SessionManager.getInstance().isAdFree()) {

            interstitialAd = new InterstitialAd(this);

            // set the ad unit ID
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // A new ad is requested before continuing so one may be ready for the next
                    // tap.
                    loadInterstitialAd();
                    handleJsonData(jsonData);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }


        // An offline launch whose JSON yields no template changes no views here and makes no
        // fetch.
        if (isOffline == 1) {
            if (jsonData != null) {
                progressBar.setVisibility(View.GONE);
                disableView.setVisibility(View.GONE);
                editButton.setEnabled(true);
            }
        } else {

            progressBar.setVisibility(View.VISIBLE);
            disableView.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            editButton.setEnabled(false);
            fetchJsonData(jsonId);
        }


        editButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);

    }


    /**
     * Answers the request made in handleJsonData (code 123). Both storage permissions start as
     * granted and are overwritten only by entries the system returned, because only the missing
     * ones were requested. For example, if READ was already granted and only WRITE was asked for
     * and allowed, both read as granted and the picker opens. Any denial shows a short toast and
     * leaves the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (AppConstants.maxRetries == 1)
                        openPhotoPicker(jsonData);
                    else {
                        openPhotoPicker(jsonData);
                    }

                } else {
                    // Permission Denied

                    Toast.makeText(getApplicationContext(),
                            R.string.err_permission_denied,
                            Toast.LENGTH_SHORT).show();

                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }


}
