/*
 * Robolectric tests that drive the editor's layers panel through EditorHost: selecting by tapping
 * a row, reordering by drag and by the above and below buttons, hiding, locking, resetting one
 * layer or all of them, copying a text, and keeping panel flags from one open to the next. Most
 * tests open a fresh editor on the plain colour canvas. resetAllRestoresTheTemplatesLayers instead
 * downloads a template zip from a local FileServer. Layers sit in layerViewItems and stickerViews
 * in the order they were added, so with a text then an image, the text is at 0 and the image at 1.
 */
package app.adapter;

import static app.edit.EditorHost.addImage;
import static app.edit.EditorHost.addText;
import static app.edit.EditorHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.edit.EditorHost;
import app.network.ServerConfig;
import app.util.DensityUtil;
import e.d.a.g.text.StickerView;
import e.d.a.g.text.StickerView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.FileServer;

import java.util.ArrayList;
import java.util.List;

/** The layers panel selects, reorders (list and canvas), hides, locks, resets and copies. */
@RunWith(RobolectricTestRunner.class)
public class LayerPanelTest {

    /**
     * Measures and lays out the list at 400 by 800 so its rows get view holders;
     * findViewHolderForAdapterPosition gives null for a row that is not laid out.
     */
    static LayerAdapter.LayerHolder row(EditActivity activity, int position) {
        RecyclerView list = activity.layerRecycler;
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        return (LayerAdapter.LayerHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void rowTapSelectsAndDragReordersListAndCanvas() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        StickerView2 image = addImage(activity, 100, 200);
        // Row 0 is the text; selection lands off the main thread, hence the wait.
        row(activity, 0).rootView.performClick();
        EditorHost.waitFor(() -> activity.selectedTextView == text);
        assertSame(text, activity.selectedTextView);
        assertEquals(0, activity.layerAdapter.selectedPosition);

        // Calls the drag callback's onMove directly instead of sending touches; moving row 0 onto
        // row 1 must update the panel list, stickerViews and the canvas container together.
        activity.layerItemTouchCallback.onMove(activity.layerRecycler, row(activity, 0), row(activity, 1));
        assertSame(image, activity.layerViewItems.get(0).view);
        assertSame(image, activity.stickerViews.get(0));
        // A lower child index draws first, so the image now lies under the text.
        assertTrue(activity.llContainerTextImage.indexOfChild(image) < activity.llContainerTextImage.indexOfChild(text));
    }

    @Test
    public void upAndDownButtonsChangeTheDrawingOrder() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        addImage(activity, 100, 200);
        // The text starts at 0; llAbove moves it to 1 in both stickerViews and the container, and
        // llBelow moves it back.
        activity.selectLayerView(text);
        EditorHost.waitFor(() -> activity.selectedIndex == 0);
        activity.llAbove.performClick();
        assertSame(text, activity.stickerViews.get(1));
        assertEquals(1, activity.llContainerTextImage.indexOfChild(text));
        activity.llBelow.performClick();
        assertSame(text, activity.stickerViews.get(0));
    }

    @Test
    public void hidingTheSelectedLayerClearsItsSelection() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        StickerView2 image = addImage(activity, 100, 200);
        // Row 1 is the image; hiding it must also clear the image selection.
        row(activity, 1).hideButton.performClick();
        assertTrue(image.isHidden());
        assertNull(activity.selectedImageView);
        activity.selectLayerView(text);
        EditorHost.waitFor(() -> activity.selectedTextView == text);
        row(activity, 0).hideButton.performClick();
        assertTrue(text.isHidden());
        assertNull(activity.selectedTextView);
        // The same button again shows the layer again.
        row(activity, 0).hideButton.performClick();
        assertFalse(text.isHidden());
    }

    @Test
    public void lockOneAndLockAll() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        // llLock locks only the selected text, so the image added afterwards starts unlocked;
        // llLockAll then locks every layer, and a second press unlocks them all.
        activity.llLock.performClick();
        assertTrue(text.isLocked());
        StickerView2 image = addImage(activity, 100, 200);
        activity.llLockAll.performClick();
        assertTrue(text.isLocked() && image.getLock());
        activity.llLockAll.performClick();
        assertFalse(text.isLocked() || image.getLock());
    }

    @Test
    public void resetRestoresTheLayersTemplateValues() {
        EditActivity activity = EditorHost.open();
        StickerView2 image = addImage(activity, 100, 200);
        // A copy of the placed matrix is kept to compare against after the reset.
        Matrix placed = new Matrix(image.getCanvasMatrix());
        image.moveHorizontally(40);
        image.setBitmapAlpha(50);
        activity.llReset.performClick();
        assertEquals(placed, image.getCanvasMatrix());
        // Reset brings the opacity from 50 back to 255.
        assertEquals(255f, image.getAlphaPaint(), 0f);

        StickerView text = addText(activity, "Hello");
        Matrix textPlaced = new Matrix(text.getCanvasMatrix());
        text.setText("Bye");
        text.translateVertical(30);
        activity.llReset.performClick();
        // The text reset needs the main looper run before the text and matrix are read back.
        idle(300);
        assertEquals("Hello", text.getText());
        assertEquals(textPlaced, text.getCanvasMatrix());
    }

    @Test
    public void resetAllRestoresTheTemplatesLayers() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl is pointed at the stub server for the
        // template download.
        FileServer server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();
        try {
            // "file" "334" with a "link" is the download branch, the same extras
            // TemplateListActivity.openEditor sends.
            EditActivity activity = EditorHost.open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                    .putExtra("file", "334").putExtra("link", DensityUtil.resolveLink("templates/t1.zip")));
            // The template t1 yields three layers: the casts below expect an image at 0 and a text
            // at 1.
            EditorHost.waitFor(() -> activity.stickerViews.size() == 3);
            List<String> before = layers(activity);
            StickerView2 image = (StickerView2) activity.stickerViews.get(0);
            image.moveHorizontally(40);
            ((StickerView) activity.stickerViews.get(1)).getAutoResizeTextView().setText("Bye");
            activity.llResetAll.performClick();
            idle(300);
            // layers compares each text's string and each image's matrix string, so both the moved
            // image and the changed text must be back.
            assertEquals(before, layers(activity));
        } finally {
            // The server is stopped and the edited folder removed even when an assertion fails, so
            // later tests start with no downloaded files.
            server.stop();
            DensityUtil.deleteDir(new java.io.File(DensityUtil.EDITED_DIR));
        }
    }

    @Test
    public void resetAllRemovesAnImageAddedToAColourCanvas() {
        EditActivity activity = EditorHost.open();
        addImage(activity, 100, 200);
        activity.llResetAll.performClick();
        idle(300);
        // A colour canvas has no template layers, so reset all leaves the container empty.
        assertEquals(0, activity.llContainerTextImage.getChildCount());
    }

    static List<String> layers(EditActivity activity) {
        List<String> list = new ArrayList<>();
        for (View v : activity.stickerViews) {
            // Any view that is not a StickerView is cast to StickerView2.
            list.add(v instanceof StickerView ? ((StickerView) v).getText() : ((StickerView2) v).getMatrixString());
        }
        return list;
    }

    @Test
    public void copyPutsTheTextBelowTheOriginal() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        // Underline is set before copying to check that the copy keeps the text's paint flags.
        activity.btnUnderline.performClick();
        activity.btnCopy.performClick();
        idle(300);
        assertEquals(2, activity.layerViewItems.size());
        StickerView copy = (StickerView) activity.layerViewItems.get(1).view;
        assertEquals("Hello", copy.getText());
        assertTrue(copy.getAutoResizeTextView().paint.isUnderlineText() && copy.getAutoResizeTextView().paint.isAntiAlias());
        // The expected offset is 30dp in canvas units: for example 30px at density 1 and a canvas
        // scale of 0.5 gives 60, added to the original's translate Y within 0.5.
        float below = DensityUtil.dpToPx(activity, 30) / DensityUtil.getScale(activity.editCanvasView.getCanvasMatrix());
        assertEquals(DensityUtil.translateYOf(text.getCanvasMatrix()) + below, DensityUtil.translateYOf(copy.getCanvasMatrix()), 0.5f);
    }

    @Test
    public void panelStatesAreReadBackOnTheNextOpen() {
        EditActivity activity = EditorHost.open();
        // The three toggles are pressed, then idle gives the state time to be written before a
        // second editor opens and reads it.
        activity.btnMoreOptionLayer.performClick();
        activity.btnUpDownFooter.performClick();
        activity.btnLayer.performClick();
        idle(600);
        EditActivity next = EditorHost.open();
        assertTrue(next.isOptionLayerHidden);
        assertTrue(next.isFooterHidden);
    }
}
