/*
 * Writes a border (stroke) opacity to the text sticker currently selected in the activity, then
 * invalidates that sticker so it redraws. The setter only stores the value, so this redraw is
 * needed; with no text selected the change is dropped.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;
import app.listener.IntValueListener;

/**
 * Sets the selected text's stroke alpha from a 0..100 value scaled through fromProgress into
 * 0..255.
 */
public class BorderOpacityListener extends IntValueListener {
    public final EditActivity activity;

    public BorderOpacityListener(EditActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onValueChanged(int value) {
        StickerView sticker = activity.selectedTextView;
        if (sticker != null) {
            sticker.getAutoResizeTextView().setOpacityBorder(activity.fromProgress(value, 0f, 255f));
            activity.selectedTextView.invalidate();
        }
    }
}
