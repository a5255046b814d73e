/*
 * Plain holder for one layout: image and font paths, two bitmaps, a title, and the stickers and
 * layers it contains. It is not Serializable, and its bitmaps are ordinary fields.
 */
package app.model;

import android.graphics.Bitmap;

import java.util.List;

public class LayoutItem {
    public String kind;
    public String imagePath;
    public String label;
    public String fontPath;
    public Bitmap background;
    public String title;

    public Bitmap preview;

    public List<StickerItem> stickers;
    public List<LayerItem> layers;

    /**
     * Only imagePath, label, fontPath and the two lists are assigned. The lists are kept by
     * reference rather than copied.
     */
    public LayoutItem(String imagePath, String kind, String title, String label, String fontPath, List<StickerItem> stickers, List<LayerItem> layers) {
        this.imagePath = imagePath;
        this.label = label;
        this.fontPath = fontPath;

        this.stickers = stickers;
        this.layers = layers;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }
}
