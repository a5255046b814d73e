package app.model;

import java.io.Serializable;

import e.f.c.b0.c_2;

/**
 * Plain record filled from JSON; each field takes the key named in its annotation, so "package"
 * lands in packageName.
 */
public class AdApp implements Serializable {
    @c_2("appName")
    public String appName;
    @c_2("actionText")
    public String actionText;
    @c_2("package")
    public String packageName;
    @c_2("icon")
    public String icon;
    @c_2("description")
    public String description;
    @c_2("cover")
    public String cover;
    @c_2("link")
    public String link;
}
