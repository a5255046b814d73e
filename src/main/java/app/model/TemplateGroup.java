/*
 * Holds the sticker views and layer views of one template under a key and title, together with an
 * EditActivity.EditCanvasView reference.
 */
package app.model;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;
import e.d.a.g.text.StickerView2;

import java.util.List;

public class TemplateGroup {
    public List<StickerView2> layers;
    public EditActivity.EditCanvasView editListener;
    public String key;
    public String title;
    public List<StickerView> stickers;
}
