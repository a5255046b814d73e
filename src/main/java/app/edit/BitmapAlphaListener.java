/*
 * Scales an integer control value through the activity's fromProgress onto 0..255, truncates it to
 * int and applies it as the bitmap alpha of the selected image sticker. Nothing changes when no
 * image is selected.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView2;
import app.listener.IntValueListener;

public class BitmapAlphaListener extends IntValueListener {
    public final EditActivity activity;

    public BitmapAlphaListener(EditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onValueChanged(int value) {
        StickerView2 imageView = activity.selectedImageView;
        if (imageView != null) {
            int alpha = (int) activity.fromProgress(value, 0f, 255f);
            imageView.setBitmapAlpha(alpha);
        }
    }
}
