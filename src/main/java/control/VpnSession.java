/*
 * Holds a service, its tunnel descriptor and a key. stop closes the descriptor, clears the
 * controller's session, which also ends any start in progress, and stops the service. An
 * IOException on close is printed and the remaining steps still run.
 */
package control;

import android.app.Service;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * A running VPN interface and the service that holds it.
 */
public class VpnSession {
    private final Service service;
    private final ParcelFileDescriptor tunnel;
    private String key;

    public VpnSession(Service service, ParcelFileDescriptor tunnel, String key) {
        this.service = service;
        this.tunnel = tunnel;
        this.key = key;
    }

    public synchronized void update(String key) {
        this.key = key;
    }

    public synchronized void stop() {
        try {
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        VpnController.getInstance().setSession(null);
        service.stopSelf();
    }
}
