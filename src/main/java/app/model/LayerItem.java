/*
 * Serializable description of one layer. The bitmap is transient, so it is dropped on
 * serialization and must be set again after reading back. The flags flipped, lock and hide are
 * kept as strings that start as "false".
 */
package app.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LayerItem implements Serializable {
    public String name;
    public String label;
    public long startTime;
    public String flipped = "false";
    public String lock = "false";
    public String hide = "false";
    public String matrix;
    public long id;

    public BoundsF bounds;

    public transient Bitmap bitmap;

    /**
     * Assigns only label and bounds; the bounds object is held by reference, so the caller's later
     * edits show through.
     */
    public LayerItem(String name, String label, BoundsF bounds) {
        this.label = label;
        this.bounds = bounds;
    }

    public String getFlipped() {
        return flipped;
    }

    public String getLabel() {
        return label;
    }

    public String getLock() {
        return lock;
    }

    /**
     * Returns the label, so label doubles as the layer's path.
     */
    public String getPath() {
        return label;
    }
}
