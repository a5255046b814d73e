/*
 * Drives the background picker, opened for a 1200 x 600 canvas, through each source: a picked
 * colour, a gallery image, a camera photo and a downloaded background, plus the offline list. open
 * builds the screen and wires up a media store entry. cropAndExpectEditor runs the uCrop screen on
 * the intent that was started and feeds its result back. await polls the main looper until a value
 * appears. DOWNLOADS, the static background link and the FileProvider cache are reset around each
 * test.
 */
package com.zaldavex.maker.ui.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

import com.yalantis.ucrop.UCropActivity;
import com.zaldavex.maker.ui.edit.EditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Supplier;

import app.adapter.BackgroundDetailsAdapter;
import app.media.AppKeys;
import app.network.ServerConfig;
import stub.FileServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {
    /**
     * Fixed path where downloaded backgrounds are stored; it is deleted after each test.
     */
    static final File DOWNLOADS = new File("/data/data/film.poster.photo.maker/file/background");
    FileServer server;

    @Before
    public void startServer() throws Exception {
        server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();
        // The link is static, so a link set by one test would carry into the next; tests that need
        // the list set it again before open.
        AppKeys.backgroundLink = null;
        // FileProvider keeps its roots from the first use in the process; each test has a new data dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void cleanUp() {
        server.stop();
        deleteAll(DOWNLOADS);
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty; a
     * missing path has null children, and its delete just fails quietly.
     */
    static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 100 ms between checks so
     * background threads can finish, about ten seconds in all; a value that is still null fails
     * the test.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        T v = value.get();
        for (int i = 0; i < 100 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            v = value.get();
        }
        assertNotNull(v);
        return v;
    }

    /**
     * Encodes a blank RGB PNG of the given size with the JVM's ImageIO, which is available because
     * the tests run on a desktop Java runtime.
     */
    static byte[] image(int w, int h) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static BackgroundActivity open() {
        // 1200 x 600 is a 2:1 canvas, and the later tests expect these values to reach the editor
        // and to shape the crop.
        Intent intent = new Intent().putExtra("from", 112).putExtra("w", 1200).putExtra("h", 600);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        // the media store keeps the copy the screen adds to the gallery (its first insert gets id 1)
        Uri media = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The output supplier hands back the same buffer each time and the input supplier copies
        // its current bytes, so whatever the screen writes to this URI can be read back from it
        // later.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(media, () -> stored);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(media, () -> new ByteArrayInputStream(stored.toByteArray()));
        return activity;
    }

    /** Runs the crop screen on the intent the screen started, hands its answer back and checks the editor start. */
    static void cropAndExpectEditor(BackgroundActivity activity, int imageW, int imageH) throws Exception {
        // The crop intent may start only after background work, so it is awaited rather than read
        // at once.
        Intent crop = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity really runs on that intent, and its own result code and data are
        // delivered back to the picker.
        ShadowActivity cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        shadowOf(activity).receiveResult(crop, cropScreen.getResultCode(), cropScreen.getResultIntent());

        Intent editor = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("custom", editor.getStringExtra("file"));
        // the image cropped to the 1200:600 canvas, around its centre
        Bitmap written = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "tmp.jpg").getPath());
        // A 2:1 crop keeps the largest centred region: 300 x 200 gives width min(300, 400) = 300
        // and height min(200, 150) = 150, while 100 x 200 gives 100 by min(200, 50) = 50.
        assertEquals(Math.min(imageW, imageH * 2), written.getWidth());
        assertEquals(Math.min(imageH, imageW / 2), written.getHeight());
    }

    @Test
    public void colourOpensTheEditorOnThatColour() {
        BackgroundActivity activity = open();
        activity.colorButton.performClick();
        // Lets the dialog show and lay out, so the picker has a size to touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
        // A single down event at a third of the width and a quarter of the height selects a colour
        // on the picker.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 4f, 0));
        int picked = picker.getSelectedColor();
        assertNotEquals(-1, picked);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A colour goes straight to the editor without a crop, and w and h keep the 1200 x 600
        // values from open.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(141, started.requestCode);
        assertEquals(EditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("color", started.intent.getStringExtra("file"));
        assertEquals(picked, started.intent.getIntExtra("color", -1));
        assertEquals(1200, started.intent.getIntExtra("w", 0));
        assertEquals(600, started.intent.getIntExtra("h", 0));
    }

    /**
     * Depth-first search of the view tree that returns the first ColorPickerView, or null; the
     * loop condition stops at once for a view that is not a group.
     */
    static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void galleryImageIsCroppedAndOpensTheEditor() throws Exception {
        BackgroundActivity activity = open();
        activity.galleryButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // The shadow content resolver serves a 300 x 200 PNG for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image(300, 200)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndExpectEditor(activity, 300, 200);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCroppedAndOpensTheEditor() throws Exception {
        BackgroundActivity activity = open();
        activity.cameraButton.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where EXTRA_OUTPUT points: the app's files/tmp.jpg
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("/tmp.jpg"));
        // back without a photo: the loading dialog closes
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // With no file at EXTRA_OUTPUT yet, this result only closes the loading dialog, and no
        // crop starts.
        assertFalse(activity.loadingDialog.isShowing());
        // The file is written into the files directory the camera was pointed at, and then the
        // same result is delivered again.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "tmp.jpg"))) {
            out.write(image(100, 200));
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        cropAndExpectEditor(activity, 100, 200);
    }

    @Test
    public void downloadedBackgroundIsStoredCroppedAndOpensTheEditor() throws Exception {
        // Set before open, so the screen that open builds sees it.
        AppKeys.backgroundLink = "data/film/background.json";
        BackgroundActivity activity = open();
        // The adapter appears once the list has been fetched; the folder "Plain" and its two
        // backgrounds come from the server's background.json.
        BackgroundDetailsAdapter grid = await(() -> activity.detailsAdapter);
        assertEquals("Plain", activity.folderNames.get(0));
        assertEquals(2, grid.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((BackgroundDetailsAdapter.BackgroundDetailsViewHolder) activity.detailsRecycler.findViewHolderForAdapterPosition(1)).image.performClick();
        // Gives the download and storing of the background time on the main looper before the
        // stored file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The stored file's own size sets the expected crop, whatever the served image measures.
        Bitmap orange = BitmapFactory.decodeFile(new File(DOWNLOADS, "Plain/orange.png").getPath());
        cropAndExpectEditor(activity, orange.getWidth(), orange.getHeight());
    }

    @Test
    public void offlineListsOnlyStoredBackgrounds() {
        AppKeys.backgroundLink = "data/film/background.json";
        // With no active network, the screen is opened as if offline.
        shadowOf(((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE))).setActiveNetworkInfo(null);
        BackgroundActivity activity = open();
        // Offline and with nothing stored, the lists are empty straight away, with no wait, and
        // the empty text shows.
        assertTrue(activity.folderNames.isEmpty());
        assertEquals(0, activity.detailsAdapter.getItemCount());
        assertEquals(android.view.View.VISIBLE, activity.emptyText.getVisibility());
    }
}
