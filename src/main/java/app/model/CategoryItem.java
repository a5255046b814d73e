/*
 * Named group of slider entries, read from each element of the "data" array of HomeConfig.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoryItem {
    @SerializedName("list")
    public List<SliderItem> sliders;

    @SerializedName("name")
    public String name;
}
