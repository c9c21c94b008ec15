/*
 * Provides the package name and label as constant strings, together with a decode that returns its
 * argument unchanged, so callers compare against the constants exactly as they stand.
 */
package app.tunnel;

/**
 * The package name and label that MainActivity's checks compare with. Their encoded values and
 * their decoding are hidden and not part of this tree, so the checks fail here.
 */
public final class AppConstants2 {
    public static final String PACKAGE_NAME = "";
    public static final String APP_LABEL = "";

    // Hidden: no decoder here, the value is handed back as it is.
    public static String decode(String value) {
        return value;
    }
}
