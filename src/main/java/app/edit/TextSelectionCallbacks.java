/*
 * Keeps the edit activity's selection state and panels in step with text sticker events. Selecting
 * an editor records it as selectedTextView, clears selectedImageView so text and image are never
 * both selected, and recomputes selectedIndex. Showing the callout opens the layer options and
 * text footer, then syncs the font, align, style, seek bar and lock controls from the selected
 * text; hiding or clearing closes them again. update sends a layer-list visibility toggle down one
 * of these two paths.
 */
package app.edit;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;

public class TextSelectionCallbacks implements StickerView.CalloutListener {

    public final EditActivity activity;

    public TextSelectionCallbacks(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            activity.llOptionLayer.setVisibility(View.VISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.VISIBLE);
            
            activity.showTextFooter();
            
            activity.selectedImageView = null;
            activity.layerAdapter.setSelectedPosition(activity.selectedIndex);
            
            // Sync UI with selected text
            StickerView textView = activity.selectedTextView;
            if (textView != null) {
                activity.fontAdapter.selectFont(textView.getFontName());
            }
            activity.updateAlignButtons();
            activity.updateStyleButtons();
            activity.updateSeekBars();
            activity.updateLockOption();
            
            if (activity.selectedTextView != null) {
                // The 0..255 background alpha is converted back into seek bar progress. Both
                // background pickers are set to -1 so neither shows a selection.
                int alpha = (int) activity.toProgress(activity.selectedTextView.getAutoResizeTextView().getAlphaBackground(), 0, 255);
                activity.backgroundAlphaSeek.setProgress(alpha);
                activity.backgroundColorAdapter.setSelectedPosition(-1);
                activity.backgroundImageAdapter.setSelectedPosition(-1);
            }
            activity.updateLockOption();
        } else {
            EditActivity.callHideLayerPanel(activity);
            EditActivity.callHideTextFooter(activity);

            
            activity.llOptionLayer.setVisibility(View.INVISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEditorSelected(StickerView view) {
        // The effect panel is hidden only after the new selection has been recorded.
        setCurrentEditor(view);

        EditActivity.callHideEffectPanel(activity);
    }

    public void setCurrentEditor(StickerView stickerView){
        activity.selectedTextView = stickerView;

        activity.selectedImageView = null;

        activity.selectedIndex = EditActivity.findSelectedIndex(activity);
    }

    @Override
    public void clearCurrentEditor(StickerView view) {
        // Only the text selection, the layer highlight, the footer and the option controls are
        // reset; selectedImageView and selectedIndex keep their values.
        EditActivity.callHideTextFooter(activity);

        activity.layerAdapter.setSelectedPosition(-1);
        activity.selectedTextView = null;

        activity.llOptionLayer.setVisibility(View.INVISIBLE);
        activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
    }

    // The selected text was hidden or shown from the layer list; a hidden text can't stay selected.
    public void update(StickerView view) {
        if (view.isHidden()) clearCurrentEditor(view); else onVisibilityChanged(true);
    }
}
