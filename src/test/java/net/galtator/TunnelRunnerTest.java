package net.galtator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.tunnel2.ConfigStore;
import control.VpnController;
import control.VpnSession;
import util.StreamReader;

@RunWith(RobolectricTestRunner.class)
public class TunnelRunnerTest {

    @Test
    public void resolveHostParsesDottedIpv4WithoutLookupAndRejectsBadPieces() throws Exception {
        InetAddress address = TunnelRunner.resolveHost("10.1.2.254");
        assertEquals("10.1.2.254", address.getHostName());
        assertArrayEquals(new byte[]{10, 1, 2, (byte) 254}, address.getAddress());

        // parseIpv4 is reached through reflection; invoking it with a null target requires it to
        // be static.
        Method parse = TunnelRunner.class.getDeclaredMethod("parseIpv4", String.class);
        parse.setAccessible(true);
        // Each must give null: 256 is over 255, 1..2.3 has an empty piece, x is not a digit, 1.2.3
        // has three pieces, and the trailing dot adds an empty piece.
        for (String bad : new String[]{"256.1.1.1", "1..2.3", "1.2.x.4", "1.2.3", "1.2.3.4."}) {
            assertNull(bad, parse.invoke(null, bad));
        }
    }

    @Test
    public void firstIpv4PicksTheIpv4Address() throws Exception {
        InetAddress v6 = InetAddress.getByName("::1");
        InetAddress v4 = InetAddress.getByName("127.0.0.1");
        assertEquals(v4, TunnelRunner.firstIpv4(new InetAddress[]{v6, v4}));
        assertNull(TunnelRunner.firstIpv4(new InetAddress[]{v6}));
    }

    @Test
    public void isTunnelRunningFollowsVpnController() {
        VpnController controller = VpnController.getInstance();
        assertFalse(TunnelRunner.isTunnelRunning());
        // markStarted alone counts as running, a session keeps it so, and clearing the session
        // ends it.
        controller.markStarted();
        assertTrue(TunnelRunner.isTunnelRunning());
        controller.setSession(new VpnSession(null, null, "key"));
        assertTrue(TunnelRunner.isTunnelRunning());
        controller.setSession(null);
        assertFalse(TunnelRunner.isTunnelRunning());
    }

    @Test
    public void pingerSendsRequestForHostAndRecordsNoData() throws Exception {
        try (ServerSocket proxy = localProxy()) {
            PingThread pinger = new PingThread("example.test");
            pinger.startPinging();
            List<String> request = new ArrayList<>();
            // accept waits until the pinger connects. The request is read up to the blank line
            // that ends its headers, and closing without a reply leaves the pinger with no data.
            try (Socket client = proxy.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    request.add(line);
                }
            }
            // Polls up to 100 times 20 ms, about two seconds, for the pinger to record its
            // outcome.
            for (int i = 0; i < 100 && !"Pinger: No Data".equals(sniLogs()); i++) {
                Thread.sleep(20);
            }
            String log = sniLogs(); // before the stop, whose interrupt the pinger logs too
            pinger.stopPinging();
            assertEquals("GET http://example.test/ HTTP/1.1", request.get(0));
            assertEquals("Host: example.test", request.get(1));
            assertEquals("Pinger: No Data", log);
        }
    }

    @Test
    public void pingerClosesTheSocketOfAFailedPass() throws Exception {
        try (ServerSocket proxy = localProxy()) {
            PingThread pinger = new PingThread("example.test");
            pinger.startPinging();
            try (Socket client = proxy.accept()) {
                client.setSoLinger(true, 0); // the proxy resets the connection
            }
            Field field = PingThread.class.getDeclaredField("socket");
            field.setAccessible(true);
            Socket socket = null;
            // Polls up to 100 times 10 ms for the pinger's socket to appear and be closed after
            // the reset.
            for (int i = 0; i < 100 && (socket == null || !socket.isClosed()); i++) {
                Thread.sleep(10);
                socket = (Socket) field.get(pinger);
            }
            String log = sniLogs();
            pinger.stopPinging();
            assertTrue(log.startsWith("Ping Failed"));
            assertTrue(socket.isClosed());
        }
    }

    // The local proxy that the pinger connects to.
    private static ServerSocket localProxy() throws Exception {
        ServerSocket proxy = new ServerSocket();
        // Reuse must be set before bind; it lets a later test bind port 1699 again while the
        // previous connection is still in TIME_WAIT.
        proxy.setReuseAddress(true);
        proxy.bind(new InetSocketAddress("127.0.0.1", 1699));
        return proxy;
    }

    private static String sniLogs() {
        return ConfigStore.defaultInstance.getString("SNI_LOGS", "");
    }

    @Test
    public void streamReaderHandsEachLineToListener() throws Exception {
        List<String> lines = new ArrayList<>();
        // Each line reaches the listener without its newline; join waits until the reader has hit
        // the end of input.
        StreamReader reader = new StreamReader(new ByteArrayInputStream("first\nsecond\n".getBytes()), lines::add);
        reader.start();
        reader.join();
        assertEquals(List.of("first", "second"), lines);
    }

    @Test
    public void startStopsOnceWhenTheHostHasNoIpv4Address() {
        // ::1 is IPv6 only, so the host has no IPv4 address for the runner to use.
        ConfigStore.defaultInstance.putString("HOST", "::1");
        AtomicInteger stops = new AtomicInteger();
        TunnelRunner runner = new TunnelRunner(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication()) {
            // Counts calls instead of interrupting the runner thread, which is never started here.
            @Override
            public void interrupt() {
                stops.incrementAndGet();
            }
        };
        runner.startProcess();
        assertEquals(1, stops.get());
    }

    @Test
    public void reconnectFromTheReaderThreadPausesBeforeItsRetry() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TunnelRunner runner = new TunnelRunner(new Handler(Looper.getMainLooper()), app);
        StreamReader reader = new StreamReader(new ByteArrayInputStream("retry\n".getBytes()), line -> runner.reconnect());
        Field output = TunnelRunner.class.getDeclaredField("outputThread");
        output.setAccessible(true);
        // Set as the runner's outputThread, so reconnect is called from the runner's own reader
        // thread.
        output.set(runner, reader);
        // Prefs whose apply leaves the thread's interrupt alone, as on a device. Robolectric's
        // apply waits on QueuedWork, which clears it.
        Object prefs = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SharedPreferences.class, SharedPreferences.Editor.class},
                (proxy, method, args) -> method.getReturnType().isInstance(proxy) ? proxy
                        : args != null && args.length == 2 ? args[1] : null);
        // Every name passed to getSharedPreferences gets the proxy.
        ConfigStore.defaultInstance.init(new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return (SharedPreferences) prefs;
            }
        });
        try {
            reader.start();
            // Waits at most 500 ms, half the one-second pause, so the reader should still be
            // inside the pause.
            reader.join(500);
            assertTrue(runner.busy); // still in the one-second pause, not returned from it
            // The interrupt ends the pause so the reader can finish and be joined.
            reader.interrupt();
            reader.join();
        } finally {
            // Restores the shared store to the application's real preferences even when an
            // assertion fails, since later tests read it.
            ConfigStore.defaultInstance.init(app);
        }
    }
}
