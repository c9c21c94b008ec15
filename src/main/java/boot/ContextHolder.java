/*
 * One shared instance holding a single Context. getContext returns null before attach runs, and a
 * later attach replaces the stored context.
 */
package boot;

import android.content.Context;

/**
 * Keeps the base context that the application receives in attachBaseContext, so startup code can
 * reach it before onCreate.
 */
public final class ContextHolder {
    public static final ContextHolder instance = new ContextHolder();

    private Context context;

    private ContextHolder() {
    }

    public void attach(Context base) {
        context = base;
    }

    public Context getContext() {
        return context;
    }
}
