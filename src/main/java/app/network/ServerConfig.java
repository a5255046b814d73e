package app.network;

/**
 * Global server settings, set at runtime; null until assigned.
 */
public class ServerConfig {

    public static String baseUrl;

    public static String apiKey;

    public static String secret;

}
