package app.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Saved sticker state. Flags are strings "true" or "false", and opacity is also a string.
 */
public class StickerItem implements Serializable {
    public String title;

    public BoundsF bounds;
    public String id;
    /**
     * Defaults to "0", not full opacity; alpha separately defaults to 255.
     */
    public String opacity = "0";
    public String locked = "false";
    public float scale;
    public String font;
    public String text;
    public String color;
    /**
     * Hidden by default until set to "true".
     */
    public String visible = "false";
    public String name;

    public String stickerType;
    public String stickerGroup;
    public String stickerSet;

    public float angle = 0;
    public int flip = 0;

    public int width;
    public int height;
    public int depth;
    public int rotation;

    public String imagePath;
    public Bitmap bitmap;
    public int alpha = 255;
    public String stickerKey;

    public int shadow = 0;

    /**
     * Size, depth, rotation and image are left unset here and filled in through the setters.
     */
    public StickerItem(String title, String id, float scale, String color, String font, BoundsF bounds, String stickerType, String stickerGroup, String stickerSet, String stickerKey) {
        this.title = title;
        this.id = id;
        this.scale = scale;
        this.color = color;
        this.font = font;
        this.bounds = bounds;

        this.stickerType = stickerType;
        this.stickerGroup = stickerGroup;
        this.stickerSet = stickerSet;
        this.stickerKey = stickerKey;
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

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
