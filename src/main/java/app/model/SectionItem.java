package app.model;

import java.util.List;

import e.f.c.b0.c_2;

/**
 * Named section holding the list of slider entries under "list".
 */
public class SectionItem {
    @c_2("list")
    public List<SliderItem> sliders;
    @c_2("name")
    public String name;
}
