/*
 * A process-wide singleton whose synchronized methods share a starting flag and the current
 * session between threads.
 */
package control;

/**
 * Tracks the VPN: starting from markStarted until TunnelVpnService hands over its session.
 */
public final class VpnController {
    private static final VpnController instance = new VpnController();

    private boolean starting = false;
    private VpnSession session;

    public static VpnController getInstance() {
        return instance;
    }

    public synchronized boolean isStarting() {
        return starting;
    }

    public synchronized VpnSession getSession() {
        return session;
    }

    public synchronized void markStarted() {
        starting = true;
    }

    // The running session, or null once it stopped; either way the start is over.
    public synchronized void setSession(VpnSession session) {
        // markStarted's flag stays true until a session, or null, is handed over here.
        this.session = session;
        starting = false;
    }
}
