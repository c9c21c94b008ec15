/*
 * Constructing a helper replaces one static SharedPreferences, so getPrefs answers for the helper
 * built last, whatever its name, and null before any is built.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The named preferences, or the default ones for the empty name. The last one made is the one
 * getPrefs() answers.
 */
public final class PrefsHelper {
    private static SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        // name must be non-null, since isEmpty is called on it.
        prefs = name.isEmpty()
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }
}
