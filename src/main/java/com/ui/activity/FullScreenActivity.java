/*
 * Shows one local image full screen in a zoomable view. The path comes from the img_path extra.
 * The orientation extra (default 1) locks the screen to portrait for 1 and to landscape for any
 * other value. A banner ad is loaded, Glide decodes the image as a bitmap from a file URI, and the
 * progress bar is hidden once the image is set. The close button finishes the activity.
 */
package com.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;
import com.optimumbrewlab.birthdayphotoeditor.R;

import unnamed.AdManager;
import unnamed.FileUtils;
import unnamed.FullscreenActivity;
import unnamed.GlideImageLoader;
import unnamed.ImageGlide;
import unnamed.ImageLoader;

public class FullScreenActivity extends FullscreenActivity {


    private SubsamplingScaleImageView fullImageView;
    private int orientation;
    private String imagePath;
    private ImageLoader imageLoader;

    private ProgressBar progressBar;
    private ImageView closeButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_full_screen_image);


        fullImageView = (SubsamplingScaleImageView) findViewById(R.id.finalImg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        closeButton = (ImageView) findViewById(R.id.btnClose);
        imageLoader = new GlideImageLoader(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {

            imagePath = intent.getStringExtra("img_path");
            orientation = intent.getIntExtra("orientation", 1);
        }

        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        new AdManager(this).loadBannerAd(mAdView);
        // Without img_path nothing is loaded and the progress bar stays visible.
        if (imagePath != null) {
            loadFullImage(imagePath);
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    /**
     * The zoom settings are applied when the bitmap arrives: up to 5x, with a double tap zooming
     * to 2x. A null bitmap throws before the image is set, so progress stays visible.
     */
    private void loadFullImage(String url) {

        ImageGlide.with(getApplicationContext())
                .asBitmap()
                .load(FileUtils.toFileUri(url))
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource,
                                                Transition transition) {

                        Bitmap bitmap = (Bitmap) resource;
                        fullImageView.setZoomEnabled(true);
                        fullImageView.setMaxScale(5f);
                        fullImageView.setDoubleTapZoomScale(2f);
                        if (bitmap == null) {
                            throw new NullPointerException("Bitmap must not be null");
                        }
                        fullImageView.setImage(ImageSource.bitmap(bitmap));
                        progressBar.setVisibility(View.GONE);

                    }
                });


    }
}
