/*
 * Robolectric tests for the template preview, the photo picker, the two editors and the
 * full-screen viewer. Each test builds an activity from an intent with the extras the app's own
 * screens pass. It then follows the chain by taking the next started intent or the activity result
 * from the shadow and building the next activity from it. Offline templates are read straight from
 * category.json in the source assets, so the tests follow that file's contents, while server
 * templates come from the test backend. Storage permissions are granted before every test.
 */
package com.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.EditActivity;
import com.ui.activity.EditorActivity;
import com.ui.activity.FullScreenActivity;
import com.ui.activity.LandScapEditorActivity;
import com.ui.obgallarylib.activity.PhotoPickerActivity;
import com.ui.obgallarylib.widget.SquareRelativeLayout;
import com.ui.view.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.JsonTemplate;
import unnamed.SessionManager;

/** Template preview, photo picker, full-screen image, and the rules of opening the editor. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPickerTest extends AppTest {
    /**
     * Set in grantStorage before each test and used to build intents and reach the files and cache
     * directories.
     */
    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so the app's storage permission checks pass without a
        // request step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A null json marks a server template, sent with is_offline 0 for the preview to fetch by
     * jsonId. Otherwise the JSON string is the whole offline template, sent with is_offline 1.
     */
    private EditActivity preview(int jsonId, String json, String sample) {
        Intent intent = new Intent(app, EditActivity.class).putExtra("orientation", 1).putExtra("json_obj", json)
                .putExtra("is_offline", json == null ? 0 : 1).putExtra("json_id", jsonId).putExtra("sample_img", sample);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private static JsonObject offlineTemplate(String sample) throws Exception {
        // The path is relative to the working directory, so the tests expect to run from the
        // module root.
        JsonObject all = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("src/main/assets/category.json")), "UTF-8"), JsonObject.class);
        for (JsonElement c : all.getAsJsonObject("data").getAsJsonArray("category_list")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("json_list")) {
                if (t.getAsJsonObject().get("sample_image").getAsString().equals(sample)) {
                    return t.getAsJsonObject();
                }
            }
        }
        // Fails with the sample name when no template matches, so a renamed asset stops the test
        // here.
        throw new AssertionError(sample);
    }

    /** Opens the preview of an offline template, clicks Edit and returns the next activity it starts. */
    private Intent clickEdit(JsonObject template) {
        // jsonId is 0 because the offline JSON carries the whole template.
        EditActivity preview = preview(0, template.toString(), template.get("sample_image").getAsString());
        preview.findViewById(R.id.btnEdit).performClick();
        return shadowOf(preview).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text. A matching view
     * that is hidden returns false for its branch and the search continues with its siblings, so
     * the result is true only if some match is shown.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void serverTemplatePreviewLoadsAndEditOpensPicker() throws Exception {
        EditActivity preview = preview(1001, null, backend.url() + "/app_backend/image_bucket/resource/sample_1001.png");
        View edit = preview.findViewById(R.id.btnEdit);
        ImageView card = preview.findViewById(R.id.frontCard);
        // Edit is enabled only once the template's images have loaded.
        assertTrue("template images preloaded", waitFor(edit::isEnabled));
        assertEquals(View.GONE, preview.findViewById(R.id.progressBar).getVisibility());
        Drawable sample = card.getDrawable();
        // Only the shape is compared: width over height must be 0.75 within 0.01, so any scaling
        // of the drawable still passes.
        assertEquals("sample image shown", 60f / 80f, (float) sample.getIntrinsicWidth() / sample.getIntrinsicHeight(), 0.01f);

        edit.performClick();
        // The picker is started for a result with request code 223, and it carries the template
        // under selected_json_obj.
        IntentForResult picker = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(223, picker.requestCode);
        assertEquals(1001, ((JsonTemplate) picker.intent.getSerializableExtra("selected_json_obj")).getJsonId().intValue());
    }

    @Test
    public void unknownTemplateOffersRetry() throws Exception {
        // jsonId 4040 is sent with an empty sample, so the preview has to fetch it and is expected
        // to fail.
        EditActivity preview = preview(4040, null, "");
        View retry = preview.findViewById(R.id.btnReTry);
        assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE));
        assertFalse(preview.findViewById(R.id.btnEdit).isEnabled());
        // Retry hides itself and shows the progress bar at once, before the repeated fetch fails.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.progressBar).getVisibility());
        assertTrue("fetched again and failed again", waitFor(() -> retry.getVisibility() == View.VISIBLE));

        // The empty token makes the preview log in first, and under answered(400, ...) that login
        // is the failing step.
        SessionManager.getInstance().setSessionToken("");
        // A one-element array lets the lambda store the activity, since it cannot assign a local
        // variable.
        EditActivity[] noSession = {null};
        answered(400, () -> noSession[0] = preview(1001, null, ""));
        assertEquals("a failed guest login offers Retry", View.VISIBLE, noSession[0].findViewById(R.id.btnReTry).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotosFillSlotsAndNextReturnsTemplate() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Each photo's name carries its index, and the result paths below are matched against
            // photo0 and photo1.
            galleryPhoto("photo" + i + ".png", 2000 - i, 40 + i * 20, 30);
        }

        EditActivity preview = preview(1002, null, "");
        assertTrue(waitFor(preview.findViewById(R.id.btnEdit)::isEnabled));
        preview.findViewById(R.id.btnEdit).performClick();
        IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        // The picker is built from the requested intent, as the system would start it.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        StickerView slots = picker.findViewById(R.id.stickerContainer);
        // The grid must also have two laid-out children, or findViewHolderForAdapterPosition below
        // could return null.
        assertTrue("gallery grid", waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2));
        assertTrue("template slots drawn", waitFor(() -> slots.getStickerCount() == 2));
        // Each tap places the photo in the next slot. The slot count stays 2 while photos() rises
        // to 1, then 2.
        for (int i = 0; i < 2; i++) {
            ((SquareRelativeLayout) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.photo_cell)).photoView.performClick();
            int picked = i + 1; // a photo's sticker isn't square like the slot placeholder; the slots after it are still drawn
            assertTrue("photo " + i + " placed", waitFor(() -> slots.getStickerCount() == 2 && photos(slots) == picked));
        }

        picker.findViewById(R.id.btnNext).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // bg_image_res holds the template with each image sticker pointing to a file URI of the
        // picked photo, in slot order.
        JsonTemplate filled = (JsonTemplate) shadowOf(picker).getResultIntent().getSerializableExtra("bg_image_res");
        for (int i = 0; i < 2; i++) {
            assertTrue(filled.getImageStickerJson().get(i).getImageStickerImage().matches("file:///.*/photo" + i + "\\S*\\.png"));
        }

        // The picker result is handed back to the preview as the system would, and the preview
        // then starts EditorActivity with the template inside a bundle.
        shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        JsonTemplate json = (JsonTemplate) open.getBundleExtra("bundle").getSerializable("json_obj");
        assertEquals(filled.getImageStickerJson().get(1).getImageStickerImage(), json.getImageStickerJson().get(1).getImageStickerImage());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        // The test waits until both photos and every logo and text layer from the template are
        // drawn.
        assertTrue("photos and the layers after them drawn in the editor", waitFor(() -> photos(editor.findViewById(R.id.stickerContainer)) == 2
                && ((StickerView) editor.findViewById(R.id.logoContainer)).getStickerCount() == json.getStickerJson().size()
                && ((StickerView) editor.findViewById(R.id.textContainer)).getStickerCount() == json.getTextJson().size()));
    }

    private static long photos(StickerView layer) {
        // Placeholders are square and photos are not, so non-square stickers are counted. With two
        // slots and one filled, the count is 1.
        return layer.getAllSticker().stream().filter(s -> s.getDrawable().getIntrinsicWidth() != s.getDrawable().getIntrinsicHeight()).count();
    }

    @Test
    public void pickerBackCancels() throws Exception {
        Intent open = clickEdit(offlineTemplate("templates/sample_t1.png"));
        // Built with the camera flag to show the grid still gets an adapter. Back must finish with
        // RESULT_CANCELED.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, open.putExtra("PARAM_SHOW_CAMERA", true)).setup().get();
        assertNotNull("the grid with the camera flag", ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter());
        picker.findViewById(R.id.btnBack).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void editOpensEditorByShapeWhenNoPhotoSlots() throws Exception {
        assertEquals(EditorActivity.class.getName(), clickEdit(offlineTemplate("templates/sample_t2.png")).getComponent().getClassName());

        JsonObject landscape = offlineTemplate("templates/sample_t3.png");
        // Emptying image_sticker_json removes the photo slots, so Edit skips the picker and the
        // template's shape picks the landscape editor.
        landscape.add("image_sticker_json", new JsonArray());
        assertEquals(LandScapEditorActivity.class.getName(), clickEdit(landscape).getComponent().getClassName());
    }

    @Test
    public void oversizedImageRefused() throws Exception {
        Intent open = clickEdit(offlineTemplate("templates/sample_t2.png"));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        editor.findViewById(R.id.btnAddGallery).performClick();
        // Adding from the gallery starts ACTION_GET_CONTENT, whose result is supplied by hand
        // below.
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File big = new File(app.getCacheDir(), "big.png");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes a file one byte over 20 MiB without writing its contents.
            raf.setLength(20L * 1024 * 1024 + 1);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        View root = editor.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, editor.getString(R.string.err_img_too_large))));
        // Besides the error, no file named picked_* may remain in the files directory.
        assertEquals("the copy is deleted", 0, app.getFilesDir().list((d, n) -> n.startsWith("picked_")).length);
    }

    @Test
    public void fullScreenShowsSavedImageZoomable() throws Exception {
        File saved = png(new File(app.getFilesDir(), "saved/card.png"), 120, 90);
        Intent intent = new Intent(app, FullScreenActivity.class).putExtra("img_path", saved.getPath()).putExtra("orientation", 1);
        FullScreenActivity viewer = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        SubsamplingScaleImageView image = viewer.findViewById(R.id.finalImg);
        // Loading is asynchronous. The source width must match the saved file, zoom must be on
        // with a maximum scale of 5, and the progress bar must be hidden.
        assertTrue(waitFor(image::hasImage));
        assertEquals(120, image.getSWidth());
        assertTrue(image.isZoomEnabled());
        assertEquals(5f, image.getMaxScale(), 0f);
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());
    }
}
