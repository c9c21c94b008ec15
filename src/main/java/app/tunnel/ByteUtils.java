/*
 * Stores the application context passed to init for static use; it stays null until init runs.
 */
package app.tunnel;

import android.content.Context;

public final class ByteUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
