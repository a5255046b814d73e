/*
 * Serializable template with an id, title, stickers and layers. The preview bitmap is transient
 * and is not serialized.
 */
package app.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class TemplateItem implements Serializable {
    public String id;
    public String title;
    public transient Bitmap preview;
    public List<StickerItem> stickers;
    public List<LayerItem> layers;
}
