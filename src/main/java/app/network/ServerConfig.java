package app.network;

/**
 * Global server settings, set at runtime; null until assigned.
 */
public class ServerConfig {

    public static String baseUrl;

    /** The image host that style, section and sticker images are read from. */
    public static String assetsUrl;

    public static String apiKey;

    public static String secret;

}
