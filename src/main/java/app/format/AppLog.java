/*
 * format takes a number and a label array but reads neither of them, so every call returns the
 * same result.
 */
package app.format;

/**
 * TextFormat's helper for the app's hidden strings. Their decoding is not part of this tree: every
 * value gives an empty text, never the hidden string.
 */
public final class AppLog {

    public static String format(long value, String[] labels) {
        return "";
    }
}
