/*
 * Drives the handles of a text layer (StickerView) and an image layer (StickerView2) through
 * EditorHost helpers. onScreen maps a point in the layer's own coordinates through getCanvasMatrix
 * onto the screen, and drag sends a touch from one screen point to another. The handles sit at the
 * corners of the layer's bounds: bottom right scales, top left rotates the text, top right mirrors
 * the image, bottom left deletes. Points are mapped again after each gesture, because every
 * gesture changes the matrix. Delete opens an AlertDialog that answerRemoveDialog answers.
 */
package e.d.a.g.text;

import static app.edit.EditorHost.drag;
import static app.edit.EditorHost.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.edit.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The handles of a text and an image layer move, scale, rotate, mirror and delete it. */
@RunWith(RobolectricTestRunner.class)
public class StickerTouchTest {

    /**
     * Presses the given button of the most recent dialog, then calls EditorHost.idle(100) before
     * the caller asserts.
     */
    static void answerRemoveDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        EditorHost.idle(100);
    }

    @Test
    public void textHandlesMoveScaleRotateAndDelete() {
        EditActivity activity = EditorHost.open();
        StickerView text = EditorHost.addText(activity, "Hello");
        EditorHost.frame(text);
        Rect b = text.bounds;
        float[] centre = onScreen(text.getCanvasMatrix(), b.exactCenterX(), b.exactCenterY());
        drag(text, centre, new float[]{centre[0] + 40, centre[1] + 25});
        float[] moved = onScreen(text.getCanvasMatrix(), b.exactCenterX(), b.exactCenterY());
        // A move from the centre must shift it by the same offset, within half a pixel.
        assertEquals(centre[0] + 40, moved[0], 0.5f);
        assertEquals(centre[1] + 25, moved[1], 0.5f);

        float scale = text.getScale();
        float[] corner = onScreen(text.getCanvasMatrix(), b.right, b.bottom);
        // The corner is dragged out by its own offset from the centre, doubling its distance. A
        // corner 60,40 from the centre moves to 120,80 from it, so the scale must double, within
        // 5%.
        drag(text, corner, new float[]{corner[0] + (corner[0] - moved[0]), corner[1] + (corner[1] - moved[1])});
        assertEquals(2 * scale, text.getScale(), 0.05f * scale);

        float[] rotate = onScreen(text.getCanvasMatrix(), b.left, b.top);
        float[] c = onScreen(text.getCanvasMatrix(), b.exactCenterX(), b.exactCenterY());
        // The target is the handle's offset from the centre turned a quarter: (dx, dy) becomes
        // (-dy, dx). The test only requires a rotation more than 1 degree from zero.
        drag(text, rotate, new float[]{c[0] + (c[1] - rotate[1]), c[1] - (c[0] - rotate[0])});
        assertNotEquals(0f, text.readRotation(text.getCanvasMatrix()), 1f);

        float[] delete = onScreen(text.getCanvasMatrix(), b.left, b.bottom);
        // A tap is sent as a drag that starts and ends on the same point.
        drag(text, delete, delete);
        answerRemoveDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.stickerViews.contains(text));
        // The text was the only layer, so the layer list must now be empty.
        assertTrue(activity.layerViewItems.isEmpty());
    }

    @Test
    public void imageHandlesMoveScaleMirrorAndDeleteOnlyAfterYes() {
        EditActivity activity = EditorHost.open();
        StickerView2 image = EditorHost.addImage(activity, 100, 200);
        RectF r = new RectF(image.stickerRect);
        float[] centre = onScreen(image.getCanvasMatrix(), r.centerX(), r.centerY());
        drag(image, centre, new float[]{centre[0] - 30, centre[1] + 20});
        float[] moved = onScreen(image.getCanvasMatrix(), r.centerX(), r.centerY());
        assertEquals(centre[0] - 30, moved[0], 0.5f);
        assertEquals(centre[1] + 20, moved[1], 0.5f);

        float scale = image.getScale();
        float[] corner = onScreen(image.getCanvasMatrix(), r.right, r.bottom);
        // Half the corner's offset gives 1.5 times the distance, so the scale must grow by 1.5.
        drag(image, corner, new float[]{corner[0] + (corner[0] - moved[0]) / 2, corner[1] + (corner[1] - moved[1]) / 2});
        assertEquals(1.5f * scale, image.getScale(), 0.05f * scale);

        Bitmap before = image.getStickerBitmap();
        drag(image, onScreen(image.getCanvasMatrix(), r.right, r.top), onScreen(image.getCanvasMatrix(), r.right, r.top));
        // Mirroring swaps in a new bitmap of the same width rather than changing the old one.
        assertNotSame(before, image.getStickerBitmap());
        assertEquals(before.getWidth(), image.getStickerBitmap().getWidth());

        float[] delete = onScreen(image.getCanvasMatrix(), r.left, r.bottom);
        drag(image, delete, delete);
        // "No" must keep the layer; the same tap then answered "yes" removes it.
        answerRemoveDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.stickerViews.contains(image));
        drag(image, delete, delete);
        answerRemoveDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.stickerViews.contains(image));
    }

    @Test
    public void lockedLayerIgnoresTouch() {
        EditActivity activity = EditorHost.open();
        StickerView2 image = EditorHost.addImage(activity, 100, 200);
        image.setLock(true);
        RectF r = new RectF(image.stickerRect);
        float[] centre = onScreen(image.getCanvasMatrix(), r.centerX(), r.centerY());
        // A locked layer must not consume the touch, and its centre must stay put within 0.01.
        assertFalse(drag(image, centre, new float[]{centre[0] + 50, centre[1]}));
        assertEquals(centre[0], onScreen(image.getCanvasMatrix(), r.centerX(), r.centerY())[0], 0.01f);
    }
}
