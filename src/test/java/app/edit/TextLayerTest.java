/*
 * Tests text layers: the add dialog with refusal of empty text, the edit dialog filled with the
 * current text, the seek bars' mapping from progress to style values, font and colour picks, align
 * and style toggles, and the nudge buttons including a cancelled press. Everything runs on an
 * editor opened by EditorHost on the colour canvas. slide and hold are package-level helpers that
 * ImageLayerTest uses as well.
 */
package app.edit;

import static app.edit.EditorHost.addText;
import static app.edit.EditorHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;
import e.d.a.g.text.StrokeTextView;
import film.poster.photo.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Adding and editing a text; styling the selected text. */
@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {

    @Test
    public void textDialogAddsTextLayer() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        assertEquals("Hello", text.getText());
        // The layer list's title follows the text, and the new text is selected.
        assertEquals(1, activity.layerViewItems.size());
        assertEquals("Hello", activity.layerViewItems.get(0).title);
        assertSame(text, activity.selectedTextView);
    }

    @Test
    public void dialogRefusesEmptyTextAndEditsTheSelectedOne() {
        EditActivity activity = EditorHost.open();
        activity.btnText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputText)).setText("");
        dialog.findViewById(R.id.btnOk).performClick();
        idle(500);
        assertTrue(activity.layerViewItems.isEmpty());

        StickerView text = addText(activity, "Hello");
        // btnEdit opens the dialog filled with the selected text; OK writes the new text to both
        // the view and the layer title.
        activity.btnEdit.performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.inputText);
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        dialog.findViewById(R.id.btnOk).performClick();
        idle(500);
        assertEquals("Bye", text.getText());
        assertEquals("Bye", activity.layerViewItems.get(0).title);
    }

    static void slide(SeekBar bar, int progress) {
        // Calls the listener directly with fromUser true; the bar's own progress is not changed.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void barsSetTheSelectedTextsValues() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        StrokeTextView view = text.getAutoResizeTextView();
        slide(activity.opacitySeek, 40);
        assertEquals(102, text.getPaintAlpha());
        slide(activity.borderSizeSeek, 20);
        assertEquals(10f, view.getSizeStroke(), 0.01f);
        slide(activity.borderOpacitySeek, 60);
        assertEquals(153, view.getOpacityStroke());
        slide(activity.blurShadowSeek, 30);
        assertEquals(30, view.getBlurShadowValues());
        slide(activity.opacityShadowSeek, 60);
        assertEquals(153f, view.getOpacityShadow(), 0.01f);
        slide(activity.spaceSeek, 50);
        assertEquals(0.75f, view.getSpace(), 0.01f);
        slide(activity.lineSeek, 50);
        assertEquals(40f, view.getLine(), 0.01f);
        slide(activity.backgroundAlphaSeek, 50);
        assertEquals(127, view.getAlphaBackground());
    }

    @Test
    public void fontAndColourPicksApplyToTheText() {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        // The last font in the list is picked by its position.
        int font = activity.fontNames.size() - 1;
        activity.fontAdapter.listener.onClick(font);
        assertEquals(activity.fontNames.get(font), text.getFontName());
        assertNotNull(text.getAutoResizeTextView().paint.getTypeface());
        // Colour 1 parses the second entry of colorNames; colour 0 sets "none".
        activity.colorAdapter.listener.onClick(1);
        assertEquals(Color.parseColor(activity.colorNames.get(1)), text.getAutoResizeTextView().color);
        activity.colorAdapter.listener.onClick(0);
        assertEquals("none", text.getAutoResizeTextView().getColorPaint());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alignAndStyleButtonsFlipAndFlipBack() {
        EditActivity activity = EditorHost.open();
        StrokeTextView view = addText(activity, "Hello").getAutoResizeTextView();
        activity.btnAlignRight.performClick();
        assertEquals("r", view.getAlign());
        activity.btnAlignLeft.performClick();
        assertEquals("l", view.getAlign());
        activity.btnBold.performClick();
        activity.btnItalic.performClick();
        activity.btnUnderline.performClick();
        // The first press of btnLowerCase gives "HELLO" and the second gives "hello".
        activity.btnLowerCase.performClick();
        assertTrue(view.isBold() && view.isItalic() && view.isUnderline());
        assertEquals("HELLO", view.getText().toString());
        // underlining keeps the bold and smooth glyphs
        assertTrue(view.paint.isUnderlineText() && view.paint.isFakeBoldText() && view.paint.isAntiAlias());
        activity.btnBold.performClick();
        activity.btnItalic.performClick();
        activity.btnUnderline.performClick();
        activity.btnLowerCase.performClick();
        assertFalse(view.isBold() || view.isItalic() || view.isUnderline());
        assertEquals("hello", view.getText().toString());
        // With every toggle off the style string is empty.
        assertEquals("", view.getStyleString());
    }

    static void hold(View button) {
        // Down, 20ms of main-looper time, then up: one press, which moves the text by one step.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(20);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void nudgeButtonsMoveTheText() throws Exception {
        EditActivity activity = EditorHost.open();
        StickerView text = addText(activity, "Hello");
        float[] before = EditorHost.onScreen(text.getCanvasMatrix(), 0, 0);
        hold(activity.btnRight);
        hold(activity.btnUp);
        float[] after = EditorHost.onScreen(text.getCanvasMatrix(), 0, 0);
        assertEquals(before[0] + activity.moveStep, after[0], 0.01f);
        // Up lowers the Y by moveStep.
        assertEquals(before[1] - activity.moveStep, after[1], 0.01f);

        // a press that a scrolling parent takes over (cancel) does not go on moving the text
        long t = SystemClock.uptimeMillis();
        // A down followed at once by a cancel; real sleep and looper idle give any repeating move
        // time to run, and the X must stay where it was.
        activity.btnRight.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.btnRight.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Thread.sleep(600);
        idle(700);
        assertEquals(after[0], EditorHost.onScreen(text.getCanvasMatrix(), 0, 0)[0], 0.01f);
    }
}
