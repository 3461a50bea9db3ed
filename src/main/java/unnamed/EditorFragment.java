package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.core.database.providers.BusinessCardContentProvider;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.utils.WrapContentLinearLayoutManager;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Implements three listener interfaces: button taps come in through onClick, text typed in
 * EditTextDialogFragment comes back through onTextEntered, and style changes from
 * TextOptionsFragment arrive through the align, caps, color, font, tool, spacing and keyboard
 * callbacks.
 */
public class EditorFragment extends Fragment implements View.OnClickListener, EditTextDialogFragment.TextEntryListener, TextOptionsFragment.TextOptionsListener {

    /**
     * Static, so every instance shares the last value written. It is set from the display metrics
     * in onViewCreated before applyEditorJson runs, because createTextSticker divides stored text
     * sizes by it and the sticker containers receive it in addSticker.
     */
    public static float screenDensity;
    /**
     * Catalog lists grow page by page: a page-1 load clears them, and later responses only append
     * entries whose catalog id is not already present.
     */
    private ArrayList<Category> bgCatalogs = new ArrayList<>();
    private ArrayList<Category> stickerCatalogs = new ArrayList<>();
    /**
     * Backing list shared by every BgAdapter that setOfflineAdapter creates. It holds either the
     * images bundled in an offline category or the pages fetched by loadBgImages.
     */
    private ArrayList<ImageSet> offlineImages = new ArrayList<>();
    private BgAdapter offlineAdapter;
    private BgCatAdapter stickerCatalogAdapter;
    private BgCatAdapter bgCatalogAdapter;
    private RelativeLayout menuPanel;
    private RelativeLayout bgPanel;
    private AppCompatSeekBar controlSeekBar;
    private TextView controlValue;
    private RelativeLayout controlLayout;
    /**
     * Set by a catalog selection and sent as the catalog id in the loadBgImages request, so a
     * selection must happen before images are requested.
     */
    private int catalogId;
    private String selectedImagePath;
    private ImageCropper cropHelper;
    private AdManager billingHelper;
    private InterstitialAd interstitialAd;
    private int screenWidth;
    private int screenHeight;
    private AssetManager assetManager;
    private JsonStorage editDbHelper;
    /**
     * Used only by the save task, to check whether the re-edit row still exists before updating
     * it.
     */
    private RowChecker editDbCursor;
    StickerView textContainer;
    private ProgressDialog progressDialog;
    private ImageView closeButton;
    private ImageView showSampleButton;
    private ImageView lockButton;
    private Button saveButton;
    private ImageView bgImageView;
    private ImageView frameImageView;
    private ImageView sampleImageView;
    private StickerView stickerContainer;
    private StickerView logoContainer;
    private MyCardView cardView;
    private FrameLayout textFragmentHolder;
    private RelativeLayout otherStickerHolder;
    private RelativeLayout mainPanel;
    private LinearLayout bgCatLayout;
    private LinearLayoutCompat addNewButtons;
    private LinearLayoutCompat bgButton;
    private LinearLayoutCompat stickerButton;
    private LinearLayoutCompat textButton;
    private RecyclerView bgCatList;
    private RecyclerView bgImgList;
    /**
     * Modes 2 and 4 have no constants; they are reached by stepping one up from
     * MODE_STICKER_CATALOG or MODE_BG_CATALOG when a catalog is opened, and jumpToMainMenu steps
     * back down.
     */
    private final int MODE_MAIN = 0;
    private final int MODE_STICKER_CATALOG = 1;
    private final int MODE_BG_CATALOG = 3;
    private int menuMode = MODE_STICKER_CATALOG;
    /**
     * Routes a picked gallery image in handlePickedImage: 1 adds it as a new sticker, 2 hands it
     * to replaceStickerOrBg, which uses menuMode and addStickerTo.
     */
    int saveMode = 1;
    /**
     * Target layer for catalog or gallery images in replaceStickerOrBg: 0 is stickerContainer, 1
     * is logoContainer, and 2 always adds a new sticker to logoContainer instead of replacing the
     * current one.
     */
    private int addStickerTo = 1;
    private boolean isSaving = false;
    private boolean isLocked = false;
    /**
     * Tells handleSaveAction what to do once storage permission is confirmed: 1 saves the card, 2
     * opens the image picker. It must be set before checkStoragePermission, because the permission
     * result may arrive later through onRequestPermissionsResult.
     */
    int pendingAction = 1;
    private boolean isLongClick = false;
    private boolean isFirstLoad = true;
    /**
     * Derived in onCreate from the template's width and height when the template has an
     * orientation flag.
     */
    int orientation = AppConstants.portraitOrientation;
    private int screenWidthPx = 0;
    /**
     * Full frame and background locations, kept so the save task can write them into the new
     * template; bgImageUrl also changes when the user picks a background from a catalog.
     */
    private String frameImageUrl = "";
    private String bgImageUrl = "";
    /**
     * -1 means a fresh card: text is placed from stored x, y and angle, and the save inserts a new
     * row. Any other value restores each text sticker's saved matrix and makes the save update the
     * row with this id if it exists.
     */
    private int reEditId = -1;
    private ImageLoader imageLoader;

    /**
     * Template being edited; applyEditorJson, onTextEntered and the save task all read its fields,
     * so it is expected to be set before the view is created.
     */
    JsonTemplate sampleJson;

    /**
     * Receives the picked images from ImageCropper. Only the first image is used, and its handling
     * is posted with runOnUiThread so handlePickedImage and its Snackbars run on the UI thread
     * whichever thread delivers the callback.
     */
    ImagePickerCallback onImageChosenListener = new ImagePickerCallback() {
        @Override
        public void onImagesChosen(List<ChosenImage> images) {
            try {
                // An empty result shows an error anchored on the save button rather than doing
                // nothing.
                if (images.size() == 0) {
                    Snackbar.make(saveButton, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                } else {
                    final ChosenImage image = images.get(0);
                    // The work is dropped when the fragment is no longer attached, since
                    // handlePickedImage needs the activity and the views.
                    if (getActivity() != null && isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (image != null) {
                                    handlePickedImage(image.originalPath);
                                } else {
                                    Snackbar.make(saveButton, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            } catch (Throwable e) {
                // Any failure while handling the result is only printed, so a broken pick leaves
                // the card unchanged.
                e.printStackTrace();
            }
        }
    };

    /**
     * The framework re-creates fragments through a public no-argument constructor, so the template
     * and edit id must travel in the arguments bundle, not in constructor parameters.
     */
    public EditorFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new GlideImageLoader(getActivity().getApplicationContext());
        billingHelper = new AdManager(getActivity());
        editDbHelper = new JsonStorage(getActivity());
        editDbCursor = new RowChecker(getActivity());
        assetManager = getActivity().getApplicationContext().getAssets();
        // check if we have a Bundle with any data
        Bundle data = getArguments();
        // and if we do
        if (data != null) {
            // retrieve the data using keyName
            sampleJson = (JsonTemplate) data.getSerializable("json_obj");

            // Bundle.getInt returns 0 when the key is absent, so arguments without "re_edit_id"
            // give 0, not -1, and the text stickers then take the restore-by-matrix path.
            reEditId = data.getInt("re_edit_id");
            if (sampleJson != null && sampleJson.getIsPortrait() != null) {
                // A width minus height of zero or less counts as portrait: 1080x1920 gives -840
                // and a square 1000x1000 gives 0, both portrait, while 1920x1080 gives 840,
                // landscape.
                orientation = (sampleJson.getWidth() - sampleJson.getHeight()) <= 0 ? AppConstants.portraitOrientation : AppConstants.landscapeOrientation;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds and stores the views; listeners, template loading and network loads wait for
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_editor, container, false);

        mainPanel = (RelativeLayout) view.findViewById(R.id.layMainPanel);
        cardView = (MyCardView) view.findViewById(R.id.layoutFHostFront);
        logoContainer = (StickerView) view.findViewById(R.id.logoContainer);
        stickerContainer = (StickerView) view.findViewById(R.id.stickerContainer);
        textContainer = (StickerView) view.findViewById(R.id.textContainer);
        bgImageView = (ImageView) view.findViewById(R.id.bgImageView);
        frameImageView = (ImageView) view.findViewById(R.id.frameImageView);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        lockButton = (ImageView) view.findViewById(R.id.btnLock);
        showSampleButton = (ImageView) view.findViewById(R.id.btnShowSample);
        closeButton = (ImageView) view.findViewById(R.id.btnClose);
        sampleImageView = (ImageView) view.findViewById(R.id.imgSample);
        otherStickerHolder = (RelativeLayout) view.findViewById(R.id.layoutOtherStickerFragment);
        textFragmentHolder = (FrameLayout) view.findViewById(R.id.layoutTextFragment);
        // Both side panels start hidden, so the first showTextPanel or showMenuMode sees them as
        // not visible and plays the enter animation.
        textFragmentHolder.setVisibility(View.GONE);
        otherStickerHolder.setVisibility(View.GONE);
        textButton = (LinearLayoutCompat) view.findViewById(R.id.btnText);
        stickerButton = (LinearLayoutCompat) view.findViewById(R.id.btnSticker);
        bgButton = (LinearLayoutCompat) view.findViewById(R.id.btnBackground);
        addNewButtons = (LinearLayoutCompat) view.findViewById(R.id.btnAddNew);
        bgCatLayout = (LinearLayout) view.findViewById(R.id.layBgCat);
        bgPanel = (RelativeLayout) view.findViewById(R.id.layBgImg);
        bgCatList = (RecyclerView) view.findViewById(R.id.listBgCat);
        bgImgList = (RecyclerView) view.findViewById(R.id.listBgImg);
        menuPanel = (RelativeLayout) view.findViewById(R.id.layBack);
        controlValue = (TextView) view.findViewById(R.id.controlValue);
        controlSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sbControl);

        controlLayout = (RelativeLayout) view.findViewById(R.id.layoutControl);
        // The seekbar row stays hidden until the text tools ask for it through onToolSelected(3)
        // or onTextSpacingChanged.
        controlLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        screenWidthPx = metrics.widthPixels;
        if (!SessionManager.getInstance().isAdFree() && !SessionManager.getInstance().isAdFree()) {
            // The interstitial is created only for users who are not ad-free, and interstitialAd
            // stays null otherwise, which handleSaveAction and loadInterstitialAd both check.
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
            loadInterstitialAd();
            // Closing the ad loads the next one and then saves, so when handleSaveAction shows an
            // ad, the save waits until the user dismisses it.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                    saveCollage();
                }
            });
        }
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        addNewButtons.setOnClickListener(this);
        menuPanel.setOnClickListener(this);
        view.findViewById(R.id.btnAddGallery).setOnClickListener(this);

        // a tap outside the card closes the panels and deselects all stickers
        final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                hideControlPanel();
                hideOtherPanel();
                // Icons are hidden only on containers that hold at least one sticker.
                if (stickerContainer.getStickerCount() > 0) {
                    stickerContainer.setIconsHidden(true);
                }
                if (textContainer.getStickerCount() > 0) {
                    textContainer.setIconsHidden(true);
                }
                if (logoContainer.getStickerCount() > 0) {
                    logoContainer.setIconsHidden(true);
                }
                // Returning false does not consume the event.
                return false;
            }
        };
        // The gesture listener is called straight from onTouch for every event, so down, move and
        // up all close the panels, not only a confirmed single tap. Returning false lets the touch
        // reach other views.
        view.findViewById(R.id.clickView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                tapListener.onSingleTapConfirmed(event);
                return false;
            }
        });
        // the sample image is shown only while the button is held down
        showSampleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // The sample is revealed only when the template has a non-empty sample
                            // path, but release always hides it. Returning true keeps the touch
                            // stream so the matching ACTION_UP reaches this listener.
                            if (sampleJson != null && sampleJson.getSampleImg() != null && sampleJson.getSampleImg().length() > 0) {
                                isLongClick = true;
                                setSampleImageVisible(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        setSampleImageVisible(false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Fills the containers before their touch listeners are attached below.
        applyEditorJson(sampleJson);
        // Touching a text sticker makes the text layer the only one showing icons and opens the
        // text options panel; its edit icon reopens the text dialog in update mode with the
        // current text.
        textContainer.stickerTouchListener = new StickerView.StickerTouchListener() {
            @Override
            public void onStickerTouched() {
                stickerContainer.setIconsHidden(true);
                logoContainer.setIconsHidden(true);
                textContainer.setIconsHidden(false);
                showTextPanel();
            }

            @Override
            public void onStickerEditClicked(@NonNull BaseSticker sticker) {
                if (sticker instanceof TextSticker) {
                    openTextEditor(sticker.getText(), true);
                }
            }
        };
        // Touching an image sticker sets addStickerTo to 0, so the next catalog image goes into
        // stickerContainer, and opens the sticker catalog menu.
        stickerContainer.stickerTouchListener = new StickerView.StickerTouchListener() {
            @Override
            public void onStickerTouched() {
                addStickerTo = 0;
                textContainer.setIconsHidden(true);
                logoContainer.setIconsHidden(true);
                stickerContainer.setIconsHidden(false);
                showMenuMode(1);
            }

            @Override
            public void onStickerEditClicked(@NonNull BaseSticker sticker) {
            }
        };
        // Same as the image layer above, but addStickerTo 1 routes the next catalog image into
        // logoContainer.
        logoContainer.stickerTouchListener = new StickerView.StickerTouchListener() {
            @Override
            public void onStickerTouched() {
                addStickerTo = 1;
                textContainer.setIconsHidden(true);
                stickerContainer.setIconsHidden(true);
                logoContainer.setIconsHidden(false);
                showMenuMode(1);
            }

            @Override
            public void onStickerEditClicked(@NonNull BaseSticker sticker) {
            }
        };
        // Applies the seekbar value to the selected text sticker according to the static
        // FontSettings.controlMode, which the text-options fragment is expected to set. Each case
        // also stores the value in FontSettings, and without a selected text sticker only
        // FontSettings changes.
        controlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                int progress = controlSeekBar.getProgress();
                // The label always shows the raw bar value, whatever property it controls.
                controlValue.setText(String.format(getString(R.string.text_int), Integer.valueOf(progress)));
                switch (FontSettings.controlMode) {
                    case 1: {
                        // Mode 1 sets opacity; the sticker is re-measured and the container
                        // redrawn.
                        FontSettings.opacity = progress;
                        BaseSticker sticker = textContainer.getCurrentSticker();
                        if (sticker != null && sticker instanceof TextSticker) {
                            ((TextSticker) sticker).setOpacity(progress);
                            ((TextSticker) sticker).resizeText();
                            textContainer.postInvalidate();
                        }
                        break;
                    }
                    case 2: {
                        // Mode 2 sets the shadow amount; its color is fixed to black here.
                        FontSettings.shadowProgress = progress;
                        BaseSticker sticker = textContainer.getCurrentSticker();
                        if (sticker != null && sticker instanceof TextSticker) {
                            ((TextSticker) sticker).setShadow(progress, Color.BLACK);
                            ((TextSticker) sticker).resizeText();
                            textContainer.postInvalidate();
                        }
                        break;
                    }
                    case 3: {
                        FontSettings.lineSpacing = progress;
                        // Mode 3 keeps the multiplier at 1.0 and sets the extra spacing to
                        // progress plus one: a bar value of 10 gives an extra of 11.0, and 0 still
                        // gives 1.0.
                        float spacing = progress;
                        BaseSticker sticker = textContainer.getCurrentSticker();
                        if (sticker != null && sticker instanceof TextSticker) {
                            TextSticker textSticker = (TextSticker) sticker;
                            textSticker.lineSpacingMultiplier = 1.0f;
                            textSticker.lineSpacingExtra = spacing * 1.0f + 1.0f;
                            textSticker.lineSpacing = spacing;
                            ((TextSticker) sticker).resizeText();
                            textContainer.postInvalidate();
                        }
                        break;
                    }
                    case 4: {
                        FontSettings.letterSpacing = progress;
                        float spacing = progress;
                        BaseSticker sticker = textContainer.getCurrentSticker();
                        // Paint.setLetterSpacing exists only from Lollipop (API 21), so on older
                        // devices only FontSettings changes.
                        if (sticker != null && sticker instanceof TextSticker && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            TextSticker textSticker = (TextSticker) sticker;
                            // Letter spacing is in ems: a bar value of 50 gives 0.02 * 50 = 1.0
                            // em, and the maximum of 100 set in onTextSpacingChanged gives 2.0 em.
                            textSticker.textPaint.setLetterSpacing(0.02f * spacing);
                            textSticker.letterSpacing = spacing;
                            ((TextSticker) sticker).resizeText();
                            textContainer.invalidate();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Starts unlocked: the lock icon and all three containers agree with isLocked = false.
        setLocked(false);
        // Builds and shows a one-time hint on the lock button. Unset sizes are marked -1 on the
        // builder and filled from dimension resources, and the whole block is wrapped so a tooltip
        // failure never stops the rest of the setup.
        try {
            Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(lockButton);
            builder.cancelable = true;
            builder.dismissOnClick = false;
            builder.cornerRadius = 20.0f;
            builder.gravity = Gravity.BOTTOM;
            builder.text = "Click on lock icon to change position";
            // Only gravities Android treats as horizontal or vertical are accepted; BOTTOM passes.
            if (!Gravity.isHorizontal(builder.gravity) && !Gravity.isVertical(builder.gravity)) {
                throw new IllegalArgumentException("Gravity must have be START, END, TOP or BOTTOM.");
            }
            // unset sizes fall back to the tooltip's default dimensions
            if (builder.arrowHeight == -1.0f) {
                builder.arrowHeight = builder.context.getResources().getDimension(R.dimen.default_tooltip_arrow_height);
            }
            if (builder.arrowWidth == -1.0f) {
                builder.arrowWidth = builder.context.getResources().getDimension(R.dimen.default_tooltip_arrow_width);
            }
            if (builder.arrowDrawable == null) {
                // A default arrow drawable is built from the tooltip's background color and
                // gravity.
                builder.arrowDrawable = new ArrowDrawable(builder.backgroundColor, builder.gravity);
            }
            if (builder.margin == -1.0f) {
                builder.margin = builder.context.getResources().getDimension(R.dimen.default_tooltip_margin);
            }
            if (builder.padding == -1.0f) {
                builder.padding = builder.context.getResources().getDimension(R.dimen.default_tooltip_padding);
            }
            Tooltip tooltip = new Tooltip(builder, (byte) 0);
            // Listeners for layout changes and anchor attach state are registered before showing,
            // and the show task is posted to the anchor's queue so it runs after the current setup
            // pass.
            if (!tooltip.popup.isShowing()) {
                tooltip.container.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.anchorLayoutListener);
                tooltip.anchor.addOnAttachStateChangeListener(tooltip.attachStateListener);
                tooltip.anchor.post(new TooltipShowTask(tooltip));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // bgCatList is shared by both catalog adapters; setBgCatalogAdapter runs last, so it
        // starts on the background adapter until the sticker catalog response or showMenuMode puts
        // the sticker adapter back.
        setLayoutManagers();
        setStickerCatalogAdapter();
        setBgCatalogAdapter();
        // Page 1 of sticker catalogs is fetched at once, without a spinner, so the list is ready
        // when the sticker menu first opens.
        loadStickerCatalog(Integer.valueOf(1), Boolean.valueOf(false));
        try {
            // The resource string is read as a boolean: "true" in any letter case shows the
            // background button, any other text hides it.
            if (Boolean.parseBoolean(getString(R.string.is_allow_add_bg))) {
                bgButton.setVisibility(View.VISIBLE);
            } else {
                bgButton.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Writes the drawable as a PNG to internal storage and returns its file URI. The drawable must
     * be a BitmapDrawable or the cast throws. The time-plus-UUID name keeps several stickers saved
     * in the same millisecond from overwriting each other.
     */
    private String saveDrawableToFile(Drawable drawable) {
        return FileUtils.toFileUri(FileUtils.saveToInternal(getActivity(), ((BitmapDrawable) drawable).getBitmap(), BusinessCardApplication.appName, System.currentTimeMillis() + "_" + UUID.randomUUID(), Bitmap.CompressFormat.PNG));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Now check that core permissions
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // On success the action chosen before the request (save or pick) runs now.
                    handleSaveAction();
                } else {
                    Toast.makeText(getActivity(), R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns a stored TextItem into a sized text sticker. Color, shadow and opacity share one try
     * block, so an unparsable color string skips whatever follows it in that block, while
     * alignment, font and size are still applied.
     */
    private TextSticker createTextSticker(TextItem textItem) {
        TextSticker textSticker = new TextSticker(getActivity());
        textSticker.text = textItem.getText();
        try {
            // Color strings may be stored with or without a leading '#'; withHashPrefix is used so
            // Color.parseColor gets the '#' form.
            textSticker.setTextColor(Color.parseColor(AppUtils.withHashPrefix(textItem.getColor())));
            textSticker.setShadow(textItem.getShadowDistance(), Color.parseColor(AppUtils.withHashPrefix(textItem.getShadowColor())));

            textSticker.setOpacity(textItem.getOpacity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A missing alignment falls back to 2.
        textSticker.setTextAlign(textItem.getTextAlign() != null ? textItem.getTextAlign() : 2);
        if (textItem.getFontName() != null && textItem.getFontName().length() > 0) {
            try {
                // Font names are asset paths; uppercase extensions are lowercased first, so
                // "Name.TTF" loads as "Name.ttf". A missing asset only prints the error and keeps
                // the default typeface.
                textSticker.setFont(textItem.getFontName(), Typeface.createFromAsset(assetManager, textItem.getFontName().replace("TTF", "ttf").replace("OTF", "otf")));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The stored size is divided by screenDensity and converted from dp to pixels, while
        // rawTextSize keeps the stored value unchanged.
        float calcSize = SizeUtil.dpToPx(getActivity(), textItem.getSize() / screenDensity);
        textSticker.textPaint.setTextSize(calcSize);
        textSticker.rawTextSize = textItem.getSize();

        // The text is measured first so the sticker's width and height are known for the
        // background drawable below.
        textSticker.resizeText();

        // transparent drawable that gives the sticker the size of its text
        ShapeDrawable textBgDrawable = new ShapeDrawable(new RectShape());
        // The transparent rectangle takes the measured text size as its intrinsic size.
        textBgDrawable.setIntrinsicWidth(textSticker.getWidth());
        textBgDrawable.setIntrinsicHeight(textSticker.getHeight());
        textBgDrawable.getPaint().setColor(Color.TRANSPARENT);
        textSticker.setDrawable(textBgDrawable);
        textSticker.resizeText();
        return textSticker;
    }

    /**
     * A null or empty path keeps whatever the view already shows. Both listener methods return
     * false, so Glide goes on with its default handling: it sets the image on success and leaves
     * the view unchanged on failure.
     */
    private void loadImageInto(ImageView imageView, String imgPath) {
        if (imgPath == null || imgPath.length() == 0) {
            return;
        }
        imageLoader.loadPathInto(imageView, imgPath, new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Fetches one page (markerKey) of sticker catalogs for the sticker sub-category and merges it
     * into stickerCatalogs. Page 1 starts from an empty list, and showLoader only controls whether
     * the spinner appears.
     */
    private void loadStickerCatalog(final Integer markerKey, final Boolean showLoader) {
        if (markerKey.intValue() == 1) {
            stickerCatalogs.clear();
            if (stickerCatalogAdapter != null) {
                stickerCatalogAdapter.notifyDataSetChanged();
                stickerCatalogAdapter.notifyItemInserted(stickerCatalogAdapter.getItemCount());
                bgCatList.setAdapter(stickerCatalogAdapter);
                setLayoutManagers();
            }
        }
        CatalogSyncInfo requestInfo = new CatalogSyncInfo();
        requestInfo.setPage(markerKey);
        // The sub-category id comes from a string resource and must parse as an integer, or this
        // throws before any request is built.
        requestInfo.setSubCategoryId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
        // Current user's token.
        String token = SessionManager.getInstance().getSessionToken();
        // Without a token, a guest login runs first and, on success, calls this again for page 1
        // without a spinner; returning here means no spinner is left open.
        if (token == null || token.length() == 0) {
            loginAsGuestThen(1);
            return;
        }
        String finalUrl = AppConstants.serverUrl + "/editor_backend/api/public/api/getCatalogBySubCategoryId";
        // The page and sub-category are sent as a JSON body serialized by Gson.
        String requestData = new Gson().toJson(requestInfo, CatalogSyncInfo.class);
        if (showLoader) {
            showProgressDialog();
        }

        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        ApiRequest<LinkCategoryResponse> apidReq = new ApiRequest<>(finalUrl, requestData, LinkCategoryResponse.class, params,
                new Response.Listener<LinkCategoryResponse>() {
                    @Override
                    public void onResponse(LinkCategoryResponse response) {
                        new StringBuilder().append("getAllBgImageRequest Response : " + response.getResponse().categoryList.size());
                        dismissProgressDialog();
                        // The spinner is dismissed before the attachment check, so it closes even
                        // when the fragment has gone.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        ArrayList<Category> allCats = new ArrayList<>();

                        for (Category category : response.getResponse().categoryList) {
                            // Only categories whose isFeatured is 0 are kept; each category must
                            // carry a non-null isFeatured value.
                            if (category.getIsFeatured().intValue() == 0) {
                                allCats.add(category);
                            }
                        }

                        // A received category is appended unless an online entry in the list from
                        // before this response has the same catalog id. Offline entries never
                        // match, and two items with the same id in one response are both added
                        // because only the earlier list is checked.
                        if (allCats.size() > 0) {
                            ArrayList<Category> tmpPrevItems = new ArrayList<>();
                            tmpPrevItems.addAll(stickerCatalogs);
                            boolean isPresent;
                            for (Category comingItem : allCats) {
                                int comingCatalogId = comingItem.getCatalogId();
                                isPresent = false;
                                for (Category cat : tmpPrevItems) {
                                    if (cat != null && !cat.isOffline() && cat.getCatalogId() == comingCatalogId) {
                                        isPresent = true;
                                    }
                                }
                                if (!isPresent) {
                                    stickerCatalogs.add(comingItem);
                                }
                            }

                            // The adapter wraps the same list object, so after appending it only
                            // needs a change notice and re-attaching to the shared RecyclerView.
                            if (stickerCatalogAdapter == null) {
                                setStickerCatalogAdapter();
                            } else {
                                stickerCatalogAdapter.notifyItemInserted(stickerCatalogAdapter.getItemCount());
                                bgCatList.setAdapter(stickerCatalogAdapter);
                                setLayoutManagers();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // 400 replaces the session with a guest login, and 401 retries this same
                        // page when the error carries a new token. Other ApiError codes build a
                        // message but show nothing, and non-API errors close the catalog panel and
                        // show a Snackbar.
                        boolean showErr = true;
                        if (getActivity() != null && isAdded()) {
                            if (e instanceof ApiError) {
                                // Handle any specialized errors required here...
                                ApiError apiErr = (ApiError) e;
                                switch (apiErr.getCode()) {
                                    case 400:
                                        loginAsGuestThen(1);
                                        showErr = false;
                                        break;
                                    case 401:
                                        // store the token sent with the error, then retry
                                        String newToken = apiErr.getErrCause();
                                        if (newToken != null && !newToken.isEmpty()) {
                                            SessionManager.getInstance().setSessionToken(newToken);
                                            loadStickerCatalog(markerKey, showLoader);
                                            showErr = false;
                                        }
                                        break;
                                }
                                if (showErr) {
                                    new StringBuilder().append("getAllBgImageRequest Response:" + apiErr.getMessage());
                                }
                            } else {
                                String errMsg = ErrorMessageUtil.getErrorMessage(e);
                                hideOtherPanel();
                                Snackbar.make(bgCatList, errMsg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        // Every error path ends by closing the spinner, including the retry paths,
                        // which may open it again.
                        dismissProgressDialog();
                    }
                });

        // The request is queued only while attached; a detached fragment sends nothing and gets no
        // callbacks.
        Activity activityCtx = getActivity();
        if (activityCtx != null && isAdded()) {
            apidReq.addParam("api_name", finalUrl);
            apidReq.addParam("request_json", requestData);
            // Caching stays on, but invalidate(key, false) only soft-expires the stored entry.
            // Volley can then deliver the cached copy and refresh from the network, and the
            // duplicate check above keeps a second delivery from doubling the list.
            apidReq.setShouldCache(true);
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).getRequestQueue().getCache().invalidate(apidReq.getCacheKey(), false);
            // A zero retry count with multiplier 1.0 means a single attempt that times out after
            // AppConstants.syncIntervalMillis.
            apidReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis.intValue(), 0, 1.0f));
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).addToRequestQueue(apidReq);
        }
    }

    /**
     * Same as loadImageInto but always targets the sample preview.
     */
    private void loadSampleImage(String imgPath) {
        if (imgPath == null || imgPath.length() == 0) {
            return;
        }
        imageLoader.loadPathInto(sampleImageView, imgPath, new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * With no selected sticker in the container, the image is added as a new sticker. When the
     * selected sticker is a DrawableSticker, the loaded image replaces it through replaceSticker.
     * Any other selected type leaves the container unchanged.
     */
    private void addStickerFromPath(String path, final StickerView stickercontainer) {
        final BaseSticker currentSticker = stickercontainer.getCurrentSticker();
        if (currentSticker == null) {
            addLogoSticker(path, stickercontainer);
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            imageLoader.loadDrawable(path, new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleDrawable((Drawable) resource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                private boolean handleDrawable(Drawable drawable) {
                    try {
                        DrawableSticker drawableSticker = new DrawableSticker(drawable);
                        stickercontainer.replaceSticker(drawableSticker);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returning false lets Glide also deliver to the SimpleTarget, which ignores
                    // it; the sticker has already been built from the drawable.
                    return false;
                }
            }, new SimpleTarget() {
                @Override
                public void onResourceReady(Object request, Transition transition) {

                }
            }, Priority.IMMEDIATE);
        }
    }

    /**
     * Opens the full-screen text dialog from the activity's fragment manager. Its result returns
     * through onTextEntered, where isUpdate decides between replacing the selected sticker and
     * adding a new one.
     */
    private void openTextEditor(String text, boolean isUpdate) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        EditTextDialogFragment editTextDialogFragment = EditTextDialogFragment.newInstance(text, isUpdate);
        editTextDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        editTextDialogFragment.listener = this;
        editTextDialogFragment.show(fm, EditTextDialogFragment.class.getName());
    }

    /**
     * Gives each container its own scale and remove icons, then loads the template: frame and
     * background images, the hidden sample, the card size, image stickers into stickerContainer,
     * the second image list into logoContainer and texts into textContainer, then shakes the text
     * and logo layers.
     */
    private void applyEditorJson(JsonTemplate editorOptions) {

        // New icon objects are built for each of the three containers rather than shared, so each
        // container holds its own instances.
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_scale), 3);
        scaleIcon.iconEvent = new ScaleIconEvent();
        StickerIcon removeIcon = new StickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_remove), 0);
        removeIcon.iconEvent = new DeleteIconEvent();

        List<StickerIcon> stickerIcons = new ArrayList<>();
        stickerIcons.add(scaleIcon);
        stickerIcons.add(removeIcon);

        scaleIcon = new StickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_scale), 3);
        scaleIcon.iconEvent = new ScaleIconEvent();
        removeIcon = new StickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_remove), 0);
        removeIcon.iconEvent = new DeleteIconEvent();

        List<StickerIcon> logoIcons = new ArrayList<>();
        logoIcons.add(scaleIcon);
        logoIcons.add(removeIcon);

        logoContainer.setIcons(logoIcons);
        logoContainer.setBackgroundColor(Color.TRANSPARENT);
        logoContainer.applyConstraints();
        logoContainer.setLocked(false);
        logoContainer.refresh();

        stickerContainer.setIcons(stickerIcons);
        stickerContainer.setBackgroundColor(Color.TRANSPARENT);
        stickerContainer.applyConstraints();
        stickerContainer.setLocked(false);
        stickerContainer.refresh();

        scaleIcon = new StickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_scale), 3);
        scaleIcon.iconEvent = new ScaleIconEvent();
        removeIcon = new StickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_remove), 0);
        removeIcon.iconEvent = new DeleteIconEvent();

        List<StickerIcon> textIcons = new ArrayList<>();
        textIcons.add(scaleIcon);
        textIcons.add(removeIcon);

        textContainer.setIcons(textIcons);
        textContainer.setBackgroundColor(Color.TRANSPARENT);
        textContainer.applyConstraints();
        textContainer.setLocked(false);
        textContainer.refresh();

        try {
            // A null template leaves three empty, configured containers; this return also skips
            // the shake at the end.
            if (editorOptions == null) {
                return;
            }
            if (editorOptions.getFrameJson() != null && editorOptions.getFrameJson().getFrameImage() != null && editorOptions.getFrameJson().getFrameImage().length() > 0) {
                // isOffline 0 means a server resource name, so the bucket URL is prefixed; any
                // other value uses the stored path as is. Saved cards set isOffline 1 with full
                // locations, so reopening one does not prefix them again.
                if (editorOptions.getIsOffline().intValue() == 0) {
                    this.frameImageUrl = AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + editorOptions.getFrameJson().getFrameImage();
                    loadImageInto(frameImageView, AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + editorOptions.getFrameJson().getFrameImage());
                } else {
                    this.frameImageUrl = editorOptions.getFrameJson().getFrameImage();
                    loadImageInto(frameImageView, editorOptions.getFrameJson().getFrameImage());
                }
            }
            if (editorOptions.getBackgroundJson() != null && editorOptions.getBackgroundJson().getBackgroundImage() != null && editorOptions.getBackgroundJson().getBackgroundImage().length() > 0) {
                if (editorOptions.getIsOffline().intValue() == 0) {
                    this.bgImageUrl = AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + editorOptions.getBackgroundJson().getBackgroundImage();
                    loadImageInto(bgImageView, AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + editorOptions.getBackgroundJson().getBackgroundImage());
                } else {
                    this.bgImageUrl = editorOptions.getBackgroundJson().getBackgroundImage();
                    loadImageInto(bgImageView, editorOptions.getBackgroundJson().getBackgroundImage());
                }
            }
            // The sample comes from sampleJson, which is the same object as editorOptions in the
            // only call shown; it is loaded into the preview but hidden until the preview button
            // is held.
            if (sampleJson.getSampleImg() != null && sampleJson.getSampleImg().length() > 0) {
                if (sampleJson.getIsOffline().intValue() == 0) {
                    loadSampleImage(AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + sampleJson.getSampleImg());
                } else {
                    loadSampleImage(sampleJson.getSampleImg());
                }
                sampleImageView.setVisibility(View.GONE);
            }
            float width = editorOptions.getWidth();
            float height = editorOptions.getHeight();
            // A zero width or height shows an error and stops before any sticker is placed, which
            // also keeps the ratio below from dividing by zero.
            if (width == 0.0f || height == 0.0f) {
                Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                return;
            }
            stickerContainer.setCardSize(width, height);
            logoContainer.setCardSize(width, height);
            this.textContainer.setCardSize(width, height);
            // The card keeps the template's aspect ratio: 1080 by 1920 gives 0.5625.
            cardView.setCollageViewRatio(width / height);
            float posX;
            float posY;
            ArrayList<Sticker> stickerArrayList;
            // Image stickers come from three sources: file URIs are decoded and scaled at once,
            // server names load asynchronously through Glide, and offline names are read from
            // assets at once.
            if (editorOptions.getImageStickerJson() != null) {
                ArrayList<ImageSticker> imageStickers = editorOptions.getImageStickerJson();
                if (imageStickers != null && imageStickers.size() > 0) {
                    for (final ImageSticker sticker : imageStickers) {
                        if (sticker != null && sticker.getImageStickerImage() != null && sticker.getImageStickerImage().length() > 0) {
                            final float stickerWidth = sticker.getWidth();
                            final float stickerHeight = sticker.getHeight();
                            final float stickerX = sticker.getXPos();
                            final float stickerY = sticker.getYPos();
                            final double angle = sticker.getAngle();
                            if (sticker.getImageStickerImage().startsWith("file://")) {
                                Bitmap scaledBmp = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(sticker.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                if (scaledBmp != null) {
                                    BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), scaledBmp);
                                    stickerContainer.addSticker(new DrawableSticker(bgDrawable), stickerX, stickerY, width, height, screenDensity, angle, false);
                                }
                            } else if (editorOptions.getIsOffline().intValue() == 0) {
                                // Network stickers are added when each load finishes, so they can
                                // land above stickers placed synchronously and in completion order
                                // rather than template order.
                                imageLoader.loadDrawable(AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + sticker.getImageStickerImage(), new RequestListener() {
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        return handleDrawable((Drawable) resource);
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }

                                    private boolean handleDrawable(Drawable drawable) {
                                        try {
                                            DrawableSticker drawableSticker = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                            stickerContainer.addSticker(drawableSticker, stickerX, stickerY, width, height, screenDensity, angle, false);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                }, new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object request, Transition transition) {

                                    }
                                }, Priority.IMMEDIATE);
                            } else {
                                Drawable backDrawable = AssetReader.readDrawable(getActivity(), sticker.getImageStickerImage());
                                DrawableSticker drawableSticker = new DrawableSticker(backDrawable, stickerWidth, stickerHeight);
                                stickerContainer.addSticker(drawableSticker, stickerX, stickerY, width, height, screenDensity, angle, true);
                            }
                        }
                    }
                }
            }
            // Same three-source loading as above, but these stickers go into logoContainer.
            if (editorOptions.getStickerJson() != null) {
                stickerArrayList = editorOptions.getStickerJson();
                if (stickerArrayList != null && stickerArrayList.size() > 0) {
                    for (final Sticker sticker : stickerArrayList) {
                        if (sticker != null && sticker.getStickerImage() != null && sticker.getStickerImage().length() > 0) {
                            final float stickerWidth = sticker.getWidth();
                            final float stickerHeight = sticker.getHeight();
                            final float stickerX = sticker.getXPos();
                            final float stickerY = sticker.getYPos();
                            final double angle = sticker.getAngle();
                            if (sticker.getStickerImage().startsWith("file://")) {
                                Bitmap scaledBmp = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(sticker.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                if (scaledBmp != null) {
                                    BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), scaledBmp);
                                    logoContainer.addSticker(new DrawableSticker(bgDrawable), stickerX, stickerY, width, height, screenDensity, angle, false);
                                }
                            } else if (editorOptions.getIsOffline().intValue() == 0) {
                                imageLoader.loadDrawable(AppConstants.serverUrl + "/editor_backend/image_bucket/resource/" + sticker.getStickerImage(), new RequestListener() {
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        return handleDrawable((Drawable) resource);
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }

                                    private boolean handleDrawable(Drawable drawable) {
                                        try {
                                            DrawableSticker drawableSticker = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                            logoContainer.addSticker(drawableSticker, stickerX, stickerY, width, height, screenDensity, angle, false);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                }, new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object request, Transition transition) {

                                    }
                                }, Priority.IMMEDIATE);
                            } else {
                                Drawable backDrawable = AssetReader.readDrawable(getActivity(), sticker.getStickerImage());
                                DrawableSticker drawableSticker = new DrawableSticker(backDrawable, stickerWidth, stickerHeight);
                                logoContainer.addSticker(drawableSticker, stickerX, stickerY, width, height, screenDensity, angle, true);
                            }
                        }
                    }
                }
            }
            // Texts with empty content are skipped. For a new card (reEditId -1) each sticker is
            // placed from its x, y and angle relative to the card size.
            if (editorOptions.getTextJson() != null) {
                for (TextItem item : editorOptions.getTextJson()) {
                    if (item != null && item.getText() != null && item.getText().length() > 0) {
                        if (reEditId == -1) {
                            TextSticker textSticker;
                            textSticker = createTextSticker(item);
                            posX = item.getXPos();
                            posY = item.getYPos();
                            double angle = item.getAngle();
                            textContainer.addSticker(textSticker, posX, posY, width, height, angle);
                        } else {
                            // re-edited cards restore the saved transformation matrix
                            TextSticker textSticker = createTextSticker(item);
                            Matrix matrix = new Matrix();
                            // Matrix.setValues expects nine values, which the save task writes for
                            // every text sticker.
                            matrix.setValues(item.getValues());
                            textSticker.setMatrix(matrix);
                            textContainer.addRestoredTextSticker(textSticker);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure stops the rest of the loading; stickers already added stay, and an error
            // is shown.
            t.printStackTrace();
            Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
        }
        try {
            // Two 700 ms shakes on the text and logo layers; a separate try makes a failed
            // animation harmless.
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(2)
                    .playOn(textContainer);

            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(2)
                    .playOn(logoContainer);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns true when the permission
     * is held or a rationale should be shown, and false when it is missing with no rationale to
     * show.
     */
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Same flow as loadStickerCatalog, but it uses the background sub-category id, merges into
     * bgCatalogs with bgCatalogAdapter, and uses guest action 3. A change to one loader usually
     * needs the same change here.
     */
    private void loadBgCatalog(final Integer markerKey, final Boolean showLoader) {
        if (markerKey.intValue() == 1) {
            bgCatalogs.clear();
            if (bgCatalogAdapter != null) {
                bgCatalogAdapter.notifyDataSetChanged();
                bgCatalogAdapter.notifyItemInserted(bgCatalogAdapter.getItemCount());
                bgCatList.setAdapter(bgCatalogAdapter);
                setLayoutManagers();
            }
        }
        CatalogSyncInfo requestInfo = new CatalogSyncInfo();
        requestInfo.setPage(markerKey);
        requestInfo.setSubCategoryId(Integer.parseInt(getString(R.string.bg_sub_cat_id)));
        // Current user's token.
        String token = SessionManager.getInstance().getSessionToken();
        if (token == null || token.length() == 0) {
            // Guest action 3 brings the request back here for page 1 once a token exists.
            loginAsGuestThen(3);
            return;
        }
        String finalUrl = AppConstants.serverUrl + "/editor_backend/api/public/api/getCatalogBySubCategoryId";
        String requestData = new Gson().toJson(requestInfo, CatalogSyncInfo.class);
        if (showLoader) {
            showProgressDialog();
        }

        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        ApiRequest<LinkCategoryResponse> apidReq = new ApiRequest<>(finalUrl, requestData, LinkCategoryResponse.class, params,
                new Response.Listener<LinkCategoryResponse>() {
                    @Override
                    public void onResponse(LinkCategoryResponse response) {
                        new StringBuilder().append("getAllBgImageRequest Response : " + response.getResponse().categoryList.size());
                        dismissProgressDialog();
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }

                        ArrayList<Category> allCats = new ArrayList<>();

                        for (Category category : response.getResponse().categoryList) {
                            if (category.getIsFeatured().intValue() == 0) {
                                allCats.add(category);
                            }
                        }

                        if (allCats.size() > 0) {
                            ArrayList<Category> tmpPrevItems = new ArrayList<>();
                            tmpPrevItems.addAll(bgCatalogs);
                            boolean isPresent;
                            for (Category comingItem : allCats) {
                                int comingCatalogId = comingItem.getCatalogId();
                                isPresent = false;
                                for (Category cat : tmpPrevItems) {
                                    if (cat != null && !cat.isOffline() && cat.getCatalogId() == comingCatalogId) {
                                        isPresent = true;
                                    }
                                }
                                if (!isPresent) {
                                    bgCatalogs.add(comingItem);
                                }
                            }

                            if (bgCatalogAdapter == null) {
                                setBgCatalogAdapter();
                            } else {
                                bgCatalogAdapter.notifyItemInserted(bgCatalogAdapter.getItemCount());
                                bgCatList.setAdapter(bgCatalogAdapter);
                                setLayoutManagers();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        boolean showErr = true;
                        if (getActivity() != null && isAdded()) {
                            if (e instanceof ApiError) {
                                // Handle any specialized errors required here...
                                ApiError apiErr = (ApiError) e;
                                switch (apiErr.getCode()) {
                                    case 400:
                                        loginAsGuestThen(3);
                                        showErr = false;
                                        break;
                                    case 401:
                                        // store the token sent with the error, then retry
                                        String newToken = apiErr.getErrCause();
                                        if (newToken != null && !newToken.isEmpty()) {
                                            SessionManager.getInstance().setSessionToken(newToken);
                                            loadBgCatalog(markerKey, showLoader);
                                            showErr = false;
                                        }
                                        break;
                                }
                                if (showErr) {
                                    new StringBuilder().append("getAllBgImageRequest Response:" + apiErr.getMessage());
                                }
                            } else {
                                String errMsg = ErrorMessageUtil.getErrorMessage(e);
                                hideOtherPanel();
                                Snackbar.make(bgCatList, errMsg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        dismissProgressDialog();
                    }
                });

        Activity activityCtx = getActivity();
        if (activityCtx != null && isAdded()) {
            apidReq.addParam("api_name", finalUrl);
            apidReq.addParam("request_json", requestData);
            apidReq.setShouldCache(true);
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).getRequestQueue().getCache().invalidate(apidReq.getCacheKey(), false);
            apidReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis.intValue(), 0, 1.0f));
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).addToRequestQueue(apidReq);
        }
    }

    /**
     * Routes an image chosen from a catalog list or the gallery. In sticker modes (1, 2)
     * addStickerTo picks the layer and whether to replace or add. In background modes (3, 4) the
     * image becomes the card background. In mode 0 nothing happens.
     */
    private void replaceStickerOrBg(String imgPath) {
        switch (menuMode) {
            case 1:
            case 2:
                switch (this.addStickerTo) {
                    case 0:
                        addStickerFromPath(imgPath, stickerContainer);
                        return;
                    case 1:
                        addStickerFromPath(imgPath, logoContainer);
                        return;
                    case 2:
                        addLogoSticker(imgPath, logoContainer);
                        return;
                    default:
                        return;
                }
            case 3:
            case 4:
                // Recorded so the save task writes the new background location into the template.
                bgImageUrl = imgPath;
                loadImageInto(bgImageView, imgPath);
                return;
            default:
                return;
        }
    }

    /**
     * Loads the image and always adds a new DrawableSticker to the given container, never
     * replacing the selected one; the sticker uses the drawable's own size and the container's
     * default placement.
     */
    private void addLogoSticker(String path, final StickerView stickerView) {
        imageLoader.loadDrawable(path, new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleDrawable((Drawable) resource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            private boolean handleDrawable(Drawable drawable) {
                new StringBuilder().append("Logo Ready : " + drawable.getIntrinsicWidth() + "*" + drawable.getIntrinsicHeight());
                try {
                    DrawableSticker drawableSticker = new DrawableSticker(drawable);
                    stickerView.addSticker(drawableSticker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, new SimpleTarget() {
            @Override
            public void onResourceReady(Object request, Transition transition) {

            }
        }, Priority.IMMEDIATE);
    }

    /**
     * Accepts only jpg, png or jpeg extensions. A file over the limit is refused and then deleted
     * from its path. An accepted file goes to a layer according to saveMode.
     */
    private void handlePickedImage(String path) {
        String extension = FileUtils.getFileExtension(path);
        if (!extension.equals("jpg") && !extension.equals("png") && !extension.equals("jpeg")) {
            Snackbar.make(saveButton, "Please select valid file", Snackbar.LENGTH_LONG).show();
        } else if (path != null) {
            // images larger than 20 MB are rejected
            if (new File(path).length() > 20971520L) {
                Snackbar.make(saveButton, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                FileUtils.deleteFile(path);
            } else {
                selectedImagePath = path;
                switch (saveMode) {
                    case 1:
                        // In add mode the picked image becomes a new sticker: in stickerContainer
                        // when the template has a frame image, otherwise in logoContainer. Nothing
                        // is added when there is no template.
                        if (sampleJson != null) {
                            if (sampleJson.getFrameJson() != null && sampleJson.getFrameJson().getFrameImage() != null
                                    && sampleJson.getFrameJson().getFrameImage().length() > 0) {
                                addLogoSticker(FileUtils.toFileUri(path), stickerContainer);
                                break;
                            }
                            addLogoSticker(FileUtils.toFileUri(path), logoContainer);
                        }
                        break;
                    case 2:
                        // In gallery mode the path is converted to a file URI and routed like a
                        // catalog image, so the open menu decides whether it replaces a sticker or
                        // the background.
                        replaceStickerOrBg(FileUtils.toFileUri(path));
                        break;
                    default:
                        break;
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one page of images for catalogId and appends those whose image id is not yet in
     * offlineImages. offlineAdapter must already exist, which the catalog selection listeners
     * ensure by calling setOfflineAdapter first.
     */
    private void loadBgImages(final Integer markerKey, final Boolean showLoader) {
        if (markerKey.intValue() == 1) {
            offlineImages.clear();
            offlineAdapter.notifyDataSetChanged();
        }
        final String token = SessionManager.getInstance().getSessionToken();
        if (token == null || token.length() == 0) {
            // Guest action 2 repeats this for page 1, with the spinner, once a token exists.
            loginAsGuestThen(2);
            return;
        }
        CatalogSyncInfo requestInfo = new CatalogSyncInfo();
        requestInfo.setPage(markerKey);
        requestInfo.setCatalogId(catalogId);
        String requestData = new Gson().toJson(requestInfo, CatalogSyncInfo.class);
        final String url = AppConstants.serverUrl + "/editor_backend/api/public/api/getImagesByCatalogId";
        // The spinner always shows for image pages; showLoader is only passed on when a 401
        // retries.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        ApiRequest<ImageListResponse> apidReq = new ApiRequest<>(url, requestData, ImageListResponse.class, params, new Response.Listener<ImageListResponse>() {
            @Override
            public void onResponse(ImageListResponse response) {
                new StringBuilder().append(" bgImageByCat Response : " + response.getResponse().getImageList().size());
                dismissProgressDialog();
                if (getActivity() != null && isAdded()) {
                    ArrayList<ImageSet> receivedItems;
                    ArrayList<ImageSet> prevItems;
                    if (response.getResponse().getImageList().size() > 0) {
                        receivedItems = response.getResponse().getImageList();
                        prevItems = new ArrayList<>();
                        prevItems.addAll(offlineImages);
                        for (ImageSet comingItem : receivedItems) {
                            boolean isPresent = false;
                            int comingImgId = comingItem.getImgId();
                            for (ImageSet image : prevItems) {
                                // Duplicates are found by image id against the list from before
                                // this response.
                                if (image != null && image.getImgId() == comingImgId) {
                                    isPresent = true;
                                }
                            }
                            if (!isPresent) {
                                offlineImages.add(comingItem);
                            }
                        }

                        offlineAdapter.notifyItemInserted(offlineAdapter.getItemCount());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                boolean showErr = true;
                if (getActivity() != null && isAdded()) {
                    if (e instanceof ApiError) {
                        // Handle any specialized errors required here...
                        ApiError apiErr = (ApiError) e;
                        switch (apiErr.getCode()) {
                            case 400:
                                loginAsGuestThen(2);
                                showErr = false;
                                break;
                            case 401:
                                // store the token sent with the error, then retry
                                String newToken = apiErr.getErrCause();
                                if (newToken != null && !newToken.isEmpty()) {
                                    SessionManager.getInstance().setSessionToken(newToken);
                                    loadBgImages(markerKey, showLoader);
                                    showErr = false;
                                }
                                break;
                        }
                        if (showErr) {
                            // Unlike the catalog loaders, image loading shows the API error
                            // message for codes other than 400 and 401.
                            Snackbar.make(bgCatList, apiErr.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        String errMsg = ErrorMessageUtil.getErrorMessage(e);
                        Snackbar.make(bgCatList, errMsg, Snackbar.LENGTH_LONG).show();
                    }
                }
                dismissProgressDialog();
            }
        });

        Activity activityCtx = getActivity();
        if (activityCtx != null && isAdded()) {
            apidReq.addParam("api_name", url);
            apidReq.addParam("request_json", requestData);
            apidReq.setShouldCache(true);
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).getRequestQueue().getCache().invalidate(apidReq.getCacheKey(), false);
            apidReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis.intValue(), 0, 1.0f));
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).addToRequestQueue(apidReq);
        }
    }

    /**
     * Keeps isLocked, the three containers and the button icon in step, so the lock button can
     * flip the state with setLocked(!isLocked).
     */
    private void setLocked(boolean locked) {
        isLocked = locked;
        textContainer.setLocked(locked);
        stickerContainer.setLocked(locked);
        logoContainer.setLocked(locked);
        lockButton.setImageResource(locked ? R.drawable.ic_lock : R.drawable.ic_unlock);
    }

    /**
     * One dialog is created lazily and reused; it cannot be cancelled, so it stays until
     * dismissProgressDialog is called.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Opens the catalog panel in the given mode. It acts only when the panel is hidden or the mode
     * differs, so repeating the open mode does nothing. It also closes the text panel and shows
     * the catalog list for the mode.
     */
    private void showMenuMode(int mode) {
        try {
            if (otherStickerHolder.getVisibility() != View.VISIBLE || menuMode != mode) {
                Animation a;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_enter_anim);
                } else {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_enter_anim);
                }
                otherStickerHolder.setVisibility(View.VISIBLE);
                otherStickerHolder.startAnimation(a);
                hideControlPanel();
                menuMode = mode;
                updateMenuVisibility();
                switch (menuMode) {
                    case MODE_MAIN:
                        break;
                    case MODE_STICKER_CATALOG:
                        // An empty sticker list starts a page-1 fetch whose response installs the
                        // adapter; a filled list only re-attaches the sticker adapter to the
                        // shared RecyclerView.
                        if (stickerCatalogs == null || stickerCatalogs.size() == 0) {
                            this.loadStickerCatalog(Integer.valueOf(1), Boolean.valueOf(false));
                            return;
                        } else {
                            setStickerCatalogAdapter();
                            break;
                        }
                    case MODE_BG_CATALOG:
                        // Same choice for background catalogs, using the background list and
                        // adapter.
                        if (bgCatalogs == null || bgCatalogs.size() == 0) {
                            this.loadBgCatalog(Integer.valueOf(1), Boolean.valueOf(false));
                            return;
                        } else {
                            setBgCatalogAdapter();
                            return;
                        }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Logs in as a guest with an empty JSON body and no auth header. On a non-empty token it
     * stores it and re-runs the request chosen by action (1 sticker catalogs, 2 catalog images, 3
     * background catalogs).
     */
    private void loginAsGuestThen(final int action) {
        ApiRequest<SessionResponse> apidReq = new ApiRequest<>(AppConstants.serverUrl + "/editor_backend/api/public/api/doLoginForGuest", "{}", SessionResponse.class, null, new Response.Listener<SessionResponse>() {
            @Override
            public void onResponse(SessionResponse response) {
                String token = response.getResponse().getSessionToken();
                // An empty token ends the chain here, so a failing login cannot loop back into the
                // loaders.
                if (token != null && token.length() > 0) {
                    SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                    switch (action) {
                        case 1:
                            loadStickerCatalog(Integer.valueOf(1), Boolean.valueOf(false));
                            break;
                        case 2:
                            loadBgImages(Integer.valueOf(1), Boolean.valueOf(true));
                            break;
                        case 3:
                            loadBgCatalog(Integer.valueOf(1), Boolean.valueOf(false));
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // The error message is computed but not shown, so a failed guest login leaves the
                // lists as they were.
                ErrorMessageUtil.getErrorMessage(e);
            }
        });
        Activity activityCtx = getActivity();
        if (activityCtx != null && isAdded()) {
            // Caching is off so a stored login response is never reused for a new session.
            apidReq.setShouldCache(false);
            apidReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis.intValue(), 0, 1.0f));
            RequestQueueHolder.getInstance(activityCtx.getApplicationContext()).addToRequestQueue(apidReq);
        }
    }

    /**
     * Swaps the main panel for the text options. onToolSelected(1) first copies the selected
     * sticker's style into FontSettings and hides the seekbar. The options fragment is added only
     * when the text panel is not already visible, and the catalog panel closes so one side panel
     * shows at a time.
     */
    private void showTextPanel() {
        try {
            this.mainPanel.setVisibility(View.GONE);
            onToolSelected(1);
            if (textFragmentHolder.getVisibility() != View.VISIBLE) {
                Animation a;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_enter_anim);
                } else {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_enter_anim);
                }

                textFragmentHolder.setVisibility(View.VISIBLE);
                textFragmentHolder.startAnimation(a);
                TextOptionsFragment textOptionsFragment = new TextOptionsFragment();
                Bundle args = new Bundle();
                textOptionsFragment.setArguments(args);
                textOptionsFragment.listener = this;
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutTextFragment, textOptionsFragment, textOptionsFragment.getClass().getName());
                // commitAllowingStateLoss avoids an exception when the commit happens after the
                // activity state is saved, at the price of losing the transaction if the state is
                // restored.
                transaction.commitAllowingStateLoss();
                hideOtherPanel();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Always brings back the main panel. The exit animation, hiding the text panel and hiding the
     * seekbar row happen only when the text panel was showing.
     */
    private void hideControlPanel() {
        try {
            this.mainPanel.setVisibility(View.VISIBLE);
            if (textFragmentHolder.getVisibility() == View.VISIBLE) {
                Animation a;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom_exit_anim);
                } else {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_exit_anim);
                }
                textFragmentHolder.startAnimation(a);
                textFragmentHolder.setVisibility(View.GONE);
                this.controlLayout.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Closes the catalog panel with an exit animation that depends on screen orientation; it does
     * nothing when the panel is already hidden.
     */
    private void hideOtherPanel() {
        try {
            if (otherStickerHolder.getVisibility() == View.VISIBLE) {
                Animation a;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom_exit_anim);
                } else {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_exit_anim);
                }
                otherStickerHolder.startAnimation(a);
                otherStickerHolder.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Closes the panels and hides all sticker icons so none of them is drawn into the saved image.
     * The drawing cache serves only as a readiness check: a null or recycled cache ends the save
     * silently.
     */
    final void saveCollage() {
        hideControlPanel();
        hideOtherPanel();
        stickerContainer.setIconsHidden(true);
        logoContainer.setIconsHidden(true);
        textContainer.setIconsHidden(true);
        try {
            cardView.setDrawingCacheEnabled(true);
            cardView.buildDrawingCache(true);
            if (cardView.getDrawingCache() == null || cardView.getDrawingCache().isRecycled()) {
                return;
            }
            // the card is rendered at twice its size
            View toConvert = cardView;
            Canvas canvas = new Canvas();
            // A 540 by 960 card gives a 1080 by 1920 bitmap; at 4 bytes per ARGB_8888 pixel that
            // is 8,294,400 bytes held until the task finishes.
            Bitmap bmp = Bitmap.createBitmap(toConvert.getWidth() * 2, toConvert.getHeight() * 2, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            // Scaling the canvas by 2 lets the view draw in its own coordinates while filling the
            // double-size bitmap.
            canvas.scale(2, 2);
            toConvert.draw(canvas);
            // The bitmap goes to SaveCollageTask, which writes files and the database off the UI
            // thread.
            new SaveCollageTask().execute(bmp);
            cardView.destroyDrawingCache();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Asks only for the storage permissions not yet held, with code 123. When both are held, the
     * pending action runs at once; otherwise it runs from onRequestPermissionsResult after the
     * user answers.
     */
    final void checkStoragePermission() {

        List<String> permissionsList = new ArrayList<>();

        // Check for permissions
        addPermissionIfMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Request for missing permissions
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 123);
        } else {
            handleSaveAction();
        }
    }

    private void handleSaveAction() {
        switch (pendingAction) {
            case 1:
                // The card is saved at once when the user is ad-free, no ad exists or none is
                // loaded; otherwise the ad shows and its close handler does the save.
                if (SessionManager.getInstance().isAdFree() || interstitialAd == null || !interstitialAd.isLoaded()) {
                    saveCollage();
                    return;
                } else {
                    interstitialAd.show();
                    return;
                }
            case 2:
                isSaving = true;
                // A new ImageCropper is made for each pick, with thumbnails and metadata turned
                // off; the chosen image comes back through onImageChosenListener.
                this.cropHelper = new ImageCropper(getActivity());
                this.cropHelper.setCallback(onImageChosenListener);
                this.cropHelper.generateThumbnails = false;
                this.cropHelper.generateMetadata = false;
                this.cropHelper.pickImage();
                return;
            default:
                return;
        }
    }

    /**
     * Lists scroll horizontally in portrait and vertically in landscape. A new layout manager is
     * built on each call, and this runs after every adapter swap.
     */
    private void setLayoutManagers() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bgCatList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                bgImgList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            } else {
                bgCatList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                bgImgList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Creates the sticker catalog adapter over the shared stickerCatalogs list and puts it on
     * bgCatList. A selection stores catalogId. A category with isFree 0 opens the premium screen.
     * An offline category fills the image list from its own images. Any other category switches to
     * the image panel and fetches page 1.
     */
    private void setStickerCatalogAdapter() {
        stickerCatalogAdapter = new BgCatAdapter(getActivity(), imageLoader, stickerCatalogs);
        bgCatList.setAdapter(stickerCatalogAdapter);
        setLayoutManagers();
        stickerCatalogAdapter.selectionListener = new ValueSink() {
            @Override
            public void accept(Object data) {
                Category setItem = (Category) data;
                if (setItem != null) {
                    catalogId = setItem.getCatalogId();
                    // A null isFree counts as free; only an explicit 0 leads to the premium
                    // screen.
                    if (setItem.getIsFree() == null || setItem.getIsFree().intValue() != 0) {
                        if (setItem.isOffline()) {
                            // Offline images are copied straight into the image list without a
                            // request; menuMode and panel visibility are left unchanged.
                            ArrayList<ImageSet> oImageItems = setItem.getImageList();
                            offlineImages.clear();
                            setOfflineAdapter();
                            new StringBuilder().append("Offline list size: " + oImageItems.size());
                            offlineImages.addAll(oImageItems);
                            offlineAdapter.notifyItemInserted(offlineAdapter.getItemCount());
                            return;
                        }
                        // Steps from a catalog mode to its image mode: 1 becomes 2 and 3 becomes
                        // 4, and any other mode stays as it is.
                        menuMode = menuMode == MODE_STICKER_CATALOG ? MODE_STICKER_CATALOG + 1 : menuMode == MODE_BG_CATALOG ? 4 : menuMode;
                        updateMenuVisibility();
                        offlineImages.clear();
                        setOfflineAdapter();
                        loadBgImages(Integer.valueOf(1), Boolean.valueOf(true));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                    startActivity(intent);
                }
            }

            @Override
            public void accept(int data) {
            }

            @Override
            public void accept(String data) {
            }
        };
    }

    /**
     * Same selection logic as setStickerCatalogAdapter, but over bgCatalogs; the two listeners are
     * identical, so a change to one should be made to both.
     */
    private void setBgCatalogAdapter() {
        bgCatalogAdapter = new BgCatAdapter(getActivity(), imageLoader, bgCatalogs);
        bgCatList.setAdapter(bgCatalogAdapter);
        setLayoutManagers();
        bgCatalogAdapter.selectionListener = new ValueSink() {
            @Override
            public void accept(Object data) {
                Category setItem = (Category) data;
                if (setItem != null) {
                    catalogId = setItem.getCatalogId();
                    if (setItem.getIsFree() == null || setItem.getIsFree().intValue() != 0) {
                        if (setItem.isOffline()) {
                            ArrayList<ImageSet> oImageItems = setItem.getImageList();
                            offlineImages.clear();
                            setOfflineAdapter();
                            new StringBuilder().append("Offline list size: " + oImageItems.size());
                            offlineImages.addAll(oImageItems);
                            offlineAdapter.notifyItemInserted(offlineAdapter.getItemCount());
                            return;
                        }
                        menuMode = menuMode == MODE_STICKER_CATALOG ? MODE_STICKER_CATALOG + 1 : menuMode == MODE_BG_CATALOG ? 4 : menuMode;
                        updateMenuVisibility();
                        offlineImages.clear();
                        setOfflineAdapter();
                        loadBgImages(Integer.valueOf(1), Boolean.valueOf(true));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                    startActivity(intent);
                }
            }

            @Override
            public void accept(int data) {
            }

            @Override
            public void accept(String data) {
            }
        };
    }

    /**
     * Each call replaces offlineAdapter with a new adapter over the same offlineImages list. A
     * selected image arrives as a path string and is routed by replaceStickerOrBg; null or empty
     * strings are ignored.
     */
    private void setOfflineAdapter() {
        offlineAdapter = new BgAdapter(getActivity(), imageLoader, offlineImages);
        bgImgList.setAdapter(offlineAdapter);
        setLayoutManagers();
        offlineAdapter.selectionListener = new ValueSink() {
            @Override
            public void accept(Object data) {
            }

            @Override
            public void accept(String data) {
                if (data != null && data.length() > 0) {
                    replaceStickerOrBg(data);
                }
            }

            @Override
            public void accept(int data) {
            }
        };
    }

    /**
     * Steps back one level: from a catalog mode (1, 3) to the main mode, which closes the panel,
     * and from an image mode (2, 4) back to its catalog.
     */
    private void jumpToMainMenu() {
        switch (menuMode) {
            case 1:
            case 3:
                menuMode = 0;
                break;
            case 2:
                menuMode--;
                break;
            case 4:
                menuMode--;
                break;
        }
        updateMenuVisibility();
    }

    /**
     * Mode 0 closes the panel. Catalog modes show the catalog list and hide the image panel, image
     * modes do the opposite, and both keep the back row visible.
     */
    private void updateMenuVisibility() {
        switch (menuMode) {
            case 0:
                hideOtherPanel();
                return;
            case 1:
            case MODE_BG_CATALOG:
                menuPanel.setVisibility(View.VISIBLE);
                bgPanel.setVisibility(View.GONE);
                bgCatLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
            case 4:
                menuPanel.setVisibility(View.VISIBLE);
                bgPanel.setVisibility(View.VISIBLE);
                bgCatLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing for ad-free users, whose interstitial was never created.
     */
    final void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(AdManager.buildAdRequest());
        }
    }

    @Override
    public void onKeyboardClick() {
        BaseSticker sticker = textContainer.getCurrentSticker();
        if (sticker != null && (sticker instanceof TextSticker)) {
            openTextEditor(sticker.getText(), true);
        }
    }

    @Override
    public void onTextSpacingChanged(float spacing, float opacity) {
        controlLayout.setVisibility(View.VISIBLE);
        controlSeekBar.setMax(100);
        controlSeekBar.setProgress((int) spacing);
        controlValue.setText(String.format(getString(R.string.text_int), ((int) opacity)));
    }

    @Override
    public void onToolSelected(int id) {
        BaseSticker sticker = textContainer.getCurrentSticker();
        if (sticker != null && (sticker instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) sticker;
            FontSettings.typefaceIndex = textSticker.typefaceIndex;
            FontSettings.capsOn = textSticker.allCaps;
            FontSettings.align = textSticker.alignment;
            FontSettings.color = textSticker.textColor;
            FontSettings.opacity = textSticker.getOpacity();
            FontSettings.shadowProgress = textSticker.shadowProgress;
            FontSettings.lineSpacing = textSticker.lineSpacing;
            FontSettings.letterSpacing = textSticker.letterSpacing;
        }


        if (id != 3) {
            controlLayout.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFontSelected(int position, String fontItem, Typeface typeface) {
        try {
            BaseSticker sticker = textContainer.getCurrentSticker();
            if (sticker != null && (sticker instanceof TextSticker)) {
                TextSticker textSticker = (TextSticker) sticker;
                textSticker.textPaint.setTypeface(typeface);
                textSticker.typefaceIndex = position;
                textSticker.fontName = fontItem;
                ((TextSticker) sticker).resizeText();
                textContainer.postInvalidate();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setSampleImageVisible(boolean show) {
        sampleImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTextEntered(boolean isUpdate, String text) {
        try {
            if (isUpdate) {
                BaseSticker current = textContainer.getCurrentSticker();
                if (current instanceof TextSticker) {
                    TextSticker textSticker = createTextSticker(((TextSticker) current).toTextItem(text));
                    textContainer.replaceSticker(textSticker);
                }
            } else {
                TextItem item = new TextItem();
                item.setXPos(20f);
                item.setYPos(20f);
                item.setText(text);
                // The size is 20 times density, and createTextSticker divides by density again: at
                // density 3 the stored size is 60 and the conversion starts from 60 / 3 = 20 dp.
                item.setSize(20f * screenDensity);
                // 0xFFFFFF & 0 is 0, so new text is always "#000000".
                item.setColor(String.format("#%06X", 16777215 & 0));
                item.setTextAlign(2);
                item.setAngle(0.0);
                TextSticker sticker = createTextSticker(item);
                float posX = item.getXPos();
                float posY = item.getYPos();
                double angle = item.getAngle();
                textContainer.addSticker(sticker, posX, posY, sampleJson.getWidth(), sampleJson.getHeight(), angle);
            }
            showTextPanel();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        this.setLocked(false);
    }

    @Override
    public void onYesClick() {
        try {
            hideControlPanel();
            textContainer.setIconsHidden(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onTextAlignChanged(int align) {
        BaseSticker sticker = textContainer.getCurrentSticker();
        if (sticker != null && (sticker instanceof TextSticker)) {
            ((TextSticker) sticker).setTextAlign(align);
            ((TextSticker) sticker).resizeText();
            textContainer.postInvalidate();
        }
    }

    @Override
    public void onAllCapsToggled(boolean allCaps) {
        BaseSticker sticker = textContainer.getCurrentSticker();

        if (sticker != null && (sticker instanceof TextSticker)) {
            String updatedText = allCaps ? sticker.getText().toUpperCase() : sticker.getText().toLowerCase();
            TextSticker textSticker = createTextSticker(((TextSticker) sticker).toTextItem(updatedText));
            textSticker.allCaps = allCaps;
            textContainer.replaceSticker(textSticker);
        }
    }

    @Override
    public void onColorChanged(int textColor) {
        BaseSticker sticker = textContainer.getCurrentSticker();
        if (sticker != null && (sticker instanceof TextSticker)) {
            ((TextSticker) sticker).setTextColor(textColor);
            ((TextSticker) sticker).resizeText();
            textContainer.postInvalidate();
        }
    }

    /**
     * Only hides the dialog; the instance is kept for showProgressDialog to reuse.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back closes the text panel first, then steps the catalog panel back one level, and only with
     * both closed asks whether to stop editing; a positive answer finishes the activity.
     */
    public void handleBackPressed() {
        if (textFragmentHolder.getVisibility() == View.VISIBLE) {
            hideControlPanel();
        } else if (otherStickerHolder.getVisibility() == View.VISIBLE) {
            jumpToMainMenu();
        } else {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_confirm), getString(R.string.stop_editing_dialog), getString(R.string.yes), getString(R.string.no));
            confirmDialog.setDialogResultListener(new DialogResultListener() {
                @Override
                public void onResult(int result) {
                    if (result == DialogInterface.BUTTON_POSITIVE) {
                        getActivity().finish();
                    }
                }
            });
            ConfirmDialog.show(confirmDialog, getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        try {
                            if (resultUri.toString().length() > 0) {
                                BaseSticker sticker = stickerContainer.getCurrentSticker();
                                if (sticker instanceof DrawableSticker) {
                                    Drawable drawable = Drawable.createFromPath(resultUri.toString().replace("file://", ""));
                                    sticker.setDrawable(drawable);
                                    stickerContainer.replaceSticker(sticker);
                                }
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Throwable t;
                    try {
                        t = UCrop.getError(data);
                        if (t != null && t.getMessage() != null) {
                            new StringBuilder().append("cropError: " + t.getMessage());
                        }
                    } catch (Throwable th) {
                        t = th;
                        t.printStackTrace();
                    }
                }
                break;
            case 3111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // When no helper exists in this instance, one is built with the same callback
                    // so the submitted data still reaches onImageChosenListener.
                    if (this.cropHelper == null) {
                        this.cropHelper = new ImageCropper(getActivity());
                        this.cropHelper.setCallback(onImageChosenListener);
                    }
                    this.cropHelper.submit(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLock:
                setLocked(!isLocked);
                break;
            case R.id.btnClose:
                handleBackPressed();
                break;
            case R.id.btnSave:
                pendingAction = 1;
                checkStoragePermission();
                break;
            case R.id.btnText:
                openTextEditor("", false);
                break;
            case R.id.btnSticker:
                // MODE_BG_CATALOG - 1 is 2, so images chosen after the sticker button are always
                // added to logoContainer as new stickers.
                addStickerTo = MODE_BG_CATALOG - 1;
                showMenuMode(MODE_STICKER_CATALOG);
                break;

            case R.id.btnBackground:
                showMenuMode(MODE_BG_CATALOG);
                break;
            case R.id.btnAddGallery:
                pendingAction = 2;
                // saveMode 2 routes the picked image through replaceStickerOrBg, so the open menu
                // decides its target.
                saveMode = 2;
                checkStoragePermission();
                break;
            case R.id.btnAddNew:
                ArrayList<String> addOptions = new ArrayList<>();
                addOptions.add("Add Image");
                addOptions.add("Add Text");
                OptionsDialogFragment optionsDialogFragment = OptionsDialogFragment.newInstance(addOptions, "Select option");
                optionsDialogFragment.setDialogResultListener(new DialogResultListener() {
                    @Override
                    public void onResult(int selectOption) {
                        switch (selectOption) {
                            case 0:
                                pendingAction = 2;
                                // "Add Image" uses saveMode 1, so the picked image is added as a
                                // new sticker instead of replacing one.
                                saveMode = 1;
                                checkStoragePermission();
                                break;
                            case 1:
                                openTextEditor("", false);
                                break;
                            default:
                                break;
                        }
                    }
                });
                OptionsDialogFragment.show(optionsDialogFragment, getActivity());
                return;
            case R.id.layBack:
                jumpToMainMenu();
                return;
            default:
                return;
        }
    }

    /**
     * Writes the rendered card and rebuilds a template from the three layers off the UI thread,
     * then opens the share screen with the image path. The spinner is shown before and dismissed
     * after the work.
     */
    final class SaveCollageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected final String doInBackground(Bitmap... params) {
            final String bgImagePath;
            ArrayList<ImageSticker> imgSticker;
            ArrayList<Sticker> stickers;
            ArrayList<TextItem> texts;
            // The pattern gives day, month and year, then hours, minutes and seconds, so two saves
            // within the same second get the same external file name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            String uriToReturn = FileUtils.saveToExternal(getActivity(), params[0], BusinessCardApplication.appName, BusinessCardApplication.imageFilePrefix + timeStamp, Bitmap.CompressFormat.PNG);
            String reEditCardName = String.valueOf(System.currentTimeMillis());
            bgImagePath = FileUtils.toFileUri(FileUtils.saveToInternal(getActivity(), params[0], BusinessCardApplication.appName, reEditCardName, Bitmap.CompressFormat.PNG));
            JsonTemplate editorOptions = new JsonTemplate();
            FrameStyle frameOpt = new FrameStyle();
            BackgroundStyle bgOpt = new BackgroundStyle();
            imgSticker = new ArrayList<>();
            stickers = new ArrayList<>();
            texts = new ArrayList<>();
            editorOptions.setSampleImg(bgImagePath);
            editorOptions.setIsFeatured(sampleJson.getIsFeatured());
            // Saved templates are marked offline, free and featured like the source. Because their
            // stored locations are complete, applyEditorJson does not prefix them with the server
            // URL on reload.
            editorOptions.setIsOffline(1);
            editorOptions.setIsFree(1);
            editorOptions.setJsonId(0);
            editorOptions.setWidth(sampleJson.getWidth());
            editorOptions.setHeight(sampleJson.getHeight());
            frameOpt.setFrameImage(frameImageUrl);
            bgOpt.setBackgroundImage(bgImageUrl);
            new StringBuilder().append("stickerContainer Sticker Size : " + stickerContainer != null ? Integer.valueOf(stickerContainer.getStickerCount()) : null);
            ImageSticker iS;
            List<BaseSticker> allSticker = new ArrayList<>();
            allSticker.addAll(stickerContainer.getAllSticker());

            for (int i = 0; i < allSticker.size(); i++) {
                iS = new ImageSticker();
                // Positions and sizes are divided by the container's scale: an x of 300 with
                // scaleX 1.5 is stored as 200.
                iS.setXPos(allSticker.get(i).getPosition()[0] / stickerContainer.getScaleX());
                iS.setYPos(allSticker.get(i).getPosition()[1] / stickerContainer.getScaleY());
                iS.setWidth(allSticker.get(i).getCurrentWidth() / stickerContainer.getScaleX());
                iS.setHeight(allSticker.get(i).getCurrentHeight() / stickerContainer.getScaleY());
                iS.setImageStickerImage(saveDrawableToFile(allSticker.get(i).getDrawable()));
                iS.setAngle((double) allSticker.get(i).getCurrentAngle());
                // All nine matrix values are kept so a re-edited card can restore each sticker
                // exactly with Matrix.setValues.
                float matrixValues[] = new float[9];
                allSticker.get(i).matrix.getValues(matrixValues);
                iS.setValues(matrixValues);
                imgSticker.add(iS);
            }
            new StringBuilder().append("logoContainer Sticker Size : " + logoContainer != null ? Integer.valueOf(logoContainer.getStickerCount()) : null);
            Sticker s;
            List<BaseSticker> allLogoSticker = new ArrayList<>();
            allLogoSticker.addAll(logoContainer.getAllSticker());

            for (int i = 0; i < allLogoSticker.size(); i++) {
                s = new Sticker();
                s.setXPos(allLogoSticker.get(i).getPosition()[0] / logoContainer.getScaleX());
                s.setYPos(allLogoSticker.get(i).getPosition()[1] / logoContainer.getScaleY());
                s.setWidth(allLogoSticker.get(i).getCurrentWidth() / logoContainer.getScaleX());
                s.setHeight(allLogoSticker.get(i).getCurrentHeight() / logoContainer.getScaleY());
                s.setStickerImage(saveDrawableToFile(allLogoSticker.get(i).getDrawable()));
                s.setAngle((double) allLogoSticker.get(i).getCurrentAngle());
                float matrixValues[] = new float[9];
                allLogoSticker.get(i).matrix.getValues(matrixValues);
                s.setValues(matrixValues);
                stickers.add(s);
            }

            new StringBuilder().append("textContainer Sticker Size : " + textContainer != null ? Integer.valueOf(textContainer.getStickerCount()) : null);
            TextItem t;
            List<BaseSticker> allTextSticker = new ArrayList<>();
            allTextSticker.addAll(textContainer.getAllSticker());
            for (int i = 0; i < allTextSticker.size(); i++) {
                t = new TextItem();
                t.setText(allTextSticker.get(i).getText());
                t.setSize(allTextSticker.get(i).getTextPaint().getTextSize());
                // Masking with 0xFFFFFF drops the alpha byte: 0x80FF0000 becomes "#FF0000", while
                // opacity is stored in its own field.
                t.setColor(String.format("#%06X", 16777215 & allTextSticker.get(i).getTextPaint().getColor()));
                // Every sticker in textContainer must be a TextSticker, or these casts throw and
                // the save stops.
                t.setTextAlign(((TextSticker) allTextSticker.get(i)).getTextAlign());
                t.setFontName(((TextSticker) allTextSticker.get(i)).fontName);
                t.setOpacity(((TextSticker) allTextSticker.get(i)).getOpacity());
                t.setAngle((double) ((TextSticker) allTextSticker.get(i)).getCurrentAngle());
                t.setShadowColor(String.format("#%06X", ((TextSticker) allTextSticker.get(i)).shadowColor & 16777215));
                // Shadow radius and shadow distance both come from the same shadowProgress value.
                t.setShadowRadius((double) ((TextSticker) allTextSticker.get(i)).shadowProgress);
                t.setShadowDistance(((TextSticker) allTextSticker.get(i)).shadowProgress);
                float matrixValues[] = new float[9];
                ((TextSticker) allTextSticker.get(i)).matrix.getValues(matrixValues);
                t.setValues(matrixValues);
                texts.add(t);
            }

            editorOptions.setFrameJson(frameOpt);
            editorOptions.setBackgroundJson(bgOpt);
            editorOptions.setImageStickerJson(imgSticker);
            editorOptions.setStickerJson(stickers);
            editorOptions.setTextJson(texts);
            // reEditId -1 always inserts a new row. Otherwise the row with that id is updated when
            // it still exists and a new row is inserted when it does not.
            if (editDbCursor == null || editDbHelper == null || reEditId == -1) {
                editDbHelper.saveJsonData(new Gson().toJson(editorOptions));
            } else {
                if (editDbCursor.rowExists(BusinessCardContentProvider.RE_EDIT_CONTENT_URI, "id", Long.valueOf(reEditId))) {
                    // overwrite the card that is being re-edited
                    JsonStorage storage = editDbHelper;
                    String jsonData = new Gson().toJson(editorOptions);
                    int editId = reEditId;
                    ContentResolver resolver = storage.contentResolver;
                    Uri uri = BusinessCardContentProvider.RE_EDIT_CONTENT_URI;
                    ContentValues values = new ContentValues();
                    values.put("json_data", jsonData);
                    // Only json_data and updated_time change on the matching id.
                    values.put("updated_time", RowChecker.currentTimestamp());
                    resolver.update(uri, values, "id =?", new String[]{String.valueOf(editId)});
                    // Observers of the re-edit URI are notified so any list bound to it can
                    // refresh.
                    storage.contentResolver.notifyChange(BusinessCardContentProvider.RE_EDIT_CONTENT_URI, null);
                } else {
                    editDbHelper.saveJsonData(new Gson().toJson(editorOptions));
                }
            }
            // The external path is what the share screen receives; the internal copy is used only
            // by the saved template.
            return uriToReturn;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            EditorFragment.this.showProgressDialog();
        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            EditorFragment.this.dismissProgressDialog();
            // the editor was left while saving: the card is saved, and no share screen opens
            if (!isAdded()) {
                return;
            }
            // The share screen gets the image path and the current screen orientation.
            Intent intent = new Intent(EditorFragment.this.getActivity(), ShareImgActivity.class);
            intent.putExtra("img_path", result);
            intent.putExtra("orientation", EditorFragment.this.getResources().getConfiguration().orientation);
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the card view becomes a shared element, matched by
                    // this transition name, and the status and navigation bar backgrounds are
                    // added to the transition.
                    EditorFragment.this.cardView.setTransitionName(EditorFragment.this.getString(R.string.touch_view_transition));
                    Pair<View, String> cardPair = new Pair<View, String>(cardView, EditorFragment.this.getString(R.string.touch_view_transition));
                    Activity activity = EditorFragment.this.getActivity();
                    Pair[] sharedElements = {cardPair};
                    // status and navigation bar take part in the transition as well
                    View decorView = activity.getWindow().getDecorView();
                    View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
                    View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);
                    List<Pair> transitionPairs = new ArrayList<>(3);
                    TransitionUtils.addSharedElement(statusBar, transitionPairs);
                    TransitionUtils.addSharedElement(navigationBar, transitionPairs);
                    if (sharedElements[0] != null) {
                        transitionPairs.addAll(Arrays.asList(sharedElements));
                    }
                    // makeSceneTransitionAnimation takes the pairs as an array, so the list is
                    // converted before starting the activity.
                    Pair[] allPairs = transitionPairs.toArray(new Pair[transitionPairs.size()]);
                    startActivity(intent,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(EditorFragment.this.getActivity(), allPairs)
                                    .toBundle());
                } else {
                    startActivity(intent);
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
