package app.model;

import java.util.List;

import e.f.c.b0.c_2;

/**
 * Page configuration read from JSON; ad unit ids arrive under short keys such as "am_ba".
 */
public class HomeConfig {

    @c_2("background")
    public String background;
    @c_2("type")
    public int type;
    @c_2("sticker")
    public String sticker;
    @c_2("policy")
    public String policy;
    @c_2("data")
    public List<CategoryItem> data;
    @c_2("link")
    public String link;
    /**
     * Banner unit id, stored under the JSON key "am_ba".
     */
    @c_2("am_ba")
    public String adBanner;
    @c_2("am_in")
    public String adInterstitial;
    @c_2("am_vi")
    public String adVideo;
    @c_2("am_na")
    public String adNative;
    /**
     * Position at which a native ad is placed; zero when the key is absent.
     */
    @c_2("native_ads_pos")
    public int nativePosition;
    @c_2("slider")
    public List<SliderItem> slider;
    @c_2("watch_video")
    public long watchVideo;
    @c_2("gridCount")
    public int gridCount;
    @c_2("ads_app")
    public String adsApp;

}
