package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.widget.ButtonLongPress;

import e.d.a.g.text.StickerView;

/**
 * Each repeat of the held button moves the selected text sticker horizontally by positive
 * moveStep.
 */
public class TextRightLongPress implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public TextRightLongPress(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        // With no text selected, as after clearCurrentEditor, the press is ignored.
        StickerView s = activity.selectedTextView;
        if (s != null) {
            s.translateHorizontal(activity.moveStep);
        }
    }

    @Override
    public void onRelease() {
    }
}
