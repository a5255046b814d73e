package app.model;

/**
 * One canvas-size preset; selected presets are drawn with the gradient card.
 */
public class RatioItem {
    public String color;
    public int width;
    public int height;
    public String title;
    /**
     * Not a constructor argument, so every preset starts unselected.
     */
    public boolean selected;

    public RatioItem(String color, int width, int height, String title) {
        this.color = color;
        this.width = width;
        this.height = height;
        this.title = title;
    }
}
