/*
 * Sets the outline stroke width of the selected text view from a slider value, then redraws it.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.listener.IntValueListener;

public class StrokeSeekListener extends IntValueListener {

    public final EditActivity activity;

    public StrokeSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int progress) {
        // Does nothing without selected text; fromProgress gets bounds 0 and 50, and its float
        // result is used without an int cast.
        if (activity.selectedTextView != null) {
            activity.selectedTextView.getAutoResizeTextView().setSizeStroke(activity.fromProgress(progress, 0f, 50f));
            activity.selectedTextView.invalidate();
        }
    }
}
