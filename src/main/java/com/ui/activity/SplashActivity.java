/*
 * Shows a splash screen with a filling progress bar, then either opens the main screen or slides
 * in a full-screen app promotion with a ten-second skip countdown. The splash lasts 5 seconds when
 * the stored "is_login" flag is set and 10 seconds otherwise, and the flag is written when the
 * longer splash finishes. At the same time, loadAds fetches ad links over Volley with the stored
 * session token. It gets a token through guest login when none is stored or the server answers
 * 400, and it retries with a replacement token on a 401. The first shuffled ad fills the ad view,
 * and when ads are not yet marked available each ad's banner and logo are preloaded, setting that
 * flag once every image has loaded.
 */
package com.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdItem;
import unnamed.ApiError;
import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.CatalogSyncInfo;
import unnamed.ErrorMessageUtil;
import unnamed.FullscreenActivity;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.LinkCategoryResponse;
import unnamed.RequestQueueHolder;
import unnamed.SessionManager;
import unnamed.SessionResponse;

public class SplashActivity extends FullscreenActivity implements View.OnClickListener {
	private LinearLayout adContainer, skipAdButton;
	private ImageView appImage;
	private RelativeLayout splashView, adView, installButton;
	private CountDownTimer skipTimer, countDownTimer;
	TextView countDownText;
	/**
	 * Filled by loadAds from the server's link list and shuffled; only element 0 is ever shown or
	 * opened.
	 */
	private ArrayList<AdItem> ads = new ArrayList<>();
	private TextView appNameText, appSubDetailText;
	ImageView bannerImage;
	ProgressBar progressBar;
	/**
	 * Preload counters: the expected count is two images per ad, and the loaded count rises only
	 * when a bitmap actually arrives.
	 */
	int expectedImageCount = 0, loadedImageCount = 0;
	private ImageLoader adLoader;

	/**
	 * Called from the skip button, both splash timers, the ad countdown and the empty-list branch;
	 * finish() drops the splash from the back stack so Back from the main screen does not return
	 * here.
	 */
	final void openMainScreen() {
		Intent i = new Intent(SplashActivity.this, BusinessCardMainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSkipAd:
				// Cancelling first stops the skip countdown's onFinish from launching the main
				// screen a second time.
				if (skipTimer != null) {
					skipTimer.cancel();
				}

				openMainScreen();
				break;

			case R.id.btnLayInstall:
				// ads.get(0) is the ad on screen; the checks guard a tap made before any ad
				// response has arrived.
				if (ads != null && ads.size() != 0 && ads.get(0) != null) {
					AppUtils.openWebUrl(this, ads.get(0).getUrl());
				}
				break;

		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built from the application context, so image loads are not tied to this activity's
		// lifecycle.
		adLoader = new GlideImageLoader(getApplicationContext());

		setContentView(R.layout.activity_splash);
		adView = findViewById(R.id.launcherAdView);
		splashView = findViewById(R.id.splashView);
		final ProgressBar horizontalProgress = findViewById(R.id.horizontal_progress);
		final TextView counter = findViewById(R.id.loadingCounter);
		TextView versionName = findViewById(R.id.appVersion);
		adContainer = findViewById(R.id.adContainer);
		skipAdButton = findViewById(R.id.btnSkipAd);
		ImageView adLoaderIcon = findViewById(R.id.skipAdLoader);
		countDownText = findViewById(R.id.countDown);
		progressBar = findViewById(R.id.progressBar);
		appImage = findViewById(R.id.curveAppImageView);
		bannerImage = findViewById(R.id.imgBanner);
		appNameText = findViewById(R.id.txtAppName);
		appSubDetailText = findViewById(R.id.txtAppSubDetail);
		installButton = findViewById(R.id.btnLayInstall);

		AppInfo info = new AppInfo(this);
		versionName.setText(info.getVersionName());

		skipAdButton.setOnClickListener(this);
		installButton.setOnClickListener(this);

		//StartLoader Animation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((Animatable) adLoaderIcon.getDrawable()).start();
		}

		// The ad view stays hidden until a splash timer finishes and decides an ad can be shown.
		splashView.setVisibility(View.VISIBLE);
		adView.setVisibility(View.GONE);

		//Load Ads
		loadAds();

		SessionManager sessionManager = SessionManager.getInstance();
		// Separates first launches, which get the 10-second splash, from later ones, which get 5
		// seconds.
		Boolean isLogin = sessionManager.sharedPreferences.getBoolean("is_login", false);
		if (isLogin) {
			// Progress is whole seconds elapsed: with 2,300 ms left, 2300/1000 = 2, so the bar
			// shows 5 - 2 = 3 of 4.
			horizontalProgress.setMax(4);
			countDownTimer = new CountDownTimer(5000, 1000) {
				public void onTick(long millisUntilFinished) {
					horizontalProgress.setProgress(5 - (int) (millisUntilFinished / 1000));
				}

				public void onFinish() {
					counter.setText("Let's Go...");
					new StringBuilder("IS Purchase : ").append(SessionManager.getInstance().isAdFree());
					new StringBuilder("Is Advertise Available : ").append(SessionManager.getInstance().isAdvertiseAvailable());
					// The ad appears only if the user is not ad-free and the advertise flag is
					// already true at this moment; preloading sets it only after all images load,
					// so an ad response from this launch alone may not be enough.
					if (SessionManager.getInstance().isAdFree() || (!SessionManager.getInstance().isAdvertiseAvailable())) {//No Ad available,show main screen
						openMainScreen();
					} else {
						splashView.setVisibility(View.GONE);
						Animation slideAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.slide_up);
						adView.startAnimation(slideAnim);
						adView.setVisibility(View.VISIBLE);

						// Gives the user ten seconds on the ad view, then moves on by itself
						// unless the skip button cancels it first.
						skipTimer = new CountDownTimer(10000, 1000) {

							public void onTick(long millisUntilFinished) {

								// Shows whole seconds left, e.g. 6,400 ms left prints 6.
								countDownText.setText(String.format(getString(R.string.text_int), millisUntilFinished / 1000));
							}

							public void onFinish() {
								countDownText.setText(String.format(getString(R.string.text_int), 0));
								openMainScreen();
							}
						}.start();

					}

				}
			}.start();
		} else {
			// Same scheme as the 5-second branch: with 4,500 ms left, 10 - 4 = 6 of 9.
			horizontalProgress.setMax(9);
			countDownTimer = new CountDownTimer(10000, 1000) {
				public void onTick(long millisUntilFinished) {
					horizontalProgress.setProgress(10 - (int) (millisUntilFinished / 1000));
				}

				public void onFinish() {
					counter.setText("Let's Go...");
					SessionManager sessionManager = SessionManager.getInstance();
					// The flag is written only when this long splash completes; if the activity is
					// destroyed first the timer is cancelled and the next launch gets the long
					// splash again.
					sessionManager.editor.putBoolean("is_login", true);
					sessionManager.editor.commit();
					new StringBuilder("IS Purchase : ").append(SessionManager.getInstance().isAdFree());
					new StringBuilder("Is Advertise Available : ").append(SessionManager.getInstance().isAdvertiseAvailable());
					if (SessionManager.getInstance().isAdFree() || (!SessionManager.getInstance().isAdvertiseAvailable())) {//No Ad available,show main screen
						openMainScreen();
					} else {
						splashView.setVisibility(View.GONE);
						Animation slideAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.slide_up);
						adView.startAnimation(slideAnim);
						adView.setVisibility(View.VISIBLE);

						skipTimer = new CountDownTimer(10000, 1000) {

							public void onTick(long millisUntilFinished) {

								countDownText.setText(String.format(getString(R.string.text_int), millisUntilFinished / 1000));
							}

							public void onFinish() {
								countDownText.setText(String.format(getString(R.string.text_int), 0));
								openMainScreen();
							}
						}.start();

					}
				}
			};
			countDownTimer.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// left before the timers end: they open nothing
		countDownTimer.cancel();
		// skipTimer exists only after a splash timer has shown the ad view, so it can still be
		// null here.
		if (skipTimer != null) {
			skipTimer.cancel();
		}
	}

	private void loadAds() {
		// With no stored token the request cannot be authorized, so the else branch logs in as a
		// guest, which calls back here once a token is stored.
		String token = SessionManager.getInstance().getSessionToken();
		if (token != null && token.length() != 0) {
			String apiName = AppConstants.serverUrl + "/app_backend/api/public/api/getLink";
			CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
			catalogSyncInfo.setPage(1);
			// The subcategory id is kept as a string resource and must parse as an integer or this
			// throws.
			catalogSyncInfo.setSubCategoryId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
			catalogSyncInfo.setType("Android");
			Gson gson = new Gson();
			String requestJson = gson.toJson(catalogSyncInfo, CatalogSyncInfo.class);

			Map<String, String> headers = new HashMap<>();
			headers.put("Authorization", "Bearer " + token);
			// The body is the serialized CatalogSyncInfo (page 1, the subcategory, type
			// "Android"), and the token goes in a Bearer Authorization header.
			ApiRequest<LinkCategoryResponse> request = new ApiRequest(apiName, requestJson, LinkCategoryResponse.class, headers,
					new Response.Listener<LinkCategoryResponse>() {

						@Override
						public void onResponse(final LinkCategoryResponse response) {
							// Check whether any ad is available.
							if (SplashActivity.this == null || response.getResponse() == null
									|| response.getResponse().linkList == null
									|| response.getResponse().linkList.size() <= 0) {
								return;
							} else {

								// Shuffling puts a random ad at index 0, so each launch can
								// promote a different app.
								ads.addAll(response.getResponse().linkList);
								Collections.shuffle(ads);
								if (ads == null || ads.size() == 0 || ads.get(0) == null) {//No Ad available,show main screen
									openMainScreen();
								} else {
									appNameText.setText(ads.get(0).getName());
									appSubDetailText.setText(ads.get(0).getAppDescription());
									progressBar.setVisibility(View.VISIBLE);
									// The spinner is hidden whether the logo loads or fails;
									// returning false lets Glide finish handling the target as
									// usual.
									adLoader.loadPathInto(appImage, ads.get(0).getAppLogoThumbnailImg(), new RequestListener() {

										@Override
										public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
											progressBar.setVisibility(View.GONE);
											return false;
										}

										@Override
										public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
											progressBar.setVisibility(View.GONE);
											return false;
										}
									});
									adLoader.loadPathInto(bannerImage, ads.get(0).getCompressedImg(), new RequestListener() {
										@Override
										public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
											// A failed banner falls back to the bundled
											// placeholder image.
											bannerImage.setImageResource(R.drawable.app_img_loader);
											return false;
										}

										@Override
										public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
											return false;
										}
									});
								}
							}

							// Preloading runs only while ads are not yet marked available, warming
							// Glide's cache so the ad view can show its images at once.
							if (!(SessionManager.getInstance().isAdvertiseAvailable())) {
								// Each ad needs its banner and its logo, so 3 links give an
								// expected count of 6, and the flag is set on the sixth successful
								// load.
								expectedImageCount = response.getResponse().linkList.size() * 2;
								for (AdItem item : response.getResponse().linkList) {
									try {
										if (adLoader == null) {
											adLoader = new GlideImageLoader(SplashActivity.this);
										}
										adLoader.loadBitmapWithOptions(item.getCompressedImg(), new RequestListener() {
											@Override
											public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
												return false;
											}

											@Override
											public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
												return false;
											}
										}, new SimpleTarget() {
											@Override
											public void onResourceReady(Object resource, Transition transition) {
												// Only successful loads count, so one failed image
												// keeps the counts unequal and the flag stays false.
												loadedImageCount++;
												if (expectedImageCount == loadedImageCount) {
													SessionManager.getInstance().setAdvertiseAvailable(true);
												}
											}
										}, Priority.IMMEDIATE);

									} catch (Throwable exception) {
										// Errors are caught per image so a bad item does not stop
										// the loop; that image never counts toward the total.
										exception.printStackTrace();
									}
									try {

										if (adLoader == null) {
											adLoader = new GlideImageLoader(SplashActivity.this);
										}

										adLoader.loadBitmapWithOptions(item.getAppLogoThumbnailImg(), new RequestListener() {
											@Override
											public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
												return false;
											}

											@Override
											public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
												return false;
											}
										}, new SimpleTarget() {
											@Override
											public void onResourceReady(Object resource, Transition transition) {
												loadedImageCount++;
												if (expectedImageCount == loadedImageCount) {
													SessionManager.getInstance().setAdvertiseAvailable(true);

												}
											}
										}, Priority.IMMEDIATE);

									} catch (Throwable exception) {
										exception.printStackTrace();
									}
								}
							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					new StringBuilder("Response:").append(error.getMessage());
					if (SplashActivity.this == null)
						return;
					if (error instanceof ApiError) {
						ApiError apiError = (ApiError) error;
						int statusCode = apiError.getCode();
						switch (statusCode) {
							// A 400 is handled by logging in as a guest, which stores a new token
							// and calls loadAds again.
							case 400:
								loginAsGuest();
								break;
							case 401:

								// On a 401 the error cause carries a replacement token; with an
								// empty cause nothing is retried.
								String errorCause = apiError.getErrCause();
								if (errorCause != null && !errorCause.isEmpty()) {
									SessionManager sessionManager = SessionManager.getInstance();
									sessionManager.setSessionToken(errorCause);
									// Store the token carried in the error cause and try again.

									loadAds();
								}
								break;
						}

					} else {
						ErrorMessageUtil.getErrorMessage(error);
					}

				}
			});

			if (SplashActivity.this != null) {
				// api_name and request_json are also sent as request params, alongside the JSON
				// body.
				request.addParam("api_name", apiName);
				request.addParam("request_json", requestJson);
				request.setShouldCache(true);
				// Soft-expires any cached copy under this key, so Volley goes back to the network
				// for fresh links.
				RequestQueueHolder.getInstance(SplashActivity.this).getRequestQueue().getCache().invalidate(request.getCacheKey(), false);
				// The timeout is AppConstants.syncIntervalMillis with zero retries, so one slow or
				// failed attempt goes straight to the error listener.
				request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis,
						0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

				RequestQueueHolder.getInstance(SplashActivity.this).addToRequestQueue(request);
			}

		} else {
			loginAsGuest();
		}
	}

	private void loginAsGuest() {
		String apiName = AppConstants.serverUrl + "/app_backend/api/public/api/doLoginForGuest";
		String requestJson = "{}";

		// No headers are passed, since this call exists to obtain the token the other request
		// needs.
		ApiRequest<SessionResponse> request = new ApiRequest<>(apiName, requestJson, SessionResponse.class, null,
				new Response.Listener<SessionResponse>() {

					@Override
					public void onResponse(final SessionResponse response) {

						String sessionToken = response.getResponse().getSessionToken();
						// With an empty token the chain stops here and no ads are loaded; the
						// splash timers still move on.
						if (sessionToken == null || sessionToken.length() <= 0) {
							return;
						}

						SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
						loadAds();

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new StringBuilder("doGuestLoginRequest Response:").append(error.getMessage());
			}
		});

		// Never cached, so each call asks the server for a new guest session.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Add data fetch request to the Volley instance
		RequestQueueHolder.getInstance(getApplicationContext()).addToRequestQueue(request);
	}
}
