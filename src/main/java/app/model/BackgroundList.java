/*
 * Gson root for getBackgrounds; the JSON "data" array becomes items.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BackgroundList {
    @SerializedName("data")
    public List<BackgroundItem> items;
}
