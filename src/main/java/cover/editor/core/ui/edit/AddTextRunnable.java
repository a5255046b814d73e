package cover.editor.core.ui.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.edit.NewTextLayerTask;
import app.model.StickerItem;
import e.d.a.g.text.StrokeTextView;

/**
 * The editor's name for the task that turns a measured new text view into a text layer; the work
 * is NewTextLayerTask's.
 */
public class AddTextRunnable extends NewTextLayerTask {

    public AddTextRunnable(EditActivity activity, StrokeTextView view, StickerItem item) {
        // Adds no behaviour of its own. Any change belongs in NewTextLayerTask.
        super(activity, view, item);
    }
}
