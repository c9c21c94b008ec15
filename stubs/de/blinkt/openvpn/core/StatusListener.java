// Stand-in for the VPN core's StatusListener, which is not served by any registry. It only keeps
// the context that the app hands it; the app's own log and status go through JxVPNService.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
