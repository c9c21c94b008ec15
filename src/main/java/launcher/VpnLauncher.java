/*
 * Starts MainActivity from any context; NEW_TASK allows a non-activity caller, and
 * REORDER_TO_FRONT reuses a running instance instead of stacking another.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import dev.dalvidor.tctunnel.activity.MainActivity;

public final class VpnLauncher {

    // Brings the main screen back to the front.
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
