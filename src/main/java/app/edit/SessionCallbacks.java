/*
 * Handles the template loader's outcome. On load it stores the template, cuts the first ten
 * characters off every sticker's font, takes the base bitmap and background path from the preview
 * and id, and then calls initEditor. On error it finishes the activity with result code 324 and an
 * empty intent.
 */
package app.edit;

import android.content.Intent;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.template.TemplateLoader;
import app.model.StickerItem;
import app.model.TemplateItem;

public class SessionCallbacks implements TemplateLoader.TemplateListener {

    public final EditActivity activity;

    public SessionCallbacks(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTemplateLoaded(TemplateItem item) {
        activity.projectInfo = item;
        for (int i = 0; i < item.stickers.size(); ++i) {
            StickerItem sticker = item.stickers.get(i);
            // substring(10) throws StringIndexOutOfBoundsException for a font shorter than ten
            // characters, before initEditor runs.
            sticker.font = sticker.font.substring(10);
        }
        activity.baseBitmap = item.preview;
        activity.backgroundPath = item.id;
        activity.initEditor();
    }

    @Override
    public void onError(String error) {
        Intent resultIntent = new Intent();
        activity.setResult(324, resultIntent);
        activity.finish();
    }
}
