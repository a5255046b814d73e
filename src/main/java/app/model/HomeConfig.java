/*
 * Gson model for the config JSON returned by getFilmConfig, getPageConfig and getHomeConfig. It
 * holds categories, slider entries, ad unit ids, a sticker reference and links to further files.
 * The primitive fields type, nativePosition, watchVideo and gridCount read as 0 when their key is
 * missing, while the object fields stay null.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HomeConfig {

    @SerializedName("background")
    public String background;
    @SerializedName("type")
    public int type;
    @SerializedName("sticker")
    public String sticker;
    @SerializedName("policy")
    public String policy;
    @SerializedName("data")
    public List<CategoryItem> data;
    @SerializedName("link")
    public String link;
    /**
     * The four "am_" keys map to the banner, interstitial, video and native unit id strings.
     */
    @SerializedName("am_ba")
    public String adBanner;
    @SerializedName("am_in")
    public String adInterstitial;
    @SerializedName("am_vi")
    public String adVideo;
    @SerializedName("am_na")
    public String adNative;
    @SerializedName("native_ads_pos")
    public int nativePosition;
    @SerializedName("slider")
    public List<SliderItem> slider;
    @SerializedName("watch_video")
    public long watchVideo;
    @SerializedName("gridCount")
    public int gridCount;
    @SerializedName("ads_app")
    public String adsApp;

}
