/*
 * Serializable state of one sticker. It carries text settings (font, size, color, style, spacing,
 * line, align, shadow and stroke values) alongside image data (imagePath, bitmap, background
 * bitmap) and placement (bounds, scale, angle, flip, width, height, depth). Many flags and amounts
 * are strings or ints whose defaults are set at declaration, so an instance is usable before every
 * setter has run. Both bitmaps are transient and are lost on serialization.
 */
package app.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class StickerItem implements Serializable {
    public String title;

    public BoundsF bounds;
    public String id;
    /**
     * The opacity fields start differently: opacity is "0", while opacityText is "255" and alpha
     * is 255.
     */
    public String opacity = "0";
    public String locked = "false";
    public float scale;
    public String font;
    public String text;
    public String color;
    public String visible = "false";
    public String name;

    public String stickerType;
    public String stickerGroup;
    public String stickerSet;

    /**
     * No rotation and no flip until changed.
     */
    public float angle = 0;
    public int flip = 0;

    public int width;
    public int height;
    public int depth;
    public String rotation = "";

    public String imagePath;
    public transient Bitmap bitmap;
    public int alpha = 255;
    public String stickerKey;

    public int shadow = 0;

    public float size;
    public String style = "", spacing = "", line = "", align = "";
    public String opacityText = "255", hide = "false", lock = "false", matrix, matrixRoot;
    /**
     * On this line only opacityStroke starts at 255; the other ints start at 0.
     */
    public int blurShadow, opacityShadow, colorShadow, alphaBackground, opacityStroke = 255, sizeStroke, colorStroke;
    public float widthShadow;
    public transient Bitmap backgroundBitmap;

    /**
     * Sets only the identity, text and font fields. Scale, size-independent placement and shadow
     * settings keep their declared defaults. The bounds object is shared with the caller.
     */
    public StickerItem(String id, String text, float size, String color, String font, BoundsF bounds, String style, String spacing, String line, String align) {
        this.id = id;
        this.text = text;
        this.size = size;
        this.color = color;
        this.font = font;
        this.bounds = bounds;

        this.style = style;
        this.spacing = spacing;
        this.line = line;
        this.align = align;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Stores the int as its decimal string, so 90 becomes "90". Until this is called, rotation is
     * the empty string.
     */
    public void setRotation(int rotation) {
        this.rotation = "" + rotation;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setOpacityText(String opacityText) {
        this.opacityText = opacityText;
    }

    public void setBlurShadow(int blurShadow) {
        this.blurShadow = blurShadow;
    }

    public void setOpacityShaDow(int opacityShadow) {
        this.opacityShadow = opacityShadow;
    }

    public void setColorShadow(int colorShadow) {
        this.colorShadow = colorShadow;
    }

    public void setAlphaBackground(int alphaBackground) {
        this.alphaBackground = alphaBackground;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }
}
