/*
 * Named list of slider entries, one for each element of the "data" array in SectionList.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SectionItem {
    @SerializedName("list")
    public List<SliderItem> sliders;
    @SerializedName("name")
    public String name;
}
