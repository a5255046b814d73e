/*
 * Sets the background alpha of the selected text view from a slider value and, when that view
 * holds a background bitmap, applies the bitmap again through the activity.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.listener.IntValueListener;

public class BackgroundAlphaSeekListener extends IntValueListener {

    public final EditActivity activity;

    public BackgroundAlphaSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int progress) {
        // Nothing changes when no text is selected; the progress goes through fromProgress with
        // bounds 0 and 255 and is cast to int.
        if (activity.selectedTextView != null) {
            activity.selectedTextView.getAutoResizeTextView().setAlphaBackground((int) activity.fromProgress(progress, 0f, 255f));
            // Without a background bitmap only the alpha is stored; with one, that bitmap is
            // passed back to setTextBackground after the alpha is set.
            if (activity.selectedTextView.getAutoResizeTextView().getBackgroundBitmap() != null) {
                activity.setTextBackground(activity.selectedTextView.getAutoResizeTextView().getBackgroundBitmap());
            }
        }
    }
}
