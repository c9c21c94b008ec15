/*
 * Wraps the default SharedPreferences in one shared instance that holds connection settings,
 * feature flags and status strings. Each value has a getter with a fallback default and a setter
 * that writes through apply. init must run before any accessor, because prefs stays null until
 * then. The class also assembles an OpenVPN client profile: buildRemoteConfig or
 * buildConfigForHost gets a "<host> <port>" pair from buildServerLine, and buildFullConfig turns
 * it into a remote directive followed by buildBaseConfig's directives, an IdGenerator value and
 * the certificate data. Both builders test the method flags in a fixed order and take the first
 * match, but buildBaseConfig checks direct before SSL while buildServerLine checks SSL before
 * direct.
 */
package app.tunnel2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.tunnel.Codec;
import app.tunnel.HexDecoder;
import app.tunnel.util.IdGenerator;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConfigStore {
    /**
     * Durations in seconds, for example 70 × 60 = 4200 and 12 × 3600 = 43200.
     */
    public static int seconds70Minutes = 4200;
    public static int seconds2Hours = 7200;
    public static int seconds3Hours = 10800;
    public static int seconds6Hours = 21600;
    public static int seconds12Hours = 43200;

    /**
     * Falls back to the current E_TIMER value, itself "45" by default, rather than to a fixed
     * constant.
     */
    public String getECountdown() {
        return getString("E_COUNTDOWN", getETimer());
    }

    /**
     * 24 × 3600 = 86400.
     */
    public static int secondsDay = 86400;

    public boolean isJxTrigger() {
        return getBoolean("JX_TRIGGER", true);
    }

    public String getSniHost() {
        return getString("SNI_HOST", "");
    }

    public void setJxAuto(boolean z) {
        putBoolean("JX_AUTO", z);
    }

    public void setJxSi(boolean z) {
        putBoolean("JX_SI", z);
    }

    /**
     * Must stay declared above defaultInstance. Static initializers run in text order, so if this
     * line came later its null assignment would run after getInstance and clear the cached object.
     */
    private static ConfigStore instance = null;

    /**
     * getInstance is private, so this field, set once during class initialization, is the only way
     * to reach the shared object.
     */
    public static ConfigStore defaultInstance = getInstance();




    /**
     * Fixed at 32 KiB and not read from preferences.
     */
    public int getBufferSize() {

        return 32768;

    }

    /**
     * Fixed at 16 KiB and not read from preferences.
     */
    public int getSocketBufferSize() {

        return 16384;

    }

    public int getSquidPort() {
        return Integer.valueOf(getSquidProxy().split(":")[1]);
    }

    /**
     * The same port as the local http-proxy that buildBaseConfig writes when JX_XOVPN3 is off.
     */
    public int getSocksPort() {
        return 1697;
    }


    public int getJxVersionInt() {

        // A non-numeric E_JX value throws NumberFormatException here.
        return Integer.valueOf(getJxVersion());

    }

    public String getJxVersion() {

        return getString("E_JX", "1000902");

    }


    public String getSquidHost() {
        // Returns the part before the first ":", so an unset SQUID_PROXY gives "".
        return getSquidProxy().split(":")[0];
    }

    private static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }


    public String getMainServer() {
        return getString("MAIN_SERVER", "");
    }

    public void setMainServer(String main) {
        putString("MAIN_SERVER", main);
    }

    public String getMainServerName() {
        return getString("MAIN_SERVER_NAME", "");
    }

    public void setMainServerName(String name) {
        putString("MAIN_SERVER_NAME", name);
    }

    public String getRemoteServer() {
        return getString("REMOTE_SERVER", "");
    }

    public void setRemoteServer(String s) {
        putString("REMOTE_SERVER", s);
    }

    public String getSquidProxy() {
        return getString("SQUID_PROXY", "");
    }

    public void setSquidProxy(String s) {
        putString("SQUID_PROXY", s);
    }

    public String getHostServer() {
        return getString("HOST_SERVER", "");
    }

    public void setHostServer(String s) {
        putString("HOST_SERVER", s);
    }

    public String getSquid() {
        return getString("SQUID", "");
    }

    public void setSquid(String s) {
        putString("SQUID", s);

    }

    public String getUploadx() {
        return getString("UPLOADX", "1");
    }

    public void setUploadx(String s) {
        putString("UPLOADX", s);
    }

    public String getDownl() {
        return getString("DOWNL", "1");
    }

    public void setDownl(String s) {
        putString("DOWNL", s);

    }

    public String getRw() {
        // The default 196608 is 3 × 65536.
        return getString("RW", "196608");
    }

    public void setRw(String s) {
        putString("RW", s);

    }

    public String getOvpnAdd() {
        return getString("OVPN_ADD", "");
    }

    public void setOvpnAdd(String s) {
        putString("OVPN_ADD", s);

    }

    public String getOvpnTcp() {
        return getString("OVPN_TCP", "");
    }

    public void setOvpnTcp(String s) {
        putString("OVPN_TCP", s);

    }

    public String getOvpnSsl() {
        return getString("OVPN_SSL", "");
    }

    public void setOvpnSsl(String s) {
        putString("OVPN_SSL", s);

    }

    public String getOvpnUdp() {
        return getString("OVPN_UDP", "");
    }
    public void setOvpnUdp(String s) {
        putString("OVPN_UDP", s);
    }

    public String getOvpnCustom() {
        return getString("OVPN_CUSTOM", "");
    }

    public void setOvpnCustom(String s) {
        putString("OVPN_CUSTOM", s);
    }

    public String getCuser() {
        return getString("CUSER", "");
    }

    public void setCuser(String s) {
        putString("CUSER", s);
    }

    public String getCpass() {
        return getString("CPASS", "");
    }

    public void setCpass(String s) {
        putString("CPASS", s);

    }

    public String getCsni() {
        return getString("CSNI", "");
    }

    public void setCsni(String s) {
        putString("CSNI", s);

    }

    public String getCpayload() {
        return getString("CPAYLOAD", "");
    }

    public void setCpayload(String s) {
        putString("CPAYLOAD", s);

    }

    public String getCserver() {
        return getString("CSERVER", "");
    }

    public void setCserver(String s) {
        putString("CSERVER", s);

    }

    public String getCpr() {
        return getString("CPR", "");
    }

    public void setCpr(String s) {
        putString("CPR", s);
    }

    public String getCrp() {
        return getString("CRP", "");
    }

    public void setCrp(String s) {
        putString("CRP", s);
    }

    public String getDevMsg() {
        return getString("DEVMSG", "");
    }



    public String getEFx() {
        return getString("E_FX", "1024");
    }
    public void setEFx(String s) {
        putString("E_FX", s);
    }

    public int getEFxInt() {
        // Parses E_FX (default "1024") and throws NumberFormatException if the stored string is
        // not an integer.
        return Integer.valueOf(getEFx());
    }

    public String getETimer() {
        return getString("E_TIMER", "45");
    }

    public int getETimerMillis() {
        // Converts to milliseconds by appending "000" to the string, not by multiplying: "45"
        // becomes 45000. A value such as "1.5" becomes "1.5000" and fails to parse.
        return Integer.valueOf(getETimer() + "000");
    }

    public void setETimer(String s)
    {
        putString("E_TIMER", s);
    }

    public boolean isJxSi() {
        return getBoolean("JX_SI", false);
    }

    public boolean isJxAuto() {
        return getBoolean("JX_AUTO", false);
    }

    public boolean isJxStc() {
        return getBoolean("JX_STC", false);
    }

    public void setJxStc(boolean s) {
        putBoolean("JX_STC", s);

    }

    public String getHttpValidity() {
        return getString("HTTPValidity", "");
    }

    public void setHttpValidity(String s) {
        putString("HTTPValidity", s);

    }
    public boolean isWssEnabled() {
        return getBoolean("JX_WSS", false);
    }

    public void setJxWss(boolean z) {
        putBoolean("JX_WSS", z);
    }

    public boolean isReconnectMode() {
        return getBoolean("reconnect_mode", false);
    }

    public void setReconnectMode(boolean b) {
        putBoolean("reconnect_mode", b);

    }

    /**
     * Defaults to true, unlike LOAD_ADS, which defaults to false.
     */
    public boolean isRewAdsEnabled() {
        return getBoolean("LOAD_REW_ADS", true);
    }

    public void setLoadRewAds(boolean b) {
        putBoolean("LOAD_REW_ADS", b);

    }    public boolean isXSocksEnabled() {
        return getBoolean("JX_XSOCKS", false);
    }

    public void setJxXSocks(boolean b) {
        putBoolean("JX_XSOCKS", b);

    }

    public boolean isXFirstEnabled() {
        // Defaults to true.
        return getBoolean("JX_XFIRST", true);
    }

    public void setJxXFirst(boolean b) {
        putBoolean("JX_XFIRST", b);

    }

    public boolean isXOvpn3Enabled() {
        // Defaults to true, so buildBaseConfig picks local ports 1965 or 1695 unless this flag is
        // cleared.
        return getBoolean("JX_XOVPN3", true);
    }

    public void setJxXOvpn3(boolean b) {
        putBoolean("JX_XOVPN3", b);

    }


    public boolean isAdsEnabled() {
        return getBoolean("LOAD_ADS", false);
    }

    public void setLoadAds(boolean b) {
        putBoolean("LOAD_ADS", b);

    }

    public boolean isIntAdsEnabled() {
        return getBoolean("LOAD_INT_ADS", true);
    }

    public void setLoadIntAds(boolean b) {
        putBoolean("LOAD_INT_ADS", b);

    }

    public void setLoadBanAds(boolean b) {
        putBoolean("LOAD_BAN_ADS", b);

    }

    public boolean isUseSslTls() {
        return getBoolean("use_ssl_tls", false);
    }

    public void setUseSslTls(boolean b) {
        putBoolean("use_ssl_tls", b);

    }
    public boolean isUseUdpMethod() {
        return getBoolean("use_udp_method", false);
    }
    public void setUseUdpMethod(boolean b) {
        putBoolean("use_udp_method", b);

    }

    public boolean isUseDirectMethod() {
        return getBoolean("use_direct_method", false);
    }

    public void setUseDirectMethod(boolean b) {
        putBoolean("use_direct_method", b);

    }
    public boolean isGuardEnabled() {
        return getBoolean("JX_GUARD", false);
    }

    public void setJxF(boolean b) {
        putBoolean("JX_F", b);

    }

    public boolean isJxF() {
        return getBoolean("JX_F", false);
    }

    public void setJxCustom(boolean b) {
        putBoolean("JX_CUSTOM", b);

    }

    public boolean isJxCustom() {
        return getBoolean("JX_CUSTOM", false);
    }

    public void setJxStats(boolean b) {
        putBoolean("JX_STATS", b);

    }

    public boolean isJxStopVpn() {
        return getBoolean("JX_STOPVPN", false);
    }



    public void setJxSocks5(boolean b) {
        putBoolean("JX_SOCKS5", b);

    }

    public boolean isJxSocks5() {
        return getBoolean("JX_SOCKS5", false);
    }

    public boolean isRoot() {
        return getBoolean("JXROOT", false);
    }

    public boolean isJxNew() {
        return getBoolean("JXNEW", false);
    }

    public void setJxNew(boolean b) {
        putBoolean("JXNEW", b);

    }

    public boolean isJxNotif() {
        return getBoolean("JXNOTIF", false);
    }

    public void setJxNotif(boolean b) {
        putBoolean("JXNOTIF", b);

    }

    public String getPayload() {
        return getString("PAYLOAD", "");
    }
    public void setPayload(String s) {
        putString("PAYLOAD", s);
    }

    public void setSniHost(String s) {
        putString("SNI_HOST", s);
    }

    public boolean isJxUni() {
        return getBoolean("JX_UNI", false);
    }

    /**
     * Must be called before any getter or setter, since every accessor goes through prefs.
     */
    public void init(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setJxConState(boolean b) {
        putBoolean("JX_CON_STATE", b);

    }

    public void setJxUni(boolean b) {
        putBoolean("JX_UNI", b);

    }

    public String getSniHostName() {
        // For "host:443" this gives "host". An unset SNI_HOST gives "".
        return getSniHost().split(":")[0];
    }

    public boolean isJxChange() {
        return getBoolean("JX_CHANGE", false);
    }

    public void setJxChange(boolean b) {
        putBoolean("JX_CHANGE", b);
    }

    public void setJxTrigger(boolean b) {
        putBoolean("JX_TRIGGER", b);
    }

    public void setSniLogs(String s) {
        putString("SNI_LOGS", s);
    }

    public void setPayloadLogs(String s) {
        putString("PAYLOAD_LOGS", s);
    }

    public String getEPolipo() {
        return getString("E_POLIPO", "Polipo Logs");
    }

    public void setECat(String s) {
        putString("E_CAT", s);
    }

    public String getXm() {
        return getString("X_M", "");
    }

    public void setXm(String s) {
        putString("X_M", s);
    }

    public void setEJx(String s) {
        putString("E_JX", s);
    }

    public void setSquidStat(String s) {
        // Writes the SOCKSTAT key, the same key getSocksStat reads.
        putString("SOCKSTAT", s);
    }

    public String getSocksStat() {
        // Returns "Connecting" until a status has been written.
        return getString("SOCKSTAT", "Connecting");
    }

    public String getSocksValidity() {
        return getString("SOCKSValidity", "Validity: -- Days Left");
    }

    public void setSocksValidity(String s) {
        putString("SOCKSValidity", s);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get on this instance already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {

        return prefs.getString(key, defaultValue);

    }

    public void putString(String key, String value) {

        // As with putBoolean, the change is visible to later reads immediately while the disk
        // write happens asynchronously.
        prefs.edit().putString(key, value).apply();

    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getSocksUser() {
        return getString("SOCKSuser", "YOUR_SOCKS_USER");
    }

    public void setSocksUser(String s) {
        putString("SOCKSuser", s);
    }

    public String getSocksPass() {
        return getString("SOCKSpass", "YOUR_SOCKS_PASSWORD");
    }

    public void setSocksPass(String s) {
        putString("SOCKSpass", s);
    }

    /**
     * typeNone and typeDefault both hold 0.
     */
    public static int typeNone = 0;
    private Context context;
    private SharedPreferences prefs;

    public final StringBuffer getCertData() {
        StringBuffer r = new StringBuffer();
        // Reads through defaultInstance rather than this. Both refer to the same object, which
        // getInstance creates only once.
        String ovpn = ConfigStore.defaultInstance.getString("CertData", "");
        // The stored CertData string goes through HexDecoder.decodeHex before it is appended. An
        // unset key passes "".
        r.append(HexDecoder.decodeHex(ovpn));
        return r;
    }

    // OpenVPN directives for the currently selected connection method
    private final StringBuffer buildBaseConfig(String domainName, int httpPort) {
        StringBuffer r = new StringBuffer();

        // The UDP method writes only fixed directives, with no proxy lines and verbosity 3.
        if (isUseUdpMethod()) {

            r.append("proto udp\n");
            r.append("client\n");
            r.append("dev tun\n");
            r.append("cipher none\n");
            r.append("auth none\n");
            r.append("auth-user-pass\n");
            r.append("ping-timer-rem\n");
            r.append("redirect-gateway def1\n");
            r.append("setenv CLIENT_CERT 0\n");
            r.append("verb 3\n");

        } else if (isUseDirectMethod()) {
            // The direct method sends the tunnel through an HTTP proxy at REMOTE_SERVER, on the
            // port parsed from SQUID_PROXY, after appending the OVPN_ADD text verbatim.
            r.append("proto tcp\n");
            r.append("client\n");
            r.append("dev tun\n");
            r.append("cipher none\n");
            r.append("auth none\n");
            r.append("auth-user-pass\n");
            r.append("ping-timer-rem\n");
            r.append("redirect-gateway def1\n");
            r.append("setenv CLIENT_CERT 0\n");
            r.append("verb 4\n");

            r.append(getOvpnAdd() + "\n");

            // getSquidPort throws unless SQUID_PROXY carries ":port", so this branch and the final
            // fallback both need that key set.
            r.append("http-proxy " + getRemoteServer() + " " + getSquidPort() + "\n");
            r.append("http-proxy-retry\n");
            r.append("http-proxy-timeout 5\n");

            // The header values come from Codec.decodeHeader at build time. Each getDirectHost
            // call re-reads DIRECT_HOST and decodes it again.
            r.append("http-proxy-option CUSTOM-HEADER " + Codec.decodeHeader("\u76bc\u76bc\u76bc\u76bc") + "\n");
            r.append("http-proxy-option CUSTOM-HEADER " + Codec.decodeHeader("\u76bc\u76bc") + getDirectHost() + Codec.decodeHeader("\u76bc\u76bc") + "\n");
            r.append("http-proxy-option CUSTOM-HEADER Host "+getDirectHost()+"\n");

            r.append("http-proxy-option CUSTOM-HEADER X-Online-Host "+getDirectHost()+"\n");
            r.append("http-proxy-option CUSTOM-HEADER X-Forward-Host "+getDirectHost()+"\n");
            r.append("http-proxy-option CUSTOM-HEADER Connection Keep-Alive\n");
            r.append("http-proxy-option CUSTOM-HEADER Proxy-Connection Keep-Alive\n");

        } else if (isUseSslTls() || isUseHttpTcp()) {

            // With JX_UNI, traffic goes to a local proxy on 1696. A host route sends the resolved
            // MAIN_SERVER address through net_gateway so it stays outside the tunnel.
            if (isJxUni()) {

                r.append("http-proxy 127.0.0.1 1696\n");
                r.append("route " + resolveHost(getMainServer()) + " 255.255.255.255 net_gateway\n");
                r.append("proto tcp\n");
                r.append("client\n");
                r.append("dev tun\n");
                r.append("cipher none\n");
                r.append("auth none\n");
                r.append("auth-user-pass\n");
                r.append("ping-timer-rem\n");
                r.append("redirect-gateway def1\n");
                r.append("setenv CLIENT_CERT 0\n");
                r.append("verb 4\n");


            } else {

                // The stored payload is passed through Codec.decode and checked for the substring
                // "split" to choose between the two layouts below.
                if (Codec.decode(getPayload()).contains("split")) {

                    r.append("proto tcp\n");
                    r.append("client\n");
                    r.append("dev tun\n");
                    r.append("cipher none\n");
                    r.append("auth none\n");
                    r.append("auth-user-pass\n");
                    r.append("ping-timer-rem\n");
                    r.append("redirect-gateway def1\n");
                    r.append("setenv CLIENT_CERT 0\n");
                    // Sends all traffic to the VPN gateway except the MAIN_SERVER host route on
                    // the next line, and sets DNS servers through dhcp-option.
                    r.append("route 0.0.0.0 0.0.0.0 vpn_gateway\n");
                    r.append("route "+resolveHost(getMainServer())+" 255.255.255.255 net_gateway\n");
                    r.append("connect-retry 2 300\n");
                    r.append("ifconfig-nowarn\n");
                    r.append("allow-recursive-routing\n");
                    r.append("dhcp-option DNS 8.8.8.8\n");
                    r.append("dhcp-option DNS 8.8.4.4\n");
                    // With default flags a "split" payload uses local port 1965, while the
                    // non-split branch below uses 1695. Both fall back to 1697 when JX_XOVPN3 is
                    // off.
                    if(isXOvpn3Enabled())
                    {
                        r.append("http-proxy 127.0.0.1 1965\n");
                    }
                    else
                    {
                        r.append("http-proxy 127.0.0.1 1697\n");
                    }
                    r.append("verb 4\n");

                }

                else
                {
                    if(isXOvpn3Enabled())
                    {
                        r.append("http-proxy 127.0.0.1 1695\n");
                    }
                    else
                    {
                        r.append("http-proxy 127.0.0.1 1697\n");
                    }
                    r.append("proto tcp\n");
                    r.append("client\n");
                    r.append("dev tun\n");
                    r.append("cipher none\n");
                    r.append("auth none\n");
                    r.append("auth-user-pass\n");
                    r.append("ping-timer-rem\n");
                    r.append("redirect-gateway def1\n");
                    r.append("setenv CLIENT_CERT 0\n");
                    r.append("verb 4\n");
                }

            }


        }


        else
        {

            // The fallback when no method flag is set. It matches the direct branch except for
            // verbosity 3 instead of 4.
            r.append("proto tcp\n");
            r.append("client\n");
            r.append("dev tun\n");
            r.append("cipher none\n");
            r.append("auth none\n");
            r.append("auth-user-pass\n");
            r.append("ping-timer-rem\n");
            r.append("redirect-gateway def1\n");
            r.append("setenv CLIENT_CERT 0\n");
            r.append("verb 3\n");
            r.append(getOvpnAdd()+"\n");
            r.append("http-proxy " + getRemoteServer() + " " + getSquidPort() + "\n");
            r.append("http-proxy-retry\n");
            r.append("http-proxy-timeout 5\n");
            r.append("http-proxy-option CUSTOM-HEADER " + Codec.decodeHeader("\u76bc\u76bc\u76bc\u76bc") + "\n");
            r.append("http-proxy-option CUSTOM-HEADER " + Codec.decodeHeader("\u76bc\u76bc") + getDirectHost() + Codec.decodeHeader("\u76bc\u76bc") + "\n");
            r.append("http-proxy-option CUSTOM-HEADER Host "+getDirectHost()+"\n");

            r.append("http-proxy-option CUSTOM-HEADER X-Online-Host "+getDirectHost()+"\n");
            r.append("http-proxy-option CUSTOM-HEADER X-Forward-Host "+getDirectHost()+"\n");
            r.append("http-proxy-option CUSTOM-HEADER Connection Keep-Alive\n");
            r.append("http-proxy-option CUSTOM-HEADER Proxy-Connection Keep-Alive\n");
        }

        return r;
    }

    // "<server> <port>" part of the remote directive
    private final String buildServerLine(String host) {
        StringBuffer r = new StringBuffer();
        // UDP pairs the resolved MAIN_SERVER address with OVPN_UDP and ignores the host argument.
        if (isUseUdpMethod()) {

            r.append(resolveHost(getMainServer()) + " " + getOvpnUdp());

        } else if (isUseSslTls()) {

            // SSL/TLS uses HOST_SERVER unresolved with OVPN_SSL and also ignores the host
            // argument.
            r.append(getHostServer() + " " + getOvpnSsl());

        } else if (isUseHttpTcp() || isUseDirectMethod()) {
            // With JX_UNI the host is turned into an IPv4 literal by resolveHost. Otherwise it is
            // used as given, so host "vpn.example" with OVPN_TCP "443" gives "vpn.example 443".
            if (isJxUni()) {

                r.append(resolveHost(host)+ " " + getOvpnTcp());
            } else {

                r.append(host + " " + getOvpnTcp());
            }

        }

        else {
            // When no method flag is set, REMOTE_SERVER is used regardless of the host argument.
            r.append(getRemoteServer()+ " " + getOvpnTcp());
        }

        return r.toString();
    }

    public final String buildFullConfig(String server, int port) {
        StringBuffer sb = new StringBuffer().append("remote " + server + " \n");
        // Only the host part, before the first space, is passed on. The result order is the
        // directives, then the IdGenerator output, then the certificate data, with nothing added
        // between them.
        StringBuffer baseConfig = new StringBuffer().append(buildBaseConfig(server.split(" ")[0], port)).append(IdGenerator.generate()).append(getCertData());
        return "" + sb + baseConfig;
    }

    public final String buildConfigForHost(String host, int port) {
        String server = buildServerLine(host);
        // Chains buildServerLine and buildFullConfig, so the method flags decide which stored
        // server and port end up in the remote line.
        return buildFullConfig(server, port);
    }

    // Returns the first IPv4 address of the host, or the host itself if it cannot be resolved
    public String resolveHost(String host) {
        // Starting with an empty array means a failed lookup leaves firstIpv4Address returning
        // null. The resulting NullPointerException is caught below and the name is returned
        // unchanged, as it also is for a host with only IPv6 addresses.
        InetAddress[] addresses = new InetAddress[0];
        try {
            // May block on a DNS lookup for hostnames, so callers should stay off the UI thread.
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        try {
            host = firstIpv4Address(addresses).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return host;
    }

    public static Inet4Address firstIpv4Address(InetAddress[] addresses) {
        // Returns the first IPv4 entry in array order, or null for an empty array or one that has
        // no IPv4 entries.
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                return (Inet4Address) address;
            }
        }
        return null;
    }

    public final String buildRemoteConfig() {
        // Uses REMOTE_SERVER as the host and the SQUID_PROXY port, so it throws if SQUID_PROXY has
        // no ":port" part.
        return buildConfigForHost(getRemoteServer(), getSquidPort());
    }
    public static int typeDefault = 0;
    public boolean isUseHttpTcp() {
        return getBoolean("use_http_tcp", false);
    }

    public void setUseHttpTcp(boolean b) {
        putBoolean("use_http_tcp", b);

    }
    public String getDirectHost() {
        // The stored value goes through Codec.decode on every read, while setDirectHost stores its
        // argument unchanged, so what is written must already be in the form Codec.decode expects.
        return Codec.decode(getString("DIRECT_HOST", ""));
    }

    public void setDirectHost(String s) {
        putString("DIRECT_HOST", s);

    }

    public void setDefHost(String s) {
        putString("DEF_HOST", s);
    }

    public String getHost() {
        return getString("HOST", "");
    }

    public String getPassword() {
        return getString("PASSWORD", "");
    }

    public String getGateway() {
        return getString("GATEWAY", "");
    }

    public void setState(String s) {
        putString("STATE", s);
    }

    public void setStatus(String s) {
        putString("STATUS", s);
    }

    public String getLog() {
        return getString("LOG", "");
    }

    public void setLog(String s) {
        putString("LOG", s);
    }

    public void setError(String s) {
        putString("ERROR", s);
    }

    public boolean isJxVirus() {
        return getBoolean("JX_VIRUS", false);
    }


}
