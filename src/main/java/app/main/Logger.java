/*
 * Writes each line to logcat under the tag Logger and also to the app log.
 */
package app.main;

import android.util.Log;

public final class Logger {

    // A debug line: it reaches the app log at level 4.
    public static void log(String text) {
        Log.d("Logger", text);
        AppLog.log(AppLog.LEVEL_DEBUG, text);
    }
}
