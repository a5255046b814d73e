/*
 * Serializable entry with a thumbnail reference and a link, used by categories, sections and the
 * home slider list.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SliderItem implements Serializable {
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("link")
    public String link;
}
