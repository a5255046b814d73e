/*
 * Shows or hides the activity's two scroll hint icons as the watched view scrolls horizontally.
 */
package app.edit;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

public class EditScrollListener implements View.OnScrollChangeListener {
    public final EditActivity activity;

    public EditScrollListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // At the left edge only the right hint shows; any other offset, including the far right
        // end, hides both, so this listener never makes the left icon visible.
        if (scrollX == 0) {
            activity.scrollLeftIcon.setVisibility(View.INVISIBLE);
            activity.scrollRightIcon.setVisibility(View.VISIBLE);
        } else {
            activity.scrollLeftIcon.setVisibility(View.INVISIBLE);
            activity.scrollRightIcon.setVisibility(View.INVISIBLE);
        }
    }
}
