package app.media;

/**
 * Values from the home config shared by the screens, and fixed key names.
 */
public class AppKeys {
    /** Link of the background group list (HomeConfig "background"). */
    public static String backgroundLink;
    /** Link of the sticker group list (HomeConfig "sticker"). */
    public static String stickerLink;
    /** Link of the in-house app list (HomeConfig "ads_app"). */
    public static String adsApp;
    /**
     * Filled at runtime like the links above. Its value is 0 until assigned, and the links are
     * null.
     */
    public static long watchVideo;
    /** Asset folder of the text background images. */
    public static final String backgroundText = "backgroundText";
    /** Saved-edit JSON key of a text's shadow opacity. */
    public static final String opacityShadowKey = "opacityShadow";
}
