package app.core;

/**
 * Names under which the connect library keeps the signed-in user's session.
 */
public class AppConstants {
    // Prefix of the preference keys
    public static final String keyPrefix = "com.ralvotor.whitelabel";
    // User preferences file
    public static final String prefsName = keyPrefix + ".rwconnect.prefs";
}
