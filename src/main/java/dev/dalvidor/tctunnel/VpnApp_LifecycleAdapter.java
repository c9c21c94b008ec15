/*
 * Routes process lifecycle events to VpnApp: the any-event pass is ignored, and ON_START calls
 * onMoveToForeground, asking the logger's approval first when a logger is supplied.
 */
package dev.dalvidor.tctunnel;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class VpnApp_LifecycleAdapter implements GeneratedAdapter {
    final VpnApp app;

    VpnApp_LifecycleAdapter(VpnApp app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call always happens; with one, it happens only if approveCall
            // agrees.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                app.onMoveToForeground();
            }
            return;
        }
    }
}
