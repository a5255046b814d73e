package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.widget.ButtonLongPress;

import e.d.a.g.text.StickerView2;

/**
 * Each repeat of the held button moves the selected image by moveStep, here toward positive y.
 */
public class ImageDownLongPress implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public ImageDownLongPress(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        // Selecting a text sets selectedImageView to null, so a press then moves nothing.
        StickerView2 s = activity.selectedImageView;
        if (s != null) {
            s.moveVertically(activity.moveStep);
        }
    }

    @Override
    public void onRelease() {
    }
}
