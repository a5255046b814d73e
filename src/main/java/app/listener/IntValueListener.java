package app.listener;

import android.widget.SeekBar;

/**
 * Seek bar listener that hands every progress change, also the programmatic ones, to onValueChanged.
 */
public abstract class IntValueListener implements SeekBar.OnSeekBarChangeListener {

    public abstract void onValueChanged(int progress);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress calls made from code also reach onValueChanged.
        onValueChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
