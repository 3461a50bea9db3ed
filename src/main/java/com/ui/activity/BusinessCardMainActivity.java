/*
 * Home screen that shows card templates in tabs, an advert slideshow loaded from the server, and
 * banner and interstitial ads, and that checks in-app billing to decide whether ads are shown.
 * onCreate binds the views, starts the slideshow on the shared handler, builds the category list
 * (a Featured entry plus categories from a bundled asset), fills the pager, requests advert links
 * and starts billing setup. Billing setup registers a purchase receiver and queries inventory, and
 * the inventory listener writes the ad-free flags to SessionManager, which onResume and onPause
 * read later. loadAdvertise and guestLogin call each other: a missing or rejected token leads to a
 * guest login, which stores a new token and retries. onDestroy unregisters the receiver and
 * disposes the billing helper.
 */
package com.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdManager;
import unnamed.AdvertisePagerAdapter;
import unnamed.ApiError;
import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppListFragment;
import unnamed.AppUtils;
import unnamed.AssetReader;
import unnamed.Card;
import unnamed.CategoryListResponse;
import unnamed.CatalogSyncInfo;
import unnamed.ErrorMessageUtil;
import unnamed.FullscreenActivity;
import unnamed.GlideImageLoader;
import unnamed.IabBroadcastReceiver;
import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.ImageListFragment;
import unnamed.Inventory;
import unnamed.JsonListHolder;
import unnamed.JsonTemplate;
import unnamed.LinkCategoryResponse;
import unnamed.Purchase;
import unnamed.RequestQueueHolder;
import unnamed.SavedDraftFragment;
import unnamed.SessionManager;
import unnamed.SessionResponse;
import unnamed.SettingsFragment;

public class BusinessCardMainActivity extends FullscreenActivity implements View.OnClickListener,
        IabBroadcastReceiver.IabBroadcastListener
{
    /**
     * Replaced on each setupPager call; openSelectedItem reads its currentFragment to find the
     * page the user is looking at.
     */
    private FragmentAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager advertisePager;
    private CirclePageIndicator advertiseIndicator;
    private ImageView emptyView, moreAppButton, settingButton;
    private RelativeLayout buttonsLayout, advertiseLayout;
    private FloatingActionButton myCollectionButton;

    private AdManager adRequestHelper;

    private AdView adView;

    private Runnable slideshowRunnable;

    public InterstitialAd interstitialAd;

    private ProgressDialog progressDialog;

    /**
     * Index 0 is always the Featured placeholder and the rest come from the asset file; the size
     * sets the tab count and each name is a tab title.
     */
    private ArrayList<Card> categories = new ArrayList<>();
    /**
     * Kept parallel to categories: position i holds the fragment for category i, because the
     * adapter takes its count from categories but its items from this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Page the slideshow last moved to; reset to 0 when it wraps past the last advert.
     */
    private int advertiseIndex = 0;

    /**
     * Created with the activity, so it posts to that thread's looper; it carries only the
     * slideshow runnable, which onPause removes.
     */
    final Handler handler = new Handler();

    /**
     * Set to 1 once the first slideshow post is made, so onCreate posts the runnable at most once.
     */
    private int autoScrollStarted = 0;

    //region Payment
    IabBroadcastReceiver purchaseReceiver;
    /**
     * Set to null in onDestroy after dispose, and the billing callbacks check for null so results
     * that arrive after destruction are dropped.
     */
    IabHelper billingHelper;

    /**
     * Receives inventory results both after billing setup and from receivedBroadcast when
     * purchases change.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // Helper already disposed by onDestroy, so the result is ignored.
            if (billingHelper == null) return;

            // On failure the ad-free flags in SessionManager are left as they were; the error is
            // logged and shown in a dialog.
            if (result.isFailure())
            {
                String msg = "Failed to query inventory:" + result;
                if (Crashlytics.getInstance() != null)
                {
                    Crashlytics.log(Log.ERROR, "TryOnStudio", msg);
                }
                showError(msg);
            }
            else
            {
                // The product id comes from a string resource, so the lookup matches whatever id
                // that resource holds.
                Purchase itemAdFree = inventory.getPurchase(getString(R.string.PURCHASE_ID_AD_FREE));
                boolean isAdFree = false;

                // isPurchased always returns true, so in practice the user counts as ad-free
                // exactly when the inventory contains this purchase.
                if (itemAdFree != null && isPurchased())
                {
                    isAdFree = true;
                }

                new StringBuilder("Ad Free ITEM Payload: ").append(itemAdFree);

                new StringBuilder("User ").append(isAdFree ? "HAS" : "DOES NOT HAVE").append(" Ad Free version.");

                // The saved flag is set only the first time the purchase is seen; later queries
                // leave it alone.
                if (itemAdFree != null && isAdFree)
                {
                    SessionManager.getInstance().setAdFree(true);
                    if (!SessionManager.getInstance().isAdFreeSaved())
                    {
                        new Gson().toJson(itemAdFree, Purchase.class);
                        SessionManager.getInstance().setAdFreeSaved(true);
                    }
                }
                else
                {
                    // With no purchase both flags follow AppConstants.debugEnabled, so when that
                    // is true the user is still treated as ad-free.
                    SessionManager.getInstance().setAdFree(AppConstants.debugEnabled);
                    SessionManager.getInstance().setAdFreeSaved(AppConstants.debugEnabled);
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
    };
    //endregion

    private void setupPager(ViewPager viewpager)
    {
        // The adapter is attached before the fragment list is rebuilt, which is why
        // notifyDataSetChanged is needed at the end.
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        fragments.clear();
        // The Featured page gets an empty JSON string and zero ids, and unlike the category pages
        // it passes 1 as the last argument.
        fragments.add(0, ImageListFragment.newInstance("", 0, 0, 1));

        // Starts at 1 because index 0 is Featured. Each category's jsonList is wrapped in a
        // JsonListHolder and serialized so it can be passed as a string; for example 4 categories
        // give fragments at positions 0 to 3.
        for (int i = 1; i < categories.size(); i++)
        {
            JsonListHolder jsonListHolder = new JsonListHolder();
            jsonListHolder.setImageList(categories.get(i).jsonList);
            String json = new Gson().toJson(jsonListHolder);

            fragments.add(ImageListFragment.newInstance(json, AppConstants.portraitOrientation, categories.get(i).catalogId, 0));
        }

        // Tells the pager and its TabLayout that count and titles changed after the lists were
        // refilled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Count and titles come from categories and items come from the prebuilt fragments list; it
     * also keeps track of live pages and of the page currently in front.
     */
    private final class FragmentAdapter extends FragmentPagerAdapter
    {
        /**
         * Maps position to the fragment actually attached; entries are added in instantiateItem
         * and removed in destroyItem.
         */
        SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

        /**
         * The page most recently made primary, i.e. the visible tab; openSelectedItem casts it to
         * ImageListFragment, which every entry in fragments is.
         */
        Fragment currentFragment;

        public FragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the position yet, and it returns the instance built in setupPager.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // TabLayout reads these titles through setupWithViewPager.
            return categories.get(position).name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // super may return a fragment the FragmentManager already holds instead of calling
            // getItem, so the cache stores the instance that is really shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // Only replaces the reference when the pager switches to a different page.
            if (currentFragment != object)
            {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    private void showButtons()
    {
        buttonsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The More Apps button becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void hideAds()
    {
        adView.setVisibility(View.GONE);
        advertiseLayout.setVisibility(View.GONE);
        moreAppButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the advert link list with the stored session token and, if the list is non-empty,
     * shows it in the advert pager; without a token it goes through guestLogin, which calls back
     * here once a token is stored.
     */
    private void loadAdvertise()
    {
        // Local to this call and filled only on success; the error handler checks it to decide
        // whether to show the empty view.
        final ArrayList<Object> advertiseList = new ArrayList<>();
        // The empty view stays visible until a non-empty link list arrives.
        emptyView.setVisibility(View.VISIBLE);

        String sessionToken = SessionManager.getInstance().getSessionToken();

        // A null or empty token skips the request and starts a guest login.
        if (sessionToken != null && sessionToken.length() != 0)
        {
            CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
            catalogSyncInfo.setPage(1);
            // The sub category id is read from a string resource and parsed, so a non-numeric
            // resource throws NumberFormatException here.
            catalogSyncInfo.setSubCategoryId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
            catalogSyncInfo.setType("Android");

            String request_api_url = AppConstants.serverUrl + "/backend/api/public/api/getLink";

            String json = new Gson().toJson(catalogSyncInfo, CatalogSyncInfo.class);

            Map<String, String> headers = new HashMap<>();
            // The session token is sent as a Bearer token in the Authorization header.
            headers.put("Authorization", "Bearer " + sessionToken);

            ApiRequest<LinkCategoryResponse> getLinkRequest = new ApiRequest<>(request_api_url, json, LinkCategoryResponse.class, headers, new Response.Listener<LinkCategoryResponse>()
            {
                @Override
                public void onResponse(LinkCategoryResponse response)
                {
                    final Activity activity = BusinessCardMainActivity.this;
                    if (activity != null)
                    {
                        // Only a non-empty linkList replaces the pager content; an empty or
                        // missing list leaves the empty view showing.
                        if (response.getResponse() != null && response.getResponse().linkList != null && response.getResponse().linkList.size() > 0)
                        {
                            emptyView.setVisibility(View.GONE);
                            advertiseList.clear();
                            advertiseList.addAll(response.getResponse().linkList);

                            // Images are loaded with the application context so the loader does
                            // not keep a reference to the activity.
                            AdvertisePagerAdapter arrayPagerAdapter = new AdvertisePagerAdapter(activity, response.getResponse().linkList, new GlideImageLoader(activity.getApplicationContext()));
                            advertisePager.setAdapter(arrayPagerAdapter);

                            // The indicator is bound after the adapter is set so it picks up the
                            // page count.
                            advertiseIndicator.setViewPager(advertisePager);
                            advertiseIndicator.setStrokeColor(ContextCompat.getColor(activity, R.color.color_app_divider));
                            advertiseIndicator.setFillColor(ContextCompat.getColor(activity, R.color.colorAccent));

                        }
                        else
                        {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    new StringBuilder("Response:")
                            .append(error.getMessage());

                    if (BusinessCardMainActivity.this != null)
                    {
                        boolean shouldReport = true;

                        // Server errors come back as ApiError with an HTTP-style code, and two
                        // codes are handled by getting a new token instead of showing the empty
                        // view.
                        if (error instanceof ApiError)
                        {
                            ApiError myError = (ApiError) error;

                            switch (myError.getCode())
                            {
                                // 400 starts a guest login, which stores a new token and calls
                                // loadAdvertise again.
                                case 400:
                                    guestLogin();
                                    shouldReport = false;
                                    break;

                                // On 401 the error cause carries a replacement token; if it is
                                // present it is stored and the request is sent again, and if it is
                                // empty the error is handled like any other.
                                case 401:
                                    String deviceToken = myError.getErrCause();
                                    if (deviceToken != null && !deviceToken.isEmpty())
                                    {
                                        SessionManager.getInstance().setSessionToken(deviceToken);
                                        loadAdvertise();
                                        shouldReport = false;
                                    }
                                    break;
                            }

                            if (shouldReport)
                            {
                                // Any other ApiError shows the empty view when no links have been
                                // loaded.
                                if (advertiseList != null && advertiseList.size() == 0)
                                {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else
                        {
                            // Non-ApiError failures such as timeouts are handled the same way:
                            // empty view when nothing was loaded.
                            ErrorMessageUtil.getErrorMessage(error);
                            if (advertiseList != null && advertiseList.size() == 0)
                            {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    hideProgress();
                }
            });

            if (this != null)
            {
                // The endpoint URL and the request JSON are also added as request params.
                getLinkRequest.addParam("api_name", request_api_url);
                getLinkRequest.addParam("request_json", json);

                // Caching stays on, but the next line marks the stored entry as needing a refresh;
                // with fullExpire false Volley may deliver the cached copy first and then the
                // network result.
                getLinkRequest.setShouldCache(true);

                RequestQueueHolder.getInstance(getApplicationContext()).getRequestQueue().getCache().invalidate(getLinkRequest.getCacheKey(), false);
                // The timeout is AppConstants.syncIntervalMillis and maxRetries is 0, so the
                // request is tried once.
                getLinkRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(getApplicationContext()).addToRequestQueue(getLinkRequest);
            }
        }
        else
        {
            // No token yet, so a guest session is needed before links can be requested.
            guestLogin();
        }
    }

    /**
     * Sends an empty JSON object with no headers; a non-empty token in the reply is stored and
     * loadAdvertise runs again.
     */
    private void guestLogin()
    {
        ApiRequest<SessionResponse> sessionRequest = new ApiRequest<>(AppConstants.serverUrl + "/backend/api/public/api/doLoginForGuest", "{}", SessionResponse.class, null, new Response.Listener<SessionResponse>()
        {
            @Override
            public void onResponse(SessionResponse response)
            {
                String sessionToken = response.getResponse().getSessionToken();

                // An empty token ends the chain here; the empty view set by loadAdvertise stays
                // visible.
                if (sessionToken != null && sessionToken.length() > 0)
                {
                    SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                    loadAdvertise();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                new StringBuilder("doGuestLoginRequest Response:")
                        .append(error.getMessage());

                if (BusinessCardMainActivity.this != null)
                {
                    ErrorMessageUtil.getErrorMessage(error);
                }

                hideProgress();

                // A failed login leaves the advert area showing only the empty view.
                emptyView.setVisibility(View.VISIBLE);
            }
        });

        if (this != null)
        {
            // Login replies are never cached, so each call asks the server for a fresh token.
            sessionRequest.setShouldCache(false);
            sessionRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(getApplicationContext()).addToRequestQueue(sessionRequest);
        }
    }

    /**
     * Returns the constant true on every call, so the inventory listener's ad-free check depends
     * only on whether the purchase exists.
     */
    static boolean isPurchased()
    {
        boolean purchased = true;
        return purchased;
    }

    /**
     * Does nothing when interstitialAd is null, which is the case when the user was ad-free at
     * onCreate.
     */
    public final void loadInterstitialAd()
    {
        if (interstitialAd != null)
        {
            interstitialAd.loadAd(AdManager.buildAdRequest());
        }
    }

    /**
     * Adds the "Error: " prefix and shows a dialog with one OK button; any failure while building
     * or showing the dialog is only printed.
     */
    final void showError(String msg)
    {
        msg = "Error: " + msg;

        try
        {
            AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.Dialog_Theme);
            bld.setMessage(msg);
            bld.setNeutralButton("OK", null);
            bld.create().show();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    //region interstitial ad_click_listener
    public final void openSelectedItem()
    {
        // Runs when the interstitial closes, so the card chosen before the ad opens afterwards.
        // Nothing happens when there is no adapter, no current page or no selected card.
        if (adapter != null)
        {
            ImageListFragment fragment = (ImageListFragment) adapter.currentFragment;
            if (fragment != null && fragment.selectedCard != null)
            {
                // Offline cards (isOffline == 1) pass the whole template serialized as JSON with
                // mode 1 and id 0; online cards pass mode 0, their jsonId and an empty string.
                // Both pass the sample image.
                if (fragment.selectedCard.getIsOffline().intValue() == 1)
                {
                    String jsonData = new Gson().toJson(fragment.selectedCard, JsonTemplate.class);
                    fragment.openEditor(1, 0, jsonData, fragment.selectedCard.getSampleImg());
                }
                else
                {
                    fragment.openEditor(0, fragment.selectedCard.getJsonId().intValue(), "", fragment.selectedCard.getSampleImg());
                }
            }
        }
    }
    //endregion

    public final void hideProgress()
    {
        // Safe to call when no dialog was created; it only dismisses an existing one.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * True during the 2000 ms after a first back press; a second press in that window exits.
     */
    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed()
    {
        // Second press: finishes the activity, then System.exit(0) ends the whole process.
        if (backPressedOnce)
        {
            super.onBackPressed();
            System.exit(0);
        }
        else
        {
            backPressedOnce = true;

            // First press: users who have not rated see the rating dialog, and users who have
            // rated see a toast.
            if (SessionManager.getInstance().hasRated() == false)
            {
                try
                {
                    RatingDialog.Builder builder = new RatingDialog.Builder(BusinessCardMainActivity.this);
                    builder.icon(ContextCompat.getDrawable(BusinessCardMainActivity.this, R.drawable.app_logo_with_shadow));
                    // A rating that clears threshold 4 goes to onThresholdCleared (open store,
                    // mark rated); a lower one goes to onThresholdFailed, which exits. For example
                    // 5 stars opens the store and 2 stars closes the app.
                    builder.threshold(4);

                    builder.title("How was your experience with us?");
                    // Colors are passed as resource ids, which the dialog library resolves.
                    builder.titleTextColor(R.color.black);

                    builder.positiveButtonText("Not Now");
                    builder.negativeButtonText("Never");

                    builder.positiveButtonTextColor(R.color.colorPrimary);
                    builder.negativeButtonTextColor(R.color.grey_500);
                    builder.feedbackTextColor(R.color.black);

                    builder.formTitle("Submit Feedback");
                    builder.formHint("Tell us where we can improve");
                    builder.formSubmitText("Submit");
                    builder.formCancelText("Cancel");

                    builder.ratingBarColor(R.color.colorPrimary);
                    builder.playstoreUrl("http://play.google.com/store/apps/details?id=" + BusinessCardMainActivity.this.getPackageName());
                    builder.onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener()
                    {
                        @Override
                        public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared)
                        {
                            // Opens this package's store page and marks the user as rated, so
                            // later first presses show the toast.
                            AppUtils.openPlayStore(BusinessCardMainActivity.this, BusinessCardMainActivity.this.getPackageName());
                            SessionManager.getInstance().setRated(true);
                            ratingDialog.dismiss();
                        }
                    });

                    builder.onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener()
                    {
                        @Override
                        public void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared)
                        {
                            // A low rating dismisses the dialog and ends the process at once.
                            ratingDialog.dismiss();
                            System.exit(0);
                        }
                    });

                    builder.onRatingChanged(new RatingDialog.Builder.RatingDialogListener()
                    {
                        @Override
                        public void onRatingSelected(float rating, boolean thresholdCleared)
                        {
                        }
                    });

                    builder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener()
                    {
                        @Override
                        public void onFormSubmitted(String feedback)
                        {
                            // Feedback from the form is sent by email, and the user is marked as
                            // rated so the dialog is not shown again.
                            AppUtils.sendEmail(BusinessCardMainActivity.this, "info@example.com", "FeedBack", feedback);
                            SessionManager.getInstance().setRated(true);
                        }
                    });

                    RatingDialog ratingDialog = builder.build();
                    ratingDialog.show();
                }
                catch (Throwable tr)
                {
                    // Any failure while building or showing the dialog is printed; backPressedOnce
                    // stays set, so a second press still exits.
                    tr.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(this, "press back again to exit app !", Toast.LENGTH_SHORT).show();
            }

            // Clears the flag after 2000 ms on a new Handler bound to the current looper; the same
            // window applies whether the dialog or the toast was shown.
            new Handler().postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            backPressedOnce = false;
                        }
                    }, 2000);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Both buttons open BaseFragmentActivity with a fragment instance in the
        // "EXTRA_FRAGMENT_SIGNUP" extra; putExtra accepts these only because the fragments are
        // Serializable or Parcelable. Other view ids are ignored.
        Intent intent;
        switch (view.getId())
        {
            case R.id.btnMoreApp:
                intent = new Intent(this, BaseFragmentActivity.class);
                AppListFragment appListFragment = new AppListFragment();
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", appListFragment);
                startActivity(intent);
                break;

            case R.id.btnSetting:
                intent = new Intent(this, BaseFragmentActivity.class);
                SettingsFragment settingsFragment = new SettingsFragment();
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", settingsFragment);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // AdManager is created first because loadBannerAd uses it later in this method.
        adRequestHelper = new AdManager(this);
        setContentView(R.layout.activity_main);

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Linked before an adapter exists; the TabLayout picks up the tabs when setupPager sets
        // the adapter.
        tabLayout.setupWithViewPager(viewPager);

        advertisePager = findViewById(R.id.pagerAdvertise);
        advertiseIndicator = findViewById(R.id.advertiseIndicator);
        emptyView = findViewById(R.id.emptyView);
        moreAppButton = findViewById(R.id.btnMoreApp);
        settingButton = findViewById(R.id.btnSetting);
        buttonsLayout = findViewById(R.id.layBtns);
        advertiseLayout = findViewById(R.id.layAdvertisePager);
        myCollectionButton = findViewById(R.id.btnMyCollection);
        adView = findViewById(R.id.adView);

        // To Show Buttons is hidden
        showButtons();

        // The slideshow exists only if the user was not ad-free at creation; otherwise
        // slideshowRunnable stays null and onResume and onPause skip it.
        if (!SessionManager.getInstance().isAdFree())
        {
            slideshowRunnable = new Runnable()
            {
                public void run()
                {
                    // Wraps to 0 when there is no adapter yet or the last page is reached, and
                    // otherwise moves one past the current page, so manual swipes are followed.
                    // With 3 adverts: index 2 goes to 0, and current page 0 goes to 1.
                    if (advertisePager.getAdapter() == null || advertiseIndex >= advertisePager.getAdapter().getCount() - 1)
                    {
                        advertiseIndex = 0;
                    }
                    else
                    {
                        advertiseIndex = advertisePager.getCurrentItem() + 1;
                    }
                    advertisePager.setCurrentItem(advertiseIndex, true);

                    // Reposts itself every 5000 ms until onPause removes it.
                    handler.postDelayed(this, 5000);
                }
            };
            // If not started then start
            if (autoScrollStarted == 0)
            {
                handler.postDelayed(slideshowRunnable, 5000);
                autoScrollStarted = 1;
            }
        }
        else
        {
            hideAds();
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            int totalScrollRange = -1;
            boolean titleShown = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // The scroll range is read once, on the first callback, and reused after that.
                if (totalScrollRange == -1)
                {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset equals minus the range, for example
                // range 300 and offset -300; then the app name is shown as the title.
                if (totalScrollRange + verticalOffset == 0)
                {
                    collapsingToolbarLayout.setTitle(getString(R.string.app_name));
                    titleShown = true;

                    showButtons();
                }
                else if (titleShown)
                {
                    // The title is cleared with a space only once per collapse, because titleShown
                    // is reset here.
                    collapsingToolbarLayout.setTitle(" ");
                    titleShown = false;
                }
            }
        });

        myCollectionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(BusinessCardMainActivity.this, BaseFragmentActivity.class);
                SavedDraftFragment savedDraftFragment = new SavedDraftFragment();
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", savedDraftFragment);
                startActivity(intent);
            }
        });

        // Banner and interstitial ads are set up only for users who are not ad-free at creation.
        if (!SessionManager.getInstance().isAdFree())
        {
            adRequestHelper.loadBannerAd(adView);

            //Interstitial Ad initialize
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    // A new interstitial is loaded right after one closes so the next card tap has
                    // an ad ready, and then the selected card opens.
                    loadInterstitialAd();

                    openSelectedItem();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }
            });
        }

        // Add Featured category at 0 position
        categories.clear();
        // Featured must be first so that position 0 matches the special case in setupPager.
        categories.add(new Card("Featured"));
        // get Category from asset file
        ArrayList<Card> offlineCategories = new ArrayList<>();
        // Offline categories are parsed with Gson from the bundled category.json asset and added
        // after Featured.
        offlineCategories.addAll(new Gson().fromJson(AssetReader.readAsset(this, "category.json"), CategoryListResponse.class).data.categoryList);
        categories.addAll(offlineCategories);

        setupPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        // Lets neighbouring advert pages draw outside the pager's bounds.
        advertisePager.setClipChildren(false);

        // Runs even for ad-free users, whose advert layout is hidden by hideAds.
        loadAdvertise();

        moreAppButton.setOnClickListener(this);

        settingButton.setOnClickListener(this);

        try
        {
            // The pulse repeats forever on the More Apps button; any animation failure is only
            // printed.
            YoYo.with(Techniques.Pulse).duration(700).repeat(YoYo.INFINITE).playOn(moreAppButton);
        }
        catch (Throwable tr)
        {
            tr.printStackTrace();
        }

        //region Billing processing
        String base64EncodedPublicKey = getString(R.string.PaymentKey);

        // Create the helper, passing it our context and the public key to verify signatures with
        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        // Enable debug logging
        billingHelper.enableDebugLogging(true);

        // Start setup. The listener is called once setup completes.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                // On failure no receiver is registered and no inventory query runs, so the ad-free
                // flags keep their stored values.
                if (!result.isSuccess())
                {
                    String msg = "Problem setting up in-app billing: " + result;
                    if (Crashlytics.getInstance() != null)
                    {
                        Crashlytics.log(Log.ERROR, "TryOnStudio", msg);
                    }
                    showError(msg);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Register for broadcasts about updated purchases, then query the inventory
                purchaseReceiver = new IabBroadcastReceiver(BusinessCardMainActivity.this);

                // Purchase update broadcasts come back through receivedBroadcast, which queries
                // inventory again.
                IntentFilter billingPurchaseFinishedFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(purchaseReceiver, billingPurchaseFinishedFilter);

                try
                {
                    // Throws IabAsyncInProgressException while another billing operation is
                    // running; that case is only logged.
                    billingHelper.queryInventoryAsync(inventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e)
                {
                    if (Crashlytics.getInstance() != null)
                    {
                        Crashlytics.log(Log.ERROR, "TryOnStudio", "Error querying inventory. Another async operation in progress.");
                    }
                }
            }
        });
        //endregion
    }

    @Override
    public void onDestroy()
    {
        // The receiver is registered only after billing setup succeeds, so it can still be null
        // here.
        super.onDestroy();

        try
        {
            if (purchaseReceiver != null)
            {
                unregisterReceiver(purchaseReceiver);
            }
        }
        catch (IllegalArgumentException iae)
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is caught and printed.
            iae.printStackTrace();
        }

        if (billingHelper != null)
        {
            billingHelper.dispose();
            // Nulling the helper makes late setup or inventory callbacks return early.
            billingHelper = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Billing may have turned on ad-free after onCreate, so the ads are hidden here as well.
        if (SessionManager.getInstance().isAdFree())
        {
            hideAds();
        }

        if (handler != null && slideshowRunnable != null)
        {
            // Stops the slideshow while the screen is not visible.
            handler.removeCallbacks(slideshowRunnable);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (SessionManager.getInstance().isAdFree())
        {
            // Hides ads for users who became ad-free after this activity was created.
            hideAds();
        }

        if (handler != null && slideshowRunnable != null)
        {
            // Avoid a second slideshow chain next to the one started in onCreate
            handler.removeCallbacks(slideshowRunnable);
            // Restarts the slideshow 5000 ms after the screen returns.
            handler.postDelayed(slideshowRunnable, 5000);
        }
    }

    //region IabBroadcastReceiver.IabBroadcastListener
    @Override
    public void receivedBroadcast()
    {
        try
        {
            // Purchases changed, so inventory is queried again and the ad-free flags are
            // refreshed.
            billingHelper.queryInventoryAsync(inventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            if (Crashlytics.getInstance() != null)
            {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, "TryOnStudio: receivedBroadcast", "Error querying inventory. Another async operation in progress.");
            }
        }
    }
    //endregion
}
