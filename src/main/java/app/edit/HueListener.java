/*
 * Passes the raw control value to setHue on the selected image sticker, without scaling it through
 * fromProgress. Nothing happens when the activity has no selected image.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView2;
import app.listener.IntValueListener;

public class HueListener extends IntValueListener {
    public final EditActivity activity;

    public HueListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        StickerView2 imageView = activity.selectedImageView;
        if (imageView != null) {
            imageView.setHue(value);
        }
    }
}
