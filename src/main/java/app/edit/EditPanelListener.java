package app.edit;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView2;

// Helper listener to update edit panel visibility from StickerView2 callbacks.
public class EditPanelListener implements StickerView2.EditLayerListener {
    /**
     * Listener for StickerView2 callbacks that sets the image footer, option layer and layer panel
     * visibility on the host activity.
     */
    public final EditActivity activity;

    public EditPanelListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionCleared(StickerView2 newSticker) {
        activity.layerAdapter.setSelection(-1);
        activity.selectedImageView = null;
        EditActivity.hideImageFooterOf(activity);
        activity.llOptionLayer.setVisibility(View.INVISIBLE);
        activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (visible) {
            activity.selectedTextView = null;
            activity.layerAdapter.setSelection(activity.selectedIndex);
            activity.showImageFooter();
            if (activity.selectedImageView != null) {
                // Alpha is mapped onto 0..255 and hue onto 0..100 through fromPercent before the
                // seek bars are set; these run only when an image is selected.
                activity.imageAlphaSeekBar.setProgress((int) activity.fromPercent(activity.selectedImageView.getAlphaPaint(), 0.0f, 255.0f));
                activity.imageHueSeekBar.setProgress((int) activity.fromPercent(activity.selectedImageView.getHue(), 0.0f, 100.0f));
            }
            activity.updateLockIcon();
            activity.llOptionLayer.setVisibility(View.VISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.VISIBLE);
            activity.textEditPanel.setVisibility(View.INVISIBLE);
        } else {
            // Hiding also closes the layer panel, which clearing the selection leaves open.
            EditActivity.hideImageFooterOf(activity);
            activity.llOptionLayer.setVisibility(View.INVISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
            EditActivity.hideLayerPanelOf(activity);
        }
    }
}
