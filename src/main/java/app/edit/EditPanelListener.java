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
        activity.layerAdapter.setSelectedPosition(-1);
        activity.selectedImageView = null;
        EditActivity.callHideImageFooter(activity);
        activity.llOptionLayer.setVisibility(View.INVISIBLE);
        activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (visible) {
            activity.selectedTextView = null;
            activity.layerAdapter.setSelectedPosition(activity.selectedIndex);
            activity.showImageFooter();
            if (activity.selectedImageView != null) {
                // Alpha 0..255 and hue 0..100 are turned back into 0..100 progress; these run only
                // when an image is selected.
                activity.imageOpacitySeek.setProgress((int) activity.toProgress(activity.selectedImageView.getAlphaPaint(), 0.0f, 255.0f));
                activity.hueSeek.setProgress((int) activity.toProgress(activity.selectedImageView.getHue(), 0.0f, 100.0f));
            }
            activity.updateLockOption();
            activity.llOptionLayer.setVisibility(View.VISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.VISIBLE);
            activity.llFooterText.setVisibility(View.INVISIBLE);
        } else {
            // Hiding also closes the layer panel, which clearing the selection leaves open.
            EditActivity.callHideImageFooter(activity);
            activity.llOptionLayer.setVisibility(View.INVISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
            EditActivity.callHideLayerPanel(activity);
        }
    }

    // Makes the given image the selection again, as selecting it by touch does.
    public void onReselect(StickerView2 view) {
        activity.selectedTextView = null;
        activity.selectedImageView = view;
        activity.selectedIndex = EditActivity.findSelectedIndex(activity);
        setPanelVisible(true);
    }

    // The selected image was hidden or shown from the layer list; a hidden image can't stay selected.
    public void update(StickerView2 view) {
        if (view.isHidden()) onSelectionCleared(view); else setPanelVisible(true);
    }
}
