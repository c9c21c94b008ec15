/*
 * A Parcelable bundle of VPN settings. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. Booleans travel as the ints 1 or 0, and arrays travel with
 * their length. Adding or moving a field therefore means changing both methods in step.
 */
package control;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What TunnelVpnService builds its interface from, handed over as an intent extra.
 */
public class VpnConfig implements Parcelable {
    public final String key;
    public final boolean useDns;
    public final String[] dnsServers;
    // Set by the runner when exactly one of useDns and a proxy auth holds.
    public final boolean forwardDns;
    public final String proxyAuth;
    public final String[] servers;
    public final boolean allowIpv6;
    public final boolean allowLan;
    public final String[] excludedRoutes;
    public final boolean allowHosts;

    public VpnConfig(String key, boolean useDns, String[] dnsServers, boolean forwardDns, String proxyAuth,
                     String[] servers, boolean allowIpv6, boolean allowLan, String[] excludedRoutes, boolean allowHosts) {
        this.key = key;
        this.useDns = useDns;
        this.dnsServers = dnsServers;
        this.forwardDns = forwardDns;
        this.proxyAuth = proxyAuth;
        this.servers = servers;
        this.allowIpv6 = allowIpv6;
        this.allowLan = allowLan;
        this.excludedRoutes = excludedRoutes;
        this.allowHosts = allowHosts;
    }

    protected VpnConfig(Parcel in) {
        // The argument order matches writeToParcel line for line; swapping two reads would shift
        // every later field.
        this(in.readString(), in.readInt() != 0, in.createStringArray(), in.readInt() != 0, in.readString(),
                in.createStringArray(), in.readInt() != 0, in.readInt() != 0, in.createStringArray(), in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeInt(useDns ? 1 : 0);
        // writeStringArray writes -1 for a null array and createStringArray reads that back as
        // null, so null arrays survive the trip.
        out.writeStringArray(dnsServers);
        out.writeInt(forwardDns ? 1 : 0);
        out.writeString(proxyAuth);
        out.writeStringArray(servers);
        out.writeInt(allowIpv6 ? 1 : 0);
        out.writeInt(allowLan ? 1 : 0);
        out.writeStringArray(excludedRoutes);
        out.writeInt(allowHosts ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a VpnConfig from a parcel.
     */
    public static final Creator<VpnConfig> CREATOR = new Creator<VpnConfig>() {
        @Override
        public VpnConfig createFromParcel(Parcel in) {
            return new VpnConfig(in);
        }

        @Override
        public VpnConfig[] newArray(int size) {
            return new VpnConfig[size];
        }
    };
}
