/*
 * Gson root for getSections; the JSON "data" array becomes sections.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SectionList {
    @SerializedName("data")
    public List<SectionItem> sections;
}
