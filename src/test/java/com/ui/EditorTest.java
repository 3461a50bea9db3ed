/*
 * Drives the editor activities end to end. Each test opens an editor on a template the backend
 * serves, then acts through clicks, typed text, list rows and touch drags, and checks the sticker
 * layers, the saved drafts and the screen started next. open sets the static k, the view pixels
 * per template unit, and drag multiplies by it, so a drag uses the scale of the editor opened
 * last. click, type and clickRow run the main looper after they act, so the work they post is done
 * before the next step.
 */
package com.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.EditorActivity;
import com.ui.activity.FullScreenActivity;
import com.ui.activity.LandScapEditorActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseSticker;
import unnamed.BgAdapter;
import unnamed.BgCatAdapter;
import unnamed.ConfirmDialog;
import unnamed.EditTextDialogFragment;
import unnamed.EditorFragment;
import unnamed.ImageSticker;
import unnamed.JsonTemplate;
import unnamed.TextSticker;

/** Editor, save, share screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTest {
    /** view pixels per template unit of the editor opened last */
    private static float k;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorRendersEditsAndCloses() throws Exception {
        JsonTemplate wide = template(1001);
        ImageSticker slot = wide.getImageStickerJson().get(0);
        // Only this parsed copy changes: the slot gets height 200 and a 40 x 30 photo written to
        // the cache, so the sticker's height shows how the photo was fitted.
        slot.setHeight(200f);
        slot.setImageStickerImage("file://" + png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo43.png"), 40, 30));
        assertEquals("a 4:3 photo fits its 3:2 slot", 200, layer(open(EditorActivity.class, wide, -1), R.id.stickerContainer).getAllSticker().get(0).getHeight());

        // A fresh parse, so the slot edits above do not reach this editor.
        FragmentActivity a = open(EditorActivity.class, template(1001), -1);
        // The frame image is decoded at its own width of 60 px.
        assertEquals(60, ((ImageView) a.findViewById(R.id.frameImageView)).getDrawable().getIntrinsicWidth());
        assertEquals("Happy Birthday!", layer(a, R.id.textContainer).getAllSticker().get(0).getText());
        click(a, R.id.btnText);
        type(a, "Hello");
        // The template's two texts plus the one just typed.
        assertEquals(3, layer(a, R.id.textContainer).getStickerCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutTextFragment).getVisibility());
        click(a, R.id.btnSticker);
        clickRow(a, R.id.listBgCat, 0, "Shapes");
        clickRow(a, R.id.listBgImg, 0, null);
        // The sticker image arrives asynchronously, so the count is waited for rather than read at
        // once.
        assertTrue(waitFor(() -> layer(a, R.id.logoContainer).getStickerCount() == 3));
        ImageView bg = a.findViewById(R.id.bgImageView);
        // Kept so the new background can be told from the old one by identity.
        Drawable before = bg.getDrawable();
        click(a, R.id.btnBackground);
        clickRow(a, R.id.listBgCat, 0, "Warm");
        clickRow(a, R.id.listBgImg, 1, null);
        assertTrue(waitFor(() -> bg.getDrawable() != before && bg.getDrawable().getIntrinsicWidth() == 60));
        Uri photo = galleryPhoto("photo.png", 0, 80, 50);
        // Granted before the click, since the gallery pick is expected to start straight from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.btnAddGallery);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Hands the photo's URI back as if the picker had returned it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue("the gallery's photo in place of the background", waitFor(() -> bg.getDrawable().getIntrinsicWidth() == 80));
        // Close may need several presses before the confirm dialog shows; the loop stops at the
        // first press that shows it, and after four at most.
        for (int i = 0; i < 4 && dialog(a, ConfirmDialog.class) == null; i++) {
            click(a, R.id.btnClose);
        }
        ((AlertDialog) dialog(a, ConfirmDialog.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(a::isFinishing));
    }

    @Test
    public void stickerMovesScalesRotatesDeletesAndLocks() throws Exception {
        // The landscape editor on template 2001; sticker positions are in template units, the same
        // units drag takes.
        FragmentActivity a = open(LandScapEditorActivity.class, template(2001), -1);
        StickerView logo = layer(a, R.id.logoContainer);
        BaseSticker s = logo.getAllSticker().get(0);
        float x = s.getPosition()[0], w = s.getCurrentWidth();
        PointF m = s.getMappedCenterPoint();
        drag(logo, m.x, m.y, m.x + 60, m.y);
        // Moved 60 units to the right, within one unit.
        assertEquals(x + 60, s.getPosition()[0], 1);
        // the scale icon (right-bottom corner) is dragged out to twice the distance, turned by 90 degrees
        float[] p = corners(logo, s);
        m = s.getMappedCenterPoint();
        // The target is the centre plus the corner's offset, turned a quarter turn and doubled;
        // e.g. an offset of (30, 20) leads to (-40, 60).
        drag(logo, p[6], p[7], m.x - 2 * (p[7] - m.y), m.y + 2 * (p[6] - m.x));
        assertEquals(2 * w, s.getCurrentWidth(), 1);
        assertEquals(90, s.getCurrentAngle(), 1);
        // Corners are read again, because scaling and turning moved them.
        p = corners(logo, s);
        // A tap in place on the icon at the first corner; afterwards the layer holds no sticker.
        drag(logo, p[0], p[1], p[0], p[1]);
        assertEquals(0, logo.getStickerCount());
        // With the lock on, the text layer no longer takes a drag that starts on its sticker.
        click(a, R.id.btnLock);
        m = layer(a, R.id.textContainer).getAllSticker().get(0).getMappedCenterPoint();
        assertFalse(drag(layer(a, R.id.textContainer), m.x, m.y, m.x + 60, m.y));
    }

    @Test
    public void textToolsStyleTheSelectedText() throws Exception {
        FragmentActivity a = open(EditorActivity.class, template(1001), -1);
        StickerView layer = layer(a, R.id.textContainer);
        click(a, R.id.btnText);
        type(a, "Hello");
        click(a, R.id.btnFont);
        // Waits for the font list and picks its first row, which is then clicked twice more.
        clickRow(a, R.id.listAllFont, 0, null);
        View font = ((RecyclerView) a.findViewById(R.id.listAllFont)).findViewHolderForAdapterPosition(0).itemView;
        font.performClick();
        font.performClick(); // again before the list is laid out anew
        assertTrue(((TextSticker) layer.getCurrentSticker()).fontName.startsWith("fonts/"));
        // Swatch 3, clicked next, is COLORS[3] of TextFontFragment, the 0xFFE53935 asserted below.
        click(a, R.id.btnColor);
        ((android.view.ViewGroup) a.findViewById(R.id.layColorList)).getChildAt(3).performClick();
        click(a, R.id.btnAlignLeft);
        click(a, R.id.btnCaps);
        TextSticker s = (TextSticker) layer.getCurrentSticker();
        assertEquals(0xFFE53935, s.textColor);
        assertEquals(1, s.alignment);
        assertEquals("HELLO", s.getText());
        click(a, R.id.btnTextBg);
        SeekBar bar = a.findViewById(R.id.sbControl);
        int[] modes = {R.id.btnOpacity, R.id.btnShadow, R.id.btnLineSpacing, R.id.btnLetterSpacing};
        // Each mode button is pressed before its value is set, in controlMode order 1 to 4, and
        // each gets its own progress from 40 to 43, so every value can be traced to its property.
        for (int i = 0; i < modes.length; i++) {
            click(a, modes[i]);
            bar.setProgress(40 + i);
        }
        s = (TextSticker) layer.getCurrentSticker();
        assertEquals(40, s.getOpacity());
        assertEquals(41, s.shadowProgress, 0);
        assertEquals(42, s.lineSpacing, 0);
        assertEquals(43, s.letterSpacing, 0);
        click(a, R.id.btnKeyboard);
        EditTextDialogFragment editor = (EditTextDialogFragment) dialog(a, EditTextDialogFragment.class);
        editor.getView().findViewById(R.id.btnClear).performClick();
        // Clear starts the quote list as an activity of its own, which is built here from that
        // intent.
        Intent quotes = shadowOf(a).getNextStartedActivity();
        FragmentActivity list = Robolectric.buildActivity(BaseFragmentActivity.class, quotes).setup().get();
        clickRow(list, R.id.listQuoteBtCat, 0, null);
        clickRow(list, R.id.listQuoteBtCat, 1, null);
        // Delivers the result code and intent the list set to the editor, as a finished activity
        // would.
        shadowOf(a).receiveResult(quotes, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        editor.getView().findViewById(R.id.btnOk).performClick();
        // OK puts the chosen quote on the selected text sticker.
        assertEquals("Happy birthday, dear friend!", layer.getCurrentSticker().getText());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        FragmentActivity a = open(EditorActivity.class, template(1001), -1);
        // An empty entry and a blank one are both typed in; the layer keeps only its two template
        // texts.
        for (String text : new String[]{"", "   "}) {
            click(a, R.id.btnText);
            type(a, text);
        }
        assertEquals(2, layer(a, R.id.textContainer).getStickerCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesPngAndDraftThenOpensShare() throws Exception {
        FragmentActivity a = open(EditorActivity.class, template(1001), -1);
        // Drafts are counted first, so only the rows this save adds are checked.
        int drafts = drafts().size();
        Intent share = save(a);
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        byte[] png = Files.readAllBytes(Paths.get(share.getStringExtra("img_path")));
        // The saved image is twice the width of the card on screen.
        assertEquals(2 * a.findViewById(R.id.layoutFHostFront).getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertTrue(waitFor(() -> drafts().size() == drafts + 1));

        // the editor is left while a second save runs: the card is saved, and nothing opens
        a.findViewById(R.id.btnSave).performClick();
        // Only sleeps, without running the main looper, for up to 20 s while waiting for the
        // second draft row; what the save posts to the main thread stays queued.
        for (int i = 0; i < 400 && drafts().size() == drafts + 1; i++) {
            Thread.sleep(50);
        }
        // The editor fragment is removed at once, before the queued work runs.
        a.getSupportFragmentManager().beginTransaction().remove(a.getSupportFragmentManager().findFragmentByTag(EditorFragment.class.getName())).commitNow();
        // Now runs the work the save queued, with its fragment already gone.
        waitFor(() -> true);
        assertEquals(drafts + 2, drafts().size());
        // The second save started no share screen.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void draftReopensInPlace() throws Exception {
        FragmentActivity a = open(EditorActivity.class, template(1001), -1);
        PointF m = layer(a, R.id.logoContainer).getAllSticker().get(0).getMappedCenterPoint();
        // Moves the first logo 80 units right and 40 down, so its saved place differs from the
        // template's.
        drag(layer(a, R.id.logoContainer), m.x, m.y, m.x + 80, m.y + 40);
        List<Float> before = places(a);
        save(a);
        assertTrue(waitFor(() -> drafts().size() > 0));
        String[] row = drafts().get(drafts().size() - 1);
        JsonTemplate draft = new Gson().fromJson(row[1], JsonTemplate.class);
        // places lists five values per sticker, image layer first, so index 5 starts the second
        // group: the first logo when the template has a single photo slot.
        assertEquals(before.get(5), draft.getStickerJson().get(0).getXPos(), 0.5);
        int count = drafts().size();
        // Reopens the draft with its row id as re_edit_id.
        FragmentActivity b = open(EditorActivity.class, draft, Integer.parseInt(row[0]));
        List<Float> after = places(b);
        for (int i = 0; i < before.size(); i++) {
            assertEquals("value " + i, before.get(i), after.get(i), 0.5);
        }
        save(b);
        // Waits until that same row's JSON changes.
        assertTrue(waitFor(() -> !drafts().get(count - 1)[1].equals(row[1])));
        // Saving a reopened draft updates its row: the count and the id stay the same.
        assertEquals(count, drafts().size());
        assertEquals(row[0], drafts().get(count - 1)[0]);
    }

    @Test
    public void shareScreenSharesAndOpensFullScreen() throws Exception {
        // The sample image is placed under external storage, the path the asserted content URI
        // maps.
        File file = new File(Environment.getExternalStorageDirectory(), "card.png");
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/resource/sample_1001.png"), file.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImgActivity.class)
                .putExtra("img_path", file.getAbsolutePath()).putExtra("orientation", 1);
        Activity a = Robolectric.buildActivity(ShareImgActivity.class, intent).setup().get();
        ImageView image = a.findViewById(R.id.imgShare);
        // Waits for the loader to show the 60 px wide sample.
        assertTrue(waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 60));
        click(a, R.id.btnShare);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.optimumbrewlab.birthdayphotoeditor.provider/external/card.png", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // Tapping the image opens it full screen with the same path.
        image.performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), full.getStringExtra("img_path"));
    }

    @Test
    public void rejectedCatalogCallsAreNotRepeated() throws Exception {
        FragmentActivity a = open(EditorActivity.class, template(1001), -1);
        click(a, R.id.btnBackground);
        RecyclerView catalogs = a.findViewById(R.id.listBgCat);
        assertTrue(waitFor(() -> catalogs.findViewHolderForAdapterPosition(0) != null));
        View catalog = catalogs.findViewHolderForAdapterPosition(0).itemView;
        // 400: a guest login, which retries once it succeeds; 401 without a new token: no retry
        for (int status : new int[]{400, 401}) {
            // A one-element array holds the new editor, so the lambda can assign it.
            FragmentActivity[] b = {null};
            // Building a second editor from the same intent asks for the sticker catalog exactly
            // once.
            assertEquals("stickers", Integer.valueOf(1), answered(status, () -> b[0] = Robolectric.buildActivity(EditorActivity.class, a.getIntent()).setup().get()).get("getCatalogBySubCategoryId"));
            assertEquals("backgrounds", Integer.valueOf(1), answered(status, () -> click(b[0], R.id.btnBackground)).get("getCatalogBySubCategoryId"));
            // The row belongs to the first editor's list; its click now goes to the server that
            // answers with status.
            assertEquals("images", Integer.valueOf(1), answered(status, catalog::performClick).get("getImagesByCatalogId"));
        }
    }

    @Test
    public void catalogListsShowAMissingEntryAsAnEmptyRow() {
        // A bare activity, used only as the adapters' context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each adapter gets a list that holds one null entry.
        RecyclerView.Adapter<?>[] adapters = {new BgAdapter(a, null, new ArrayList<>(Collections.singletonList(null))),
                new BgCatAdapter(a, null, new ArrayList<>(Collections.singletonList(null)))};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            RecyclerView list = new RecyclerView(a);
            list.setLayoutManager(new LinearLayoutManager(a));
            list.setAdapter(adapter);
            // The null entry still produces one bound row.
            assertNotNull(row(list, 0));
            assertEquals(1, list.getChildCount());
        }
    }

    private static JsonTemplate template(int id) {
        // Parses the JSON the backend holds for that id.
        return new Gson().fromJson(backend.template(id), JsonTemplate.class);
    }

    /** opens the editor with EditActivity's extras and waits until the template's layers are there */
    private static FragmentActivity open(Class<? extends FragmentActivity> editor, JsonTemplate json, int reEditId) throws Exception {
        Bundle bundle = new Bundle();
        // 0 for a template wider than it is tall, otherwise 1.
        bundle.putInt("orientation", json.getWidth() > json.getHeight() ? 0 : 1);
        bundle.putInt("re_edit_id", reEditId);
        bundle.putSerializable("json_obj", json);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("bundle", bundle);
        FragmentActivity a = Robolectric.buildActivity(editor, intent).setup().get();
        // Waits until every layer holds as many stickers as the template lists, the logo layer is
        // laid out and a background is shown.
        assertTrue(waitFor(() -> layer(a, R.id.stickerContainer).getStickerCount() == json.getImageStickerJson().size()
                && layer(a, R.id.logoContainer).getStickerCount() == json.getStickerJson().size()
                && layer(a, R.id.textContainer).getStickerCount() == json.getTextJson().size()
                && layer(a, R.id.logoContainer).getWidth() > 0
                && ((ImageView) a.findViewById(R.id.bgImageView)).getDrawable() != null));
        // E.g. a 480 px wide layer over a 240-unit template gives k = 2.
        k = layer(a, R.id.logoContainer).getWidth() / json.getWidth();
        return a;
    }

    private static StickerView layer(Activity a, int id) {
        return a.findViewById(id);
    }

    private static DialogFragment dialog(FragmentActivity a, Class<?> type) {
        // Dialogs are found by a tag equal to their class name.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // A condition that is true at once runs the main looper a single time, so the work the
        // click posted has run.
        waitFor(() -> true);
    }

    /** types into the open text dialog and presses OK */
    private static void type(FragmentActivity a, String text) throws Exception {
        View dialog = dialog(a, EditTextDialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.ipText)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> true);
    }

    private static void clickRow(Activity a, int listId, int position, String name) throws Exception {
        // Waits for the list to exist and hold that row and, when name is given, for the row's
        // bgCatName to show it.
        assertTrue(waitFor(() -> {
            RecyclerView list = a.findViewById(listId);
            RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(position);
            return row != null && (name == null || name.equals(((TextView) row.itemView.findViewById(R.id.bgCatName)).getText().toString()));
        }));
        ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    /** a one-finger drag on a layer, from and to points in template units; whether the layer took it */
    private static boolean drag(View layer, float x0, float y0, float x1, float y1) {
        // Template units become view pixels through k; event times are 0, and only the result of
        // the down event is returned.
        boolean taken = layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 * k, y0 * k, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1 * k, y1 * k, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1 * k, y1 * k, 0));
        return taken;
    }

    /** draws the layer, which puts the icons at the corners of the current sticker, and gives the corners */
    private static float[] corners(View layer, BaseSticker s) {
        // The bitmap is only a drawing target and is dropped afterwards.
        layer.draw(new Canvas(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888)));
        // The array holds x, y pairs; 6 and 7 are the right-bottom corner that the scale drag
        // uses.
        return s.getMappedCorners();
    }

    /** x, y, width, height and angle of every sticker of the three layers, in template units */
    private static List<Float> places(Activity a) {
        // Five values per sticker: image layer first, then logos, then texts.
        List<Float> values = new ArrayList<>();
        for (int id : new int[]{R.id.stickerContainer, R.id.logoContainer, R.id.textContainer}) {
            for (BaseSticker s : layer(a, id).getAllSticker()) {
                values.add(s.getPosition()[0]);
                values.add(s.getPosition()[1]);
                values.add(s.getCurrentWidth());
                values.add(s.getCurrentHeight());
                values.add(s.getCurrentAngle());
            }
        }
        return values;
    }

    /** id and json_data of every draft */
    private static List<String[]> drafts() {
        List<String[]> rows = new ArrayList<>();
        // Sorted by id, so the last row has the highest id.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BusinessCardContentProvider.RE_EDIT_CONTENT_URI, new String[]{"id", "json_data"}, null, null, "id")) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return rows;
    }

    /** presses Save and gives the intent of the screen that follows */
    private static Intent save(Activity a) throws Exception {
        // Storage permissions are granted so that saving can write the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.btnSave);
        // Waits until the save starts its next screen.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity();
    }
}
