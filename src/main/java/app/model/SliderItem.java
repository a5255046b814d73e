package app.model;

import java.io.Serializable;

import e.f.c.b0.c_2;

/**
 * Thumbnail with its target link, read from JSON.
 */
public class SliderItem implements Serializable {
    @c_2("thumb")
    public String thumb;
    @c_2("link")
    public String link;
}
