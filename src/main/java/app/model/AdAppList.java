/*
 * Gson wrapper whose JSON "adsApp" array holds the promoted apps returned by getAdApps.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AdAppList implements Serializable {
    @SerializedName("adsApp")
    public ArrayList<AdApp> adsApps;
}
