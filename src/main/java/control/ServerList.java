/*
 * Asks the system connectivity service for the active network's link properties and turns each
 * listed DNS server address into its numeric text form.
 */
package control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class ServerList {

    // The DNS servers of the device's active network.
    public static List<String> load(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> servers = new ArrayList<>();
        LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
        // When the lookup yields null, as it can with no active network, the list stays empty.
        if (properties != null) {
            for (InetAddress address : properties.getDnsServers()) {
                // getHostAddress gives the numeric literal without a name lookup.
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }
}
