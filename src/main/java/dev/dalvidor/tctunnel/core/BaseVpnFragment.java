/*
 * Binds to JxVPNService in onCreate, unbinds in onDestroy, and keeps the service reference from
 * the binder while connected. The subscribed flag records whether the screen wants lines, and
 * onServiceConnected applies it before calling onPostBind. Subclasses override onLogEntry, which
 * receives lines on the main thread, and read the buffered lines with getPendingLogs.
 */
package dev.dalvidor.tctunnel.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;

/**
 * A screen bound to JxVPNService: it can subscribe to the service's log lines and read the lines
 * buffered so far. A subscribe before the bind takes effect once bound.
 */
public abstract class BaseVpnFragment extends Fragment {
    private JxVPNService service;
    private boolean subscribed = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((JxVPNService.LocalBinder) binder).getService();
            // The service's subscribe skips screens already listed, so a reconnect adds no
            // duplicate.
            if (subscribed) {
                service.subscribe(BaseVpnFragment.this);
            }
            onPostBind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; the screen stays in the service's static subscriber
            // list.
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().bindService(new Intent(getActivity(), JxVPNService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Unbinding does not unsubscribe: the static subscriber list keeps this screen unless
        // unsubscribe was called.
        getActivity().unbindService(connection);
        super.onDestroy();
    }

    // Runs once the service is bound.
    protected void onPostBind() {
    }

    protected void subscribe() {
        subscribed = true;
        if (service != null) {
            service.subscribe(this);
        }
    }

    protected void unsubscribe() {
        subscribed = false;
        if (service != null) {
            service.unsubscribe(this);
        }
    }

    // The buffered lines, or null while unbound.
    protected ArrayDeque<JxVPNService.LogLine> getPendingLogs() {
        // Returns a copy, so callers may iterate over it while new lines arrive.
        return service == null ? null : service.getLogLines();
    }

    public void onLogEntry(JxVPNService.LogLine entry) {
    }
}
