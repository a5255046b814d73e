package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.widget.ButtonLongPress;

import e.d.a.g.text.StickerView;

/**
 * Each repeat of the held button moves the selected text sticker horizontally by negative
 * moveStep.
 */
public class TextLeftLongPress implements ButtonLongPress.LongPressListener{
    public final EditActivity activity;

    public TextLeftLongPress(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        // Without a selected text sticker the press does nothing.
        StickerView s = activity.selectedTextView;
        if (s != null) {
            s.translateHorizontal(-activity.moveStep);
        }
    }

    @Override
    public void onRelease() {
    }
}
