package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.listener.IntValueListener;

// Helper listener to adjust the alpha of the edit canvas.
public class AlphaSeekListener extends IntValueListener {

    public final EditActivity activity;

    public AlphaSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int progress) {
        activity.editCanvasView.setAlphaPaint((int) activity.fromProgress(progress, 0f, 255f));
    }
}
