/*
 * Reads the saved image path and an orientation flag from the intent, locks the screen to that
 * orientation and loads the image into the preview. Clicks on the preview, share and back buttons
 * all go through onClick; the preview passes the same path and orientation on to
 * FullScreenActivity.
 */
package com.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.optimumbrewlab.birthdayphotoeditor.R;

import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.FullscreenActivity;
import unnamed.GlideImageLoader;

/**
 * Shows the card just saved (extra "img_path"), shares it, and opens it full screen on a tap.
 */
public class ShareImgActivity extends FullscreenActivity implements View.OnClickListener {
    private String imagePath;
    private int orientation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_img);
        imagePath = getIntent().getStringExtra("img_path");
        // 1 means portrait and any other value landscape; with no extra it defaults to 1,
        // portrait.
        orientation = getIntent().getIntExtra("orientation", 1);
        setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ImageView previewImage = (ImageView) findViewById(R.id.imgShare);
        previewImage.setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // With no path nothing is loaded and the preview stays empty.
        if (imagePath != null) {
            new GlideImageLoader(getApplicationContext()).loadPathInto(previewImage, FileUtils.toFileUri(imagePath), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Both callbacks return false, so Glide still puts the image or its error
                    // drawable into the view as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgShare:
                // Forwards the orientation too, so the full-screen view is locked the same way as
                // this screen.
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("img_path", imagePath);
                intent.putExtra("orientation", orientation);
                startActivity(intent);
                break;
            case R.id.btnShare:
                // an empty package lets the user pick any app
                AppUtils.shareImage(this, imagePath, "");
                break;
            case R.id.btnBack:
                // The back button behaves like the system back key.
                onBackPressed();
                break;
        }
    }
}
