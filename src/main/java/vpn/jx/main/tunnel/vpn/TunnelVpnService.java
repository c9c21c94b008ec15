/*
 * On each start command it reads the VpnConfig extra, builds the interface, establishes it and
 * stores the resulting descriptor with the config key as VpnController's session; START_NOT_STICKY
 * means the system does not restart the service after a kill.
 */
package vpn.jx.main.tunnel.vpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import app.format.TextFormat;

import control.VpnConfig;
import control.VpnController;
import control.VpnSession;

/**
 * Builds the VPN interface from the VpnConfig that TunnelRunner hands over, and registers the
 * session with VpnController.
 */
public class TunnelVpnService extends VpnService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnConfig config = intent.getParcelableExtra(TextFormat.format(-20111396275995L));
        // A single-host address plus a zero-length route sends all IPv4 traffic into the tunnel;
        // IPv6 is only captured when allowIpv6 adds the same pair for it.
        Builder builder = new Builder().setSession(config.key).addAddress("10.0.0.2", 32).addRoute("0.0.0.0", 0);
        if (config.useDns) {
            for (String server : config.dnsServers) {
                builder.addDnsServer(server);
            }
        }
        if (config.allowIpv6) {
            builder.addAddress("fd00::2", 128).addRoute("::", 0);
        }
        ParcelFileDescriptor tunnel = builder.establish();
        VpnController.getInstance().setSession(new VpnSession(this, tunnel, config.key));
        return START_NOT_STICKY;
    }
}
