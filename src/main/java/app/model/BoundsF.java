/*
 * Serializable float rectangle given by its origin x,y and its width and height.
 */
package app.model;

import java.io.Serializable;

public class BoundsF implements Serializable {
    public float x;
    public float y;
    public float width;
    public float height;

    /**
     * Leaves width and height at 0, so this form records only a position.
     */
    public BoundsF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public BoundsF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
