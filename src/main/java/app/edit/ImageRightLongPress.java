package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.widget.ButtonLongPress;

import e.d.a.g.text.StickerView2;

/**
 * Each repeat of the held button moves the selected image horizontally by positive moveStep.
 */
public class ImageRightLongPress implements ButtonLongPress.LongPressListener{
    public final EditActivity activity;

    public ImageRightLongPress(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        // selectedImageView is cleared whenever a text gets selected, so a press then does
        // nothing.
        StickerView2 s = activity.selectedImageView;
        if (s != null) {
            s.moveHorizontally(activity.moveStep);
        }
    }

    @Override
    public void onRelease() {

    }
}
