/*
 * Exercises the editor's starts and exits against the local stub server, with native graphics so
 * bitmaps hold real pixels. open builds the editor and waits until its canvas exists or it is
 * finishing. The helpers texts, styles, matrices and image read the layers in stickerViews, where
 * StickerView is a text layer and StickerView2 an image layer. Saving is checked in three places:
 * the files under DensityUtil.EDITED_DIR, which is emptied before and after each test; the PNG
 * handed to the share screen; and SavedEditActivity listing and reopening a saved edit.
 */
package com.zaldavex.maker.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.savedEdit.SavedEditActivity;
import com.zaldavex.maker.ui.share.SaveAndShareActivity;

import app.network.ServerConfig;
import app.util.DensityUtil;
import e.d.a.g.text.StickerView;
import e.d.a.g.text.StickerView2;
import film.poster.photo.maker.R;
import stub.FileServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The editor's starts (template, colour, custom, saved edit) and its save paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * Root of the saved-edit folders checked below: edit, preview, background and font.
     */
    static final File EDITED = new File(DensityUtil.EDITED_DIR);
    FileServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();
        DensityUtil.deleteDir(EDITED);
    }

    @After
    public void tearDown() {
        server.stop();
        DensityUtil.deleteDir(EDITED);
    }

    /**
     * Polls up to 200 times, advancing the main looper 50 ms and sleeping 20 ms of real time so
     * worker threads make progress, about four seconds in all; fails if the condition is still
     * false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    EditActivity open(Intent intent) throws InterruptedException {
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Either outcome ends the wait: a built canvas, or an editor closing on an error.
        waitFor(() -> a.editCanvasView != null || a.isFinishing());
        return a;
    }

    EditActivity openTemplate() throws InterruptedException {
        // A "334" start loads a template archive from the link.
        return open(new Intent(context, EditActivity.class).putExtra("file", "334")
                .putExtra("link", DensityUtil.resolveLink("templates/t1.zip")));
    }

    static List<String> texts(EditActivity a) {
        List<String> texts = new ArrayList<>();
        for (View v : a.stickerViews) {
            if (v instanceof StickerView) texts.add(((StickerView) v).getText());
        }
        return texts;
    }

    static List<String> styles(EditActivity a) {
        List<String> list = new ArrayList<>();
        for (View v : a.stickerViews) {
            if (v instanceof StickerView) {
                StickerView t = (StickerView) v;
                // One string per text layer, made of font name, colour and opacity, so the looks
                // can be compared after a reopen.
                list.add(t.getFontName() + " " + t.getAutoResizeTextView().getColorPaint() + " " + t.getOpacity());
            }
        }
        return list;
    }

    static List<Float> matrices(EditActivity a) {
        List<Float> list = new ArrayList<>();
        for (View v : a.stickerViews) {
            // Every layer that is not text is cast to StickerView2, and each matrix string adds
            // its nine values in layer order.
            String m = v instanceof StickerView ? ((StickerView) v).getMatrixString() : ((StickerView2) v).getMatrixString();
            for (String value : m.split(",")) list.add(Float.parseFloat(value));
        }
        return list;
    }

    static StickerView2 image(EditActivity a) {
        for (View v : a.stickerViews) {
            if (v instanceof StickerView2) return (StickerView2) v;
        }
        return null;
    }

    @Test
    public void templateLinkOpensWithBackgroundTextsFontsAndImageLayer() throws Exception {
        EditActivity a = openTemplate();
        assertEquals(600, a.baseBitmap.getWidth());
        assertEquals(600, a.baseBitmap.getHeight());
        assertEquals(Arrays.asList("Happy Birthday", "Party at eight"), texts(a));
        // Index 1 is the second layer, a text layer; the fonts of both texts are fetched into
        // EDITED/font.
        assertEquals("DejaVuSansMono.ttf", ((StickerView) a.stickerViews.get(1)).getFontName());
        assertTrue(new File(EDITED, "font/DejaVuSansMono.ttf").length() > 0);
        assertTrue(new File(EDITED, "font/DejaVuSerif.ttf").length() > 0);
        assertEquals(200, image(a).getStickerBitmap().getWidth());
        // Three rows: the two texts and the image layer.
        assertEquals(3, a.layerAdapter.getItemCount());
        waitFor(() -> !a.loadingDialog.isShowing());
    }

    @Test
    public void missingArchiveOrUnfetchableFontEndsTheEditorWith324() throws Exception {
        EditActivity missing = open(new Intent(context, EditActivity.class).putExtra("file", "334")
                .putExtra("link", DensityUtil.resolveLink("templates/none.zip")));
        assertTrue(missing.isFinishing());
        assertEquals(324, shadowOf(missing).getResultCode());

        String link = DensityUtil.resolveLink("templates/t1.zip");
        // The archive link was resolved against the live server before baseUrl moved to a closed
        // port, so only requests built from baseUrl afterwards fail, and that must also end with
        // 324.
        ServerConfig.baseUrl = "http://127.0.0.1:1/";
        EditActivity a = open(new Intent(context, EditActivity.class).putExtra("file", "334").putExtra("link", link));
        assertTrue(a.isFinishing());
        assertEquals(324, shadowOf(a).getResultCode());
    }

    @Test
    public void colourStartWithPresetRatioIsPortraitAndFilled() throws Exception {
        EditActivity a = open(new Intent(context, EditActivity.class).putExtra("file", "color")
                .putExtra("color", Color.BLUE).putExtra("w", 4).putExtra("h", 5));
        // The width is fixed at 1080 and the height follows the 4:5 ratio: 1080 * 5 / 4 = 1350.
        assertEquals(1080, a.baseBitmap.getWidth());
        assertEquals(1350, a.baseBitmap.getHeight());
        assertEquals(Color.BLUE, a.baseBitmap.getPixel(10, 10));
        assertTrue(a.stickerViews.isEmpty());
    }

    @Test
    public void customStartUsesTmpJpgAndBackgroundButtonReplacesIt() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // A custom start reads its photo from tmp.jpg in the app's files directory.
        try (FileOutputStream out = context.openFileOutput("tmp.jpg", Context.MODE_PRIVATE)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        EditActivity a = open(new Intent(context, EditActivity.class).putExtra("file", "custom"));
        assertEquals(300, a.baseBitmap.getWidth());
        assertEquals(200, a.baseBitmap.getHeight());

        a.btnBackground.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        // The background screen gets the canvas's current size and a "from" of 145, where the
        // ratio picker sends 112.
        assertEquals(145, next.getIntExtra("from", 0));
        assertEquals(300, next.getIntExtra("w", 0));
        assertEquals(200, next.getIntExtra("h", 0));
        shadowOf(a).receiveResult(next, Activity.RESULT_OK,
                new Intent().putExtra("file", "colorBackground").putExtra("color", Color.RED));
        // A colour answer repaints the base at the same size, and the canvas must keep showing
        // that same bitmap object.
        assertEquals(Color.RED, a.baseBitmap.getPixel(150, 100));
        assertEquals(300, a.baseBitmap.getWidth());
        assertTrue(a.editCanvasView.getBitmap() == a.baseBitmap);
    }

    @Test
    public void saveWritesThePosterAndOpensTheShareScreen() throws Exception {
        EditActivity a = openTemplate();
        a.btnSave.performClick();
        // The test waits until the share screen has been started, because it may not start at
        // once.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        File png = new File(share.getStringExtra("path"));
        assertTrue(png.getParentFile().getPath().endsWith("Cover maker/Saved"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(png)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(600, saved.getWidth());
        assertEquals(600, saved.getHeight());
        // background where no layer is, the image layer where the template put it (x 200..400, y 330..530)
        assertEquals(a.baseBitmap.getPixel(5, 590), saved.getPixel(5, 590));
        Bitmap layer = image(a).getStickerBitmap();
        // The image layer sits at x 200..400 and y 330..530, so saved pixel (300, 430) is layer
        // pixel (300 - 200, 430 - 330) = (100, 100).
        assertEquals(layer.getPixel(100, 100), saved.getPixel(300, 430));
    }

    /**
     * Back shows the leave dialog; the chosen button is pressed and the looper idled so its
     * handler runs.
     */
    AlertDialog leave(EditActivity a, int button) {
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void leavingWithYesSavesTheEditWhichReopensWithTheSameLayers() throws Exception {
        EditActivity a = openTemplate();
        List<Float> before = matrices(a);
        List<String> looks = styles(a);
        leave(a, DialogInterface.BUTTON_POSITIVE);
        waitFor(a::isFinishing);
        File[] edits = new File(EDITED, "edit").listFiles();
        // There must be exactly one edit file, holding the two texts and one image, plus a preview
        // named by idLayout and a background copied under the template name t1.
        assertEquals(1, edits.length);
        JSONObject js = new JSONObject(DensityUtil.readText(edits[0].getPath()));
        assertEquals(2, js.getJSONArray("text").length());
        assertEquals(1, js.getJSONArray("image").length());
        assertTrue(new File(EDITED, "preview/" + js.getString("idLayout")).exists());
        assertTrue(new File(EDITED, "background/t1").exists());

        // On first open, even with the main thread slow between binding a row and laying it out
        // (as while classes load), the row shows the saved preview scaled to the row's width.
        ActivityController<SavedEditActivity> opening = Robolectric.buildActivity(SavedEditActivity.class).create();
        RecyclerView recycler = opening.get().findViewById(R.id.reSavedEdit);
        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            public void onChildViewAttachedToWindow(View row) {
                // Parks the main thread for 300 ms per attached row to mimic a slow main thread
                // between binding and layout.
                LockSupport.parkNanos(300_000_000L);
            }

            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        SavedEditActivity list = opening.start().postCreate(null).resume().visible().get();
        // Removed once the screen is visible, so later layouts run at normal speed.
        recycler.clearOnChildAttachStateChangeListeners();
        assertEquals(1, list.savedItems.size());
        waitFor(() -> recycler.getChildCount() == 1);
        RoundedImageView thumb = recycler.getChildAt(0).findViewById(R.id.thumbnails);
        waitFor(() -> thumb.getDrawable() != null);
        Bitmap shown = ((RoundedDrawable) thumb.getDrawable()).getSourceBitmap();
        Bitmap saved = BitmapFactory.decodeFile(new File(EDITED, "preview/" + js.getString("idLayout")).getPath());
        // The thumbnail must be the saved preview scaled to the row's width, with the shown height
        // taken as it is.
        assertTrue(shown.sameAs(Bitmap.createScaledBitmap(saved, thumb.getWidth(), shown.getHeight(), false)));
        thumb.performClick();
        Intent reopen = shadowOf(list).getNextStartedActivity();
        // The list reopens the editor with "json_save", and the new editor must restore the saved
        // layers.
        assertEquals("json_save", reopen.getStringExtra("file"));
        EditActivity b = open(reopen);
        assertEquals(Arrays.asList("Happy Birthday", "Party at eight"), texts(b));
        assertEquals(looks, styles(b));
        List<Float> after = matrices(b);
        assertEquals(before.size(), after.size());
        // Each of the layers' matrix values must come back within 0.001.
        for (int i = 0; i < before.size(); i++) assertEquals(before.get(i), after.get(i), 0.001F);
        assertEquals(600, b.baseBitmap.getWidth());

        // saved again, the reopened edit replaces its old entry
        leave(b, DialogInterface.BUTTON_POSITIVE);
        waitFor(b::isFinishing);
        // The editor's result is delivered to the list, which must then update its entries.
        shadowOf(list).receiveResult(reopen, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertEquals(1, list.savedItems.size());
        // The reopened edit is saved under its existing entry: there is still one item, and the
        // old preview is gone.
        assertTrue(!new File(EDITED, "preview/" + js.getString("idLayout")).exists());
        String preview = list.savedItems.get(0).fileName;
        waitFor(() -> recycler.getChildCount() == 1);
        // Removing the entry must delete its edit file, its preview and its copied background.
        recycler.getChildAt(0).findViewById(R.id.llRemove).performClick();
        assertTrue(list.savedItems.isEmpty());
        assertEquals(0, new File(EDITED, "edit").list().length);
        assertTrue(!new File(EDITED, "preview/" + preview).exists());
        assertTrue(!new File(EDITED, "background/t1").exists());
    }

    @Test
    public void leavingWithYesStaysWhenTheEditCantBeWritten() throws Exception {
        EditActivity a = openTemplate();
        EDITED.mkdirs();
        // A plain file named edit stands where the edit folder would go, so the folder can't be
        // created and the save fails.
        new File(EDITED, "edit").createNewFile();
        leave(a, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !a.loadingDialog.isShowing());
        // When the save fails, the loading dialog closes but the editor stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavingWithNoWritesNothing() throws Exception {
        EditActivity a = openTemplate();
        leave(a, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        // No finishes at once and never creates the edit folder.
        assertTrue(!new File(EDITED, "edit").exists());
    }
}
