package app.model;

import e.f.c.b0.c_2;

/**
 * One background entry read from JSON.
 */
public class BackgroundItem {
    @c_2("bg")
    public String bg;
    @c_2("color")
    public String color;
    @c_2("bgText")
    public String bgText;
    @c_2("gridCount")
    public int gridCount;
    @c_2("link")
    public String link;
}
