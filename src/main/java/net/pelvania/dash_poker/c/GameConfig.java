package net.pelvania.dash_poker.c;

/**
 * Fixed client identity and server endpoints. Only the secure URLs have getters; the system
 * properties dashpoker.httpUrl and dashpoker.wsUrl point them at another server.
 */
public class GameConfig {
    public static String clientId = "DP-CLIENT";
    public static String platform = "android";

    /**
     * These dev URLs point at the host machine as the Android emulator sees it.
     */
    private static String httpDevUrl = "http://10.0.2.2:9000";
    private static String wsDevUrl = "ws://10.0.2.2:9000";

    private static String httpsUrl = "https://cardroom.example";
    private static String wssUrl = "wss://cardroom.example";

    public static String version = "0.1 Beta";

    public static String getHttpsUrl() {
        return System.getProperty("dashpoker.httpUrl", httpsUrl);
    }

    public static String getWssUrl() {
        return System.getProperty("dashpoker.wsUrl", wssUrl);
    }
}
