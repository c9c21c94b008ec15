/*
 * Drives the shared ConfigStore.defaultInstance: @Before sets servers, ports, proxy and cert data,
 * and each test flips method flags and checks the remote line and telling lines of
 * buildRemoteConfig. Flags set in a test stay set for its later checks.
 */
package app.tunnel2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OpenVPN config that ConfigStore builds for each connection method its flags select. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private final ConfigStore store = ConfigStore.defaultInstance;

    @Before
    public void servers() {
        store.setMainServer("10.0.0.5");
        store.setRemoteServer("10.0.0.7");
        store.setHostServer("vpn.example.test");
        store.setSquidProxy("10.0.0.9:8080");
        store.setOvpnUdp("53");
        store.setOvpnTcp("1194");
        store.setOvpnSsl("443");
        store.putString("CertData", "3c63613e0a");
    }

    // Checks the remote line, a line that must and one that must not be there, the id and cert.
    private void check(String remote, String present, String absent) {
        String config = store.buildRemoteConfig();
        // The config must open with the remote line, host and port followed by a space and a
        // newline.
        assertTrue(config, config.startsWith("remote " + remote + " \n"));
        assertTrue(config, config.contains(present));
        assertFalse(config, config.contains(absent));
        // It must also end with a 32-hex-digit UV_ID line followed by the ca block opener.
        assertTrue(config, config.matches("(?s).*\nsetenv UV_ID [0-9a-f]{32}\n<ca>\n$"));
    }

    @Test
    public void udpAndDirectMethods() {
        store.setUseUdpMethod(true);
        // UDP connects to the main server on the UDP port without any proxy line.
        check("10.0.0.5 53", "proto udp\n", "http-proxy");
        store.setUseUdpMethod(false);
        store.setUseDirectMethod(true);
        check("10.0.0.7 1194", "proto tcp\n", "http-proxy 127.0.0.1");
        // Direct uses the remote server on the TCP port and the squid proxy's host and port with
        // retry, not a local proxy.
        assertTrue(store.buildRemoteConfig().contains("http-proxy 10.0.0.7 8080\nhttp-proxy-retry\n"));
    }

    @Test
    public void sslTlsWithUniversalAndPayloadSplit() {
        store.setUseSslTls(true);
        // SSL/TLS targets the host server on the SSL port; the local proxy port then depends on
        // JxXOvpn3, the payload and JxUni, starting at 1695.
        check("vpn.example.test 443", "http-proxy 127.0.0.1 1695\n", "net_gateway");
        store.setJxXOvpn3(false);
        check("vpn.example.test 443", "http-proxy 127.0.0.1 1697\nproto tcp\n", "1695");
        store.setPayload("GET / split [crlf]");
        check("vpn.example.test 443", "route 10.0.0.5 255.255.255.255 net_gateway\n", "1965");
        store.setJxXOvpn3(true);
        check("vpn.example.test 443", "http-proxy 127.0.0.1 1965\nverb 4\n", "1697");
        store.setJxUni(true);
        check("vpn.example.test 443", "http-proxy 127.0.0.1 1696\nroute 10.0.0.5 ", "1965");
    }

    @Test
    public void httpTcpWithAndWithoutUniversal() {
        store.setUseHttpTcp(true);
        assertEquals("remote vpn.example.test 1194 \n",
                store.buildConfigForHost("vpn.example.test", 80).substring(0, 30));
        store.setJxUni(true);
        check("10.0.0.7 1194", "http-proxy 127.0.0.1 1696\n", "http-proxy 10.0.0.7");
    }

    @Test
    public void defaultMethodGoesThroughRemoteProxy() {
        // With no method flag the config goes through the remote server and squid port, right
        // after verb 3 and a blank line.
        check("10.0.0.7 1194", "verb 3\n\nhttp-proxy 10.0.0.7 8080\n", "proto udp");
    }
}
