/*
 * Scales the control value through fromProgress onto 0..255, truncates it to int and sets it as
 * the selected text sticker's opacity. Nothing happens when no text sticker is selected.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;
import app.listener.IntValueListener;

public class TextOpacityListener extends IntValueListener {
    public final EditActivity activity;

    public TextOpacityListener(EditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onValueChanged(int value) {
        StickerView sticker = activity.selectedTextView;
        if (sticker != null) {
            int alpha = (int) activity.fromProgress(value, 0f, 255f);
            sticker.setOpacity(alpha);
        }

    }
}
