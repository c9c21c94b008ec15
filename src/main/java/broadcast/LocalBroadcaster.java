/*
 * Wraps LocalBroadcastManager to register and unregister receivers of in-process broadcasts. get
 * builds a new wrapper on every call, but all wrappers share LocalBroadcastManager's single
 * instance, so a receiver registered through one wrapper can be unregistered through another.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-app broadcasts over AndroidX's LocalBroadcastManager.
 */
public final class LocalBroadcaster {
    private final LocalBroadcastManager manager;

    private LocalBroadcaster(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcaster get(Context context) {
        return new LocalBroadcaster(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
