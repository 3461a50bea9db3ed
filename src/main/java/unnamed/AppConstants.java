/*
 * Holds app-wide settings as static fields; the three Integer intervals are final, while the rest
 * can be reassigned at runtime by any code.
 */
package unnamed;

public final class AppConstants {
    /**
     * The backend host; the system property server.url points the app at another one.
     */
    public static String serverUrl = System.getProperty("server.url", "https://203.0.113.10");
    /**
     * 60000 milliseconds is one minute.
     */
    public static final Integer syncIntervalMillis = Integer.valueOf(60000);
    public static final Integer retryIntervalMillis = Integer.valueOf(60000);
    /**
     * 720 minutes is twelve hours.
     */
    public static final Integer cacheExpiryMinutes = Integer.valueOf(720);
    public static boolean debugEnabled = false;

    public static int portraitOrientation = 1;
    public static int landscapeOrientation = 0;
    public static int maxRetries = 10;

    public static int historyLimit = 9;

    public static int columnCount = 4;
}
