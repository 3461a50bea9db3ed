/*
 * Shows a photo grid next to a live template preview, where the photos the user picks fill the
 * template's image slots. onCreate reads the intent extras and display density, styles the toolbar
 * and binds the views. initUI then wires an AlbumLoader to the grid and renders the template.
 * renderTemplate draws the frame, background, image stickers, logo stickers and text into three
 * StickerView layers. After that, selection callbacks write picked file URIs into the shared
 * imageStickers list and redraw only the image layer through renderImageStickers. Closing goes
 * through finishWithResult, which returns the selected paths together with the template.
 */
package com.ui.obgallarylib.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AlbumInfo;
import unnamed.AlbumLoader;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.AssetReader;
import unnamed.BasePickerActivity;
import unnamed.BitmapScaler;
import unnamed.DrawableSticker;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.ImageSticker;
import unnamed.JsonTemplate;
import unnamed.PhotoAdapter;
import unnamed.PickerConfig;
import unnamed.PickerOptions;
import unnamed.Screen;
import unnamed.SelectionLimit;
import unnamed.SizeUtil;
import unnamed.SpacingDecoration;
import unnamed.Sticker;
import unnamed.TextItem;
import unnamed.TextSticker;

/**
 * Handles the back and next buttons through its own onClick, and keeps the template slots and the
 * grid selection in step through selectionListener.
 */
public class PhotoPickerActivity extends BasePickerActivity implements View.OnClickListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * The picker mode, minimum count, maximum count and column count all come from intent extras
     * in onCreate; mode, maxCount and spanCount are then passed to AlbumLoader.setup.
     */
    private int mode;
    private int minCount = -1;
    private int maxCount;
    private int spanCount;
    private boolean showCamera = false;
    private Button nextButton, backButton;
    /**
     * When this is null, finishWithResult always closes the activity; when it is set, the activity
     * closes only once isLimitReached returns true.
     */
    private SelectionLimit fileChooseInterceptor;
    private GridLayoutManager layoutManager;
    private LinearLayout emptyView;
    /**
     * Owns the grid adapter and the loading of the album; onDestroy cancels the loading.
     */
    private final AlbumLoader mediaPicker = new AlbumLoader();
    private MyCardView frontLayout;
    /**
     * Three stacked layers: stickerContainer holds the image slots, logoContainer holds the
     * template's plain stickers, and textContainer holds the text items.
     */
    private StickerView stickerContainer, textContainer, logoContainer;
    private ImageView bgImageView, frameImageView;

    private int position = 0;
    private JsonTemplate selectedJson;
    private ImageLoader imageLoader;
    /**
     * A value of -1 renders the template from its stored positions. Any other value skips placing
     * image and logo stickers and restores each text sticker from its saved matrix.
     */
    private int reEditId = -1;
    private AssetManager assetManager;
    /**
     * After renderTemplate this holds the list returned by getImageStickerJson. The selection
     * callbacks change its entries in place, and renderImageStickers reads this field rather than
     * the template.
     */
    ArrayList<ImageSticker> imageStickers = new ArrayList<>();
    ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * Display density, read in onCreate before any rendering because addSticker and the text-size
     * conversion in buildTextSticker both use it.
     */
    public float density;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Defaults when an extra is missing: mode 1, no minimum (-1), at most one photo, and a
        // grid of 4 columns.
        mode = getIntent().getIntExtra("PARAM_MODE", 1);
        minCount = getIntent().getIntExtra("PARAM_MIN_COUNT", -1);
        maxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 1);
        spanCount = getIntent().getIntExtra("PARAM_ROW_COUNT", 4);
        showCamera = getIntent().getBooleanExtra("PARAM_SHOW_CAMERA", false);
        // May be null, in which case renderTemplate only clears the three layers and draws
        // nothing.
        selectedJson = (JsonTemplate) getIntent().getSerializableExtra("selected_json_obj");
        reEditId = getIntent().getIntExtra("re_edit_id", -1);

        imageLoader = new GlideImageLoader(getApplicationContext());
        assetManager = getApplicationContext().getAssets();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Applies the optional toolbar styling from PickerConfig; a zero value keeps the layout's
        // own color or icon. If anything here throws, the toolbar falls back to the primary color,
        // a white title and the white back icon.
        try {
            if (PickerConfig.getOptions() != null) {
                PickerOptions options = PickerConfig.getOptions();
                if (options.toolbarColor != 0)
                    toolbar.setBackgroundColor(options.toolbarColor);

                if (options.toolbarTitleColor != 0)
                    toolbar.setTitleTextColor(options.toolbarTitleColor);

                if (options.navigationIcon != 0)
                    toolbar.setNavigationIcon(options.navigationIcon);
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
        }

        // The navigation icon goes through onBackPressed, so it returns the current selection
        // exactly as the system back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        backButton = (Button) findViewById(R.id.btnBack);
        nextButton = (Button) findViewById(R.id.btnNext);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        frontLayout = (MyCardView) findViewById(R.id.layoutFHostFront);
        stickerContainer = (StickerView) findViewById(R.id.stickerContainer);
        logoContainer = (StickerView) findViewById(R.id.logoContainer);
        textContainer = (StickerView) findViewById(R.id.textContainer);
        bgImageView = (ImageView) findViewById(R.id.bgImageView);
        frameImageView = (ImageView) findViewById(R.id.frameImageView);

        // The next button is always shown, whatever the selection count.
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Runs last because initUI uses every view bound above.
        initUI();
    }

    private void initUI() {
        // The grid's column count is the spanCount read from the intent.
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());

        // Passing selectionListener here is what lets the adapter's selection events drive the
        // preview.
        mediaPicker.setup(this, recyclerView, selectionListener, maxCount, spanCount, mode);
        // Loads the all-buckets album under the "recent" label, so the grid starts with photos
        // from every folder.
        mediaPicker.loadAlbum(new AlbumInfo(AlbumInfo.ALL_BUCKET_ID, getString(R.string.obgallerylib_album_recent), ""));
        fileChooseInterceptor = getIntent().getParcelableExtra("PARAM_FILE_CHOOSE_INTERCEPTOR");

        // Photos already selected by the caller are restored in the adapter; a missing or empty
        // list leaves nothing selected.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("PARAM_SELECTED");
        if (paths != null && paths.size() > 0) {
            mediaPicker.adapter.setSelectedPaths(paths);
        }

        // Starts hidden; onCountChanged shows or hides it as the selection count changes.
        emptyView.setVisibility(View.GONE);
        // Must run before the user can select anything, because it fills imageStickers, the list
        // that onPhotoSelected writes into.
        renderTemplate(selectedJson);


        // Loads a banner ad into the layout's AdView.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        new AdManager(this).loadBannerAd(mAdView);
    }

    /**
     * A null or empty path is ignored. Both listener methods return false, so Glide still puts the
     * loaded image into the view and handles failures in its usual way.
     */
    private void loadImage(ImageView imageView, String imagePath) {
        if (imagePath == null || imagePath.length() == 0)
            return;
        imageLoader.loadPathInto(imageView, imagePath, new RequestListener() {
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

    /**
     * If an interceptor is set and its limit is not reached, nothing happens and the activity
     * stays open. Otherwise the result intent carries the paths, the template under "bg_image_res"
     * and the original flag set to false. From Lollipop on, the close uses the shared-element exit
     * plus a custom bottom and top slide.
     */
    private void finishWithResult(ArrayList<String> paths, int resultCode) {
        if (fileChooseInterceptor == null || fileChooseInterceptor.isLimitReached()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("EXTRA_RESULT_SELECTION", paths);
            intent.putExtra("bg_image_res", selectedJson);
            intent.putExtra("EXTRA_RESULT_ORIGINAL", false);
            setResult(resultCode, intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
                overridePendingTransition(R.anim.bottom_to_top_enter_anim, R.anim.top_to_bottom_exit_anim);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back hands the current selection to finishWithResult with RESULT_CANCELED, so the same
        // interceptor check can keep the activity open.
        finishWithResult(mediaPicker.getSelectedPaths(), RESULT_CANCELED);
    }

    /**
     * Keeps the empty view and the template's image slots in step with the grid selection.
     */
    private final PhotoAdapter.PhotoListener selectionListener = new PhotoAdapter.PhotoListener() {
        @Override
        public void onCountChanged(int selectedCount) {
            // A count above zero hides the empty view; zero shows it.
            if (selectedCount > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPhotoSelected(String imgPath) {
            // Writes the photo's file URI into the first slot not yet marked modified, then
            // redraws the image layer. For example, with slots [modified, unmodified, unmodified]
            // the photo goes into the second slot. When every slot is already modified, nothing
            // changes but the layer is still redrawn.
            if (imageStickers != null) {
                // Put the picked photo into the first image slot that is still empty
                int position = 0;
                for (ImageSticker imageSticker : imageStickers) {
                    if (!imageSticker.isModified()) {
                        imageSticker.setImageStickerImage(FileUtils.toFileUri(imgPath));
                        imageSticker.setModified(true);
                        break;
                    }
                    position++;
                }
                renderImageStickers(selectedJson);
            }
        }

        @Override
        public void onPhotoDeselected(String imgPath) {
            // Compares each modified slot with the same file-URI form that onPhotoSelected stored.
            // Only the first match is cleared. Its empty image string makes renderImageStickers
            // skip it, and the layer is redrawn only when a match is found.
            for (int i = 0; i < imageStickers.size(); i++) {
                if (imageStickers.get(i).isModified() && imageStickers.get(i).getImageStickerImage().equals(FileUtils.toFileUri(imgPath))) {
                    imageStickers.get(i).setImageStickerImage("");
                    imageStickers.get(i).setModified(false);
                    renderImageStickers(selectedJson);
                    break;
                }
            }
        }
    };

    /**
     * Clears, resets, locks and refreshes all three layers before drawing, so a second call never
     * stacks stickers on top of old ones. When the template is null, only the delayed background
     * reset below still runs.
     */
    private void renderTemplate(JsonTemplate template) {
        logoContainer.clear();
        logoContainer.reset();
        logoContainer.setLocked(true);
        logoContainer.refresh();
        stickerContainer.clear();
        stickerContainer.reset();
        stickerContainer.setLocked(true);
        stickerContainer.refresh();
        textContainer.clear();
        textContainer.setBackgroundColor(Color.TRANSPARENT);
        textContainer.reset();
        textContainer.setLocked(true);
        textContainer.refresh();

        if (template != null) {
            try {

                // getIsOffline() == 0 means the image name is appended to the server's resource
                // path and loaded over the network. Any other value passes the stored string to
                // the loader as it is.
                if (template.getFrameJson() != null &&
                        template.getFrameJson().getFrameImage() != null &&
                        template.getFrameJson().getFrameImage().length() > 0) {

                    if (template.getIsOffline().intValue() == 0) {
                        loadImage(frameImageView, AppConstants.serverUrl + "/api/image_bucket/resource/" + template.getFrameJson().getFrameImage());
                    } else {
                        loadImage(frameImageView, template.getFrameJson().getFrameImage());
                    }
                }
                if (template.getBackgroundJson() != null &&
                        template.getBackgroundJson().getBackgroundImage() != null &&
                        template.getBackgroundJson().getBackgroundImage().length() > 0) {
                    if (template.getIsOffline().intValue() == 0) {
                        loadImage(bgImageView, AppConstants.serverUrl + "/api/image_bucket/resource/" + template.getBackgroundJson().getBackgroundImage());
                    } else {
                        loadImage(bgImageView, template.getBackgroundJson().getBackgroundImage());
                    }
                }
                // The template's width and height set the coordinate space that every addSticker
                // call below uses.
                float ws = template.getWidth();
                float hs = template.getHeight();
                // A zero dimension stops the render right after the layers were cleared. Because
                // this return leaves the whole method, the flash animation and the delayed
                // background reset are skipped too.
                if (ws == 0 || hs == 0) {
                    Snackbar.make(frontLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Each layer gets the template size. The card's aspect ratio is width / height, so
                // a 1080 × 1920 template gives 0.5625.
                stickerContainer.setCardSize(ws, hs);
                logoContainer.setCardSize(ws, hs);
                textContainer.setCardSize(ws, hs);
                frontLayout.setCollageViewRatio(ws / hs);

                // The old slots are dropped before the template's list takes their place, so no
                // slot from an earlier template survives.
                imageStickers.clear();
                if (template.getImageStickerJson() != null) {
                    imageStickers = template.getImageStickerJson();
                    if (imageStickers != null && imageStickers.size() > 0) {

                        for (final ImageSticker imageSticker : imageStickers) {
                            // Slots with no image are left out of the preview but stay in
                            // imageStickers, so onPhotoSelected can still fill them.
                            if (imageSticker == null || imageSticker.getImageStickerImage() == null || imageSticker.getImageStickerImage().length() <= 0)
                                continue;

                            final float width = imageSticker.getWidth();
                            final float height = imageSticker.getHeight();

                            // Image slots are placed only for a fresh render. When reEditId is
                            // set, none of these stickers is added.
                            if (reEditId == -1) {
                                final float posX = imageSticker.getXPos();
                                final float posY = imageSticker.getYPos();
                                final double angle = imageSticker.getAngle();

                                // Images already on disk are loaded as thumbnails at the slot's
                                // width and height. The sticker is added only when the load
                                // finishes, so it can appear after stickers that were added
                                // synchronously. The empty SimpleTarget exists only to start the
                                // request, since the listener does the work.
                                if (imageSticker.getImageStickerImage().startsWith("file://")) {
                                    imageLoader.loadThumbnail(FileUtils.toFileUri(imageSticker.getImageStickerImage()),
                                            width, height, new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        // The loaded resource is cast to Drawable. Any
                                                        // throwable is caught and printed, so one bad image
                                                        // does not stop later stickers from being added.
                                                        DrawableSticker stk = new DrawableSticker((Drawable) resource, width, height);
                                                        stickerContainer.addSticker(stk, posX, posY, ws, hs, density, angle, false);
                                                    } catch (Throwable ignore) {
                                                        ignore.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(Object itemRef, Transition transition) {

                                                }
                                            },
                                            Priority.IMMEDIATE);
                                    // Skips the remote and asset branches because this image is
                                    // already handled.
                                    continue;
                                }

                                // Remote slot images are fetched from the server's resource path
                                // and added in the callback with the final flag false. The asset
                                // branch below adds its sticker at once with the flag true.
                                if (template.getIsOffline().intValue() == 0) {
                                    imageLoader.loadDrawable(AppConstants.serverUrl + "/api/image_bucket/resource/" + imageSticker.getImageStickerImage(),
                                            new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        DrawableSticker stk = new DrawableSticker((Drawable) resource, width, height);
                                                        stickerContainer.addSticker(stk, posX, posY, ws, hs, density, angle, false);
                                                    } catch (Throwable ignore) {
                                                        ignore.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(Object itemRef, Transition transition) {

                                                }
                                            }, Priority.IMMEDIATE);
                                } else {
                                    // Offline templates read the drawable synchronously through
                                    // AssetReader, using the stored image string.
                                    Drawable drawable = AssetReader.readDrawable(this, imageSticker.getImageStickerImage());
                                    DrawableSticker stk = new DrawableSticker(drawable, width, height);
                                    stickerContainer.addSticker(stk, posX, posY, ws, hs, density, angle, true);
                                }
                            }
                        }
                    }
                }

                // Logo stickers follow the same three-way choice as image slots (file URI, remote,
                // asset), but they go into logoContainer and are not touched by selection changes.
                if (template.getStickerJson() != null) {
                    ArrayList<Sticker> stickerJson = template.getStickerJson();
                    if (stickerJson != null && stickerJson.size() > 0) {

                        for (final Sticker imageSticker : stickerJson) {
                            if (imageSticker == null || imageSticker.getStickerImage() == null || imageSticker.getStickerImage().length() <= 0)
                                continue;

                            final float width = imageSticker.getWidth();
                            final float height = imageSticker.getHeight();

                            if (reEditId == -1) {
                                final float posX = imageSticker.getXPos();
                                final float posY = imageSticker.getYPos();
                                final double angle = imageSticker.getAngle();

                                if (imageSticker.getStickerImage().startsWith("file://")) {
                                    imageLoader.loadThumbnail(FileUtils.toFileUri(imageSticker.getStickerImage()),
                                            width, height, new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        DrawableSticker stk = new DrawableSticker((Drawable) resource, width, height);
                                                        logoContainer.addSticker(stk, posX, posY, ws, hs, density, angle, false);
                                                    } catch (Throwable ignore) {
                                                        ignore.printStackTrace();
                                                    }

                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(Object itemRef, Transition transition) {

                                                }
                                            },
                                            Priority.IMMEDIATE);
                                    continue;
                                }

                                if (template.getIsOffline().intValue() == 0) {
                                    imageLoader.loadDrawable(AppConstants.serverUrl + "/api/image_bucket/resource/" + imageSticker.getStickerImage(),
                                            new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        DrawableSticker stk = new DrawableSticker((Drawable) resource, width, height);
                                                        logoContainer.addSticker(stk, posX, posY, ws, hs, density, angle, false);
                                                    } catch (Throwable ignore) {
                                                        ignore.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(Object itemRef, Transition transition) {

                                                }
                                            }, Priority.IMMEDIATE);
                                } else {
                                    Drawable drawable = AssetReader.readDrawable(this, imageSticker.getStickerImage());
                                    DrawableSticker stk = new DrawableSticker(drawable, width, height);
                                    logoContainer.addSticker(stk, posX, posY, ws, hs, density, angle, true);
                                }
                            }
                        }
                    }
                }

                // Text items with no text are skipped. A fresh render places each item by its
                // stored position and angle, while a re-edit restores the saved matrix instead.
                if (template.getTextJson() != null) {
                    for (final TextItem textItem : template.getTextJson()) {
                        if (textItem == null || textItem.getText() == null || textItem.getText().length() <= 0)
                            continue;

                        if (reEditId == -1) {
                            TextSticker textSticker = buildTextSticker(textItem);

                            final float posX = textItem.getXPos();
                            final float posY = textItem.getYPos();
                            final double angle = textItem.getAngle();

                            textContainer.addSticker(textSticker, posX, posY, ws, hs, angle);
                        } else {
                            // Re-edit: restore the saved transformation of the text sticker
                            TextSticker textSticker = buildTextSticker(textItem);
                            Matrix matrix = new Matrix();
                            // Matrix.setValues expects nine floats; a short array throws, and the
                            // catch below turns that into the error snackbar.
                            matrix.setValues(textItem.getValues());

                            textSticker.setMatrix(matrix);
                            textContainer.addRestoredTextSticker(textSticker);
                        }
                    }
                }
            } catch (final Throwable e) {
                e.printStackTrace();
                Snackbar.make(frontLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
            }
            try {
                // Flashes the image layer for 700 ms with two repeats to draw attention to the
                // photo slots; an animation failure is only printed.
                YoYo.with(Techniques.Flash).duration(700).repeat(2).playOn(stickerContainer);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
        // Scheduled for both a null and a non-null template (but not after the zero-size return),
        // and clears the image layer's background 1400 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1400);
    }

    /**
     * Redraws only the image layer from the imageStickers field. It relies on an earlier
     * renderTemplate for the card size and leaves the logo and text layers alone.
     */
    private void renderImageStickers(JsonTemplate template) {
        stickerContainer.clear();
        stickerContainer.refresh();

        try {

            if (template != null) {
                float ws = template.getWidth();
                float hs = template.getHeight();

                // Same zero-size guard as renderTemplate, so a broken template shows the error
                // again instead of drawing into an unsized layer.
                if (ws == 0 || hs == 0) {
                    Snackbar.make(frontLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }

                for (final ImageSticker imageSticker : imageStickers) {
                    if (imageSticker == null || imageSticker.getImageStickerImage() == null || imageSticker.getImageStickerImage().length() <= 0)
                        continue;

                    final float width = imageSticker.getWidth();
                    final float height = imageSticker.getHeight();

                    if (reEditId == -1) {
                        final float posX = imageSticker.getXPos();
                        final float posY = imageSticker.getYPos();
                        final double angle = imageSticker.getAngle();

                        if (imageSticker.getImageStickerImage().startsWith("file://")) {
                            String path = imageSticker.getImageStickerImage().replace("file://", "");
                            final Bitmap bitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(path), width, height);
                            if (bitmap != null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                DrawableSticker stk = new DrawableSticker(bitmapDrawable);
                                stickerContainer.addSticker(stk, posX, posY, ws, hs, density, angle, false);
                            }
                            continue;
                        }

                        // Template-provided slot images are loaded remotely or from assets exactly
                        // as in renderTemplate.
                        if (template.getIsOffline().intValue() == 0) {
                            imageLoader.loadDrawable(AppConstants.serverUrl + "/api/image_bucket/resource/" + imageSticker.getImageStickerImage(),
                                    new RequestListener() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                DrawableSticker stk = new DrawableSticker((Drawable) resource, width, height);
                                                stickerContainer.addSticker(stk, posX, posY, ws, hs, density, angle, false);
                                            } catch (Throwable ignore) {
                                                ignore.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }, new SimpleTarget() {
                                        @Override
                                        public void onResourceReady(Object itemRef, Transition transition) {

                                        }
                                    }, Priority.IMMEDIATE);
                        } else {
                            Drawable drawable = AssetReader.readDrawable(this, imageSticker.getImageStickerImage());
                            DrawableSticker stk = new DrawableSticker(drawable, width, height);
                            stickerContainer.addSticker(stk, posX, posY, ws, hs, density, angle, true);
                        }
                    }
                }
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            Snackbar.make(frontLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a text sticker from a TextItem: color, shadow, opacity, alignment, font and size,
     * then a transparent drawable sized to the text.
     */
    private TextSticker buildTextSticker(TextItem textItem) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.text = textItem.getText();
        // Color, shadow and opacity share one try block. An unparsable color string therefore also
        // skips the settings after it; for example, a bad text color means shadow and opacity are
        // not set either.
        try {
            textSticker.setTextColor(Color.parseColor(AppUtils.withHashPrefix(textItem.getColor())));
            textSticker.setShadow(textItem.getShadowDistance(), Color.parseColor(AppUtils.withHashPrefix(textItem.getShadowColor())));
            textSticker.setOpacity(textItem.getOpacity());
        } catch (final Throwable ignore) {
            ignore.printStackTrace();
        }
        // A missing alignment defaults to 2.
        textSticker.setTextAlign(((textItem.getTextAlign() != null) ? textItem.getTextAlign() : 2));
        if (textItem.getFontName() != null && textItem.getFontName().length() > 0) {
            try {
                // Upper-case font extensions are lower-cased before the asset lookup, so
                // "Font.TTF" becomes "Font.ttf". Every "TTF" or "OTF" in the name is replaced, not
                // only the extension. If the asset is missing, the sticker keeps its default
                // typeface.
                Typeface typeface = Typeface.createFromAsset(assetManager, textItem.getFontName().replace("TTF", "ttf").replace("OTF", "otf"));
                textSticker.setFont(textItem.getFontName(), typeface);
            } catch (final Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        // The stored size is divided by density before the dp-to-pixel conversion; for example, a
        // size of 48 at density 3.0 passes 16. rawTextSize keeps the unconverted 48.
        float size = SizeUtil.dpToPx(this, textItem.getSize() / density);
        textSticker.textPaint.setTextSize(size);
        textSticker.rawTextSize = textItem.getSize();
        textSticker.resizeText();

        // Transparent placeholder drawable sized to the measured text
        final ShapeDrawable mShapeDrawable = new ShapeDrawable(new RectShape());
        mShapeDrawable.setIntrinsicWidth(textSticker.getWidth());
        mShapeDrawable.setIntrinsicHeight(textSticker.getHeight());
        final Paint paint = mShapeDrawable.getPaint();
        paint.setColor(Color.TRANSPARENT);
        textSticker.setDrawable(mShapeDrawable);

        textSticker.resizeText();
        return textSticker;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the system UI on every resume, because it can reappear while the activity is
        // paused.
        Screen.hideSystemUi(this);
    }

    @Override
    protected void onDestroy() {
        // Loading is cancelled before the activity is torn down, so no results are delivered to a
        // destroyed screen.
        mediaPicker.cancelLoading();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items of its own.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back button closes without setting a result and without asking the interceptor. Next
     * returns the selection with RESULT_OK through finishWithResult, which can still refuse to
     * close.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnNext:
                ArrayList<String> selectedPaths = mediaPicker.getSelectedPaths();
                finishWithResult(selectedPaths, RESULT_OK);
                break;
            default:
                break;
        }
    }

    /**
     * Results delivered to this activity are discarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
