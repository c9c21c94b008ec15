/*
 * One process-wide instance posts every status under the same id, so each showStatus replaces the
 * previous notification instead of adding another.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import dev.dalvidor.tctunnel.R;

/**
 * Shows the connection status as one notification on the "openvpn_newstat" channel.
 */
public final class NotificationCenter {
    private static final int STATUS_ID = 1;
    /**
     * Created by the first getInstance; that call's context is kept and later arguments are
     * ignored, though register can swap it.
     */
    private static NotificationCenter instance;
    private Context context;

    private NotificationCenter(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationCenter getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCenter(context);
        }
        return instance;
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showStatus(String state, String message) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "openvpn_newstat")
                : new Notification.Builder(context);
        // Only the first post under this id alerts; later updates change the text silently.
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(state).setContentText(message).setOnlyAlertOnce(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(STATUS_ID, builder.build());
    }
}
