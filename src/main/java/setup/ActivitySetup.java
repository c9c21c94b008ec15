/*
 * Sets JX_AppTheme on the given activity before it inflates any view.
 */
package setup;

import android.app.Activity;

import dev.dalvidor.tctunnel.R;

public final class ActivitySetup {

    // Must run before the activity creates its views.
    public static void apply(Activity activity) {
        activity.setTheme(R.style.JX_AppTheme);
    }
}
