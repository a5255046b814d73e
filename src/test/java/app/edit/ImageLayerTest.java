/*
 * Tests image layers: adding and replacing from the gallery, adding from the camera, the opacity
 * and hue bars and nudge buttons, the bars showing a selected image's values, and the effect
 * overlay with its opacity. Gallery pictures are real PNG bytes served through a registered
 * content URI; the camera photo is a file the test writes before answering the capture intent.
 * slide and hold come from TextLayerTest, and opening and adding come from EditorHost.
 */
package app.edit;

import static app.edit.EditorHost.idle;
import static app.edit.TextLayerTest.hold;
import static app.edit.TextLayerTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView2;
import film.poster.photo.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Adding or replacing an image from the gallery or the camera; image opacity, hue and nudge; the effect. */
@RunWith(RobolectricTestRunner.class)
public class ImageLayerTest {

    /** Picks a w x h PNG in the gallery, as the Image / Replace buttons ask for one. */
    static void pickFromGallery(EditActivity activity, int button, int w, int h) throws Exception {
        // ImageIO encodes a real w by h PNG on the JVM, and registerInputStream makes the content
        // resolver hand those bytes out for the URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The width ends the URI, so pictures of different sizes get different URIs.
        Uri uri = Uri.parse("content://media/external/images/media/" + w);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        pick(activity, button, uri);
    }

    static void pick(EditActivity activity, int button, Uri uri) {
        // The button opens a source dialog; its gallery button starts a GET_CONTENT request, which
        // the test answers itself with the URI.
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUseGallery).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Gives the decode and layer insertion time to finish.
        idle(300);
    }

    @Test
    public void galleryPictureAddsAnImageLayerThenReplacesIt() throws Exception {
        EditActivity activity = EditorHost.open();
        pickFromGallery(activity, R.id.btnImage, 120, 240);
        assertEquals(1, activity.layerViewItems.size());
        StickerView2 image = (StickerView2) activity.layerViewItems.get(0).view;
        // The layer's bitmap keeps the picked picture's height of 240.
        assertEquals(240, image.getStickerBitmap().getHeight());
        assertSame(image, activity.selectedImageView);
        // Replace swaps the bitmap in the same view, so the count stays 1 and the height becomes
        // 60.
        pickFromGallery(activity, R.id.btnReplace, 50, 60);
        assertEquals(1, activity.layerViewItems.size());
        assertEquals(60, image.getStickerBitmap().getHeight());

        // a picture that can't be read changes nothing and closes the loading dialog
        pick(activity, R.id.btnImage, Uri.parse("content://media/external/images/media/gone"));
        assertEquals(1, activity.layerViewItems.size());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void cameraPhotoAddsAnImageLayer() throws Exception {
        // FileProvider keeps its roots from the first use in the process; each test has a new data dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        EditActivity activity = EditorHost.open();
        activity.findViewById(R.id.btnImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUseCamera).performClick();
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The editor is expected to read the capture from tmp.jpg in its files folder; the PNG
        // bytes still decode under that name.
        ImageIO.write(new BufferedImage(70, 90, BufferedImage.TYPE_INT_ARGB), "png", new java.io.File(activity.getFilesDir(), "tmp.jpg"));
        // The result carries no data; the photo comes from the file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle(300);
        assertEquals(1, activity.layerViewItems.size());
        assertEquals(90, ((StickerView2) activity.layerViewItems.get(0).view).getStickerBitmap().getHeight());
    }

    @Test
    public void opacityHueAndNudgeChangeTheSelectedImage() {
        EditActivity activity = EditorHost.open();
        StickerView2 image = EditorHost.addImage(activity, 100, 200);
        // 40 percent of 255 gives alpha 102, and the hue bar maps 25 to 25.
        slide(activity.imageOpacitySeek, 40);
        assertEquals(102f, image.getAlphaPaint(), 0f);
        slide(activity.hueSeek, 25);
        assertEquals(25f, image.getHue(), 0f);
        // Screen position of the layer's content origin, compared after one press of right and one
        // of up.
        float[] before = EditorHost.onScreen(image.getCanvasMatrix(), 0, 0);
        hold(activity.btnRightImage);
        hold(activity.btnUpImage);
        float[] after = EditorHost.onScreen(image.getCanvasMatrix(), 0, 0);
        assertEquals(before[0] + activity.moveStep, after[0], 0.01f);
        // Up lowers the Y by moveStep.
        assertEquals(before[1] - activity.moveStep, after[1], 0.01f);
    }

    @Test
    public void selectingAnImageShowsItsOpacityAndHueOnTheBars() {
        EditActivity activity = EditorHost.open();
        StickerView2 image = EditorHost.addImage(activity, 100, 200);
        // Alpha 102 is 40 percent of 255, so the opacity bar must read 40 after reselecting; the
        // hue bar reads 30.
        image.setBitmapAlpha(102);
        image.setHue(30);
        // Deselecting and selecting again makes the bars take their values from the image.
        activity.deselectAll();
        activity.selectLayerView(image);
        assertEquals(40, activity.imageOpacitySeek.getProgress());
        assertEquals(30, activity.hueSeek.getProgress());
    }

    @Test
    public void effectIsDrawnAtItsOpacityAndNoneRemovesIt() {
        EditActivity activity = EditorHost.open();
        activity.btnEffect.performClick();
        assertTrue(activity.effectNames.size() > 1);
        // Position 1 picks the first effect; position 0 is the "none" entry.
        activity.effectAdapter.listener.onPositionChanged(1);
        // 80 percent of 255 gives alpha 204.
        slide(activity.effectOpacitySeek, 80);
        // Drawing a frame applies the effect paint.
        EditorHost.frame(activity.editCanvasView);
        assertEquals(204, activity.editCanvasView.getPaintAlpha().getAlpha());
        // the legacy canvas records each picture drawn into a bitmap on a line of its own
        assertTrue(shadowOf(activity.effectBitmap).getDescription().contains("\n"));
        // After "none" the effect bitmap holds no drawn picture.
        activity.effectAdapter.listener.onPositionChanged(0);
        assertFalse(shadowOf(activity.effectBitmap).getDescription().contains("\n"));
    }
}
