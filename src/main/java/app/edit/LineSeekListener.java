/*
 * Turns user drags on a seek bar into line spacing for the selected text sticker, mapped through
 * fromProgress onto -20..100, and then redraws it. Progress changes not made by the user are
 * ignored, as are drags with no text selected.
 */
package app.edit;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;

public class LineSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditActivity activity;

    public LineSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
            StickerView sticker = activity.selectedTextView;
            if (sticker != null) {
                sticker.getAutoResizeTextView().setLine(activity.fromProgress(progress, -20f,100f));
                // The background bitmap is regenerated only when one is already set, so it stays
                // in step with the new spacing.
                if(activity.selectedTextView.getAutoResizeTextView().getBackgroundBitmap()!=null){
                    activity.selectedTextView.createBackgroundBitmap();
                }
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
