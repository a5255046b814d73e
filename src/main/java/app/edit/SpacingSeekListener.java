/*
 * Maps user drags of a seek bar through fromProgress onto 0..1.5 and sets that as the selected
 * text's letter spacing, then invalidates the sticker. Changes not made by the user are ignored,
 * as are drags with no text selected.
 */
package app.edit;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;

public class SpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditActivity activity;

    public SpacingSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
            StickerView sticker = activity.selectedTextView;
            if (sticker != null) {
                sticker.getAutoResizeTextView().setSpacing(activity.fromProgress(progress, 0f,1.5f));
                activity.selectedTextView.invalidate();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
