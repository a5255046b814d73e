/*
 * Gson-mapped entry for one promoted app. It holds display texts, image URLs, and either a store
 * package name or a fallback link, which AppAdFragment.bindAd reads.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AdApp implements Serializable {
    @SerializedName("appName")
    public String appName;
    @SerializedName("actionText")
    public String actionText;
    /**
     * The JSON key "package" is a Java keyword, so it maps to packageName.
     */
    @SerializedName("package")
    public String packageName;
    @SerializedName("icon")
    public String icon;
    @SerializedName("description")
    public String description;
    @SerializedName("cover")
    public String cover;
    @SerializedName("link")
    public String link;
}
