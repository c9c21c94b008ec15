// Stand-in for the VPN core's PRNGFixes, which is not served by any registry. The fix it applied
// concerns Android versions the app no longer runs on, so there is nothing to do here.
package de.blinkt.openvpn.core;

public final class PRNGFixes {

    public static void apply() {
    }
}
