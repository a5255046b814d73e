/*
 * Hands the raw control value, without calling fromProgress, to the selected text's shadow-opacity
 * setter and invalidates the sticker so it redraws. When no text is selected nothing happens.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;
import app.listener.IntValueListener;

public class ShadowOpacityListener extends IntValueListener {
    public final EditActivity activity;

    public ShadowOpacityListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        StickerView sticker = activity.selectedTextView;
        if (sticker != null) {
            sticker.getAutoResizeTextView().setOpacityShaDow( value);
            activity.selectedTextView.invalidate();
        }
    }
}
