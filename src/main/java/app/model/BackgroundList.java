package app.model;

import java.util.List;

import e.f.c.b0.c_2;

/**
 * Wrapper whose "data" key holds the backgrounds.
 */
public class BackgroundList {
    @c_2("data")
    public List<BackgroundItem> items;
}
