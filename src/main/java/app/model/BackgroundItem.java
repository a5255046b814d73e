/*
 * Gson-mapped background entry. gridCount is a primitive, so it stays 0 when the key is absent
 * from the JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class BackgroundItem {
    @SerializedName("bg")
    public String bg;
    @SerializedName("color")
    public String color;
    @SerializedName("bgText")
    public String bgText;
    @SerializedName("gridCount")
    public int gridCount;
    @SerializedName("link")
    public String link;
}
