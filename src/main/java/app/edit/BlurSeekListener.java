/*
 * Applies a slider value as the shadow blur of the selected text view, then redraws it.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.listener.IntValueListener;

// Helper listener to adjust blur on selected sticker.
public class BlurSeekListener extends IntValueListener {

    public final EditActivity activity;

    public BlurSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int progress) {
        // Does nothing without selected text; the progress is passed raw rather than through
        // fromProgress, and invalidate makes the view redraw with the new shadow.
        if (activity.selectedTextView != null) {
            activity.selectedTextView.getAutoResizeTextView().setBlurShadow(progress);
            activity.selectedTextView.invalidate();
        }
    }
}
