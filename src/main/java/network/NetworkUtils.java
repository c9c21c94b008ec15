/*
 * Each message becomes one newline-terminated line in JxVPNService's log; updateStatus logs state
 * and message joined by a space, then refreshes the status notification.
 */
package network;

import boot.ContextHolder;

import dev.dalvidor.tctunnel.VpnApp;
import dev.dalvidor.tctunnel.core.JxVPNService;

import notification.NotificationCenter;

/**
 * The tunnel's log and status: lines go to JxVPNService's log, the status also to the status
 * notification.
 */
public final class NetworkUtils {

    public static void log(String text) {
        JxVPNService.addLogLine(text + "\n");
    }

    public static void logResource(int resId) {
        log(VpnApp.getAppResources().getString(resId));
    }

    public static void updateStatus(String state, String message) {
        log(state + " " + message);
        // The first status update builds the notification center from this context, so
        // ContextHolder must be set by then.
        NotificationCenter.getInstance(ContextHolder.instance.getContext()).showStatus(state, message);
    }
}
