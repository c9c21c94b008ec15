/*
 * Robolectric tests of MainActivity2's remote config check: each test serves one JSON body from a
 * local HTTP server, opens the main screen and polls the main looper until the check's result
 * shows up. They cover the app-update dialog, the config-update prompt with and without a running
 * VPN, the notice alert and notification, and an absent server or unreadable body.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.tunnel2.ConfigStore;
import dev.dalvidor.tctunnel.Host;
import dev.dalvidor.tctunnel.R;
import dev.dalvidor.tctunnel.activity.MainActivity;
import dev.dalvidor.tctunnel.core.JxVPNService;

/** The remote config check against a server on this machine, at the port the config_url setting names. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCheckTest {
    /**
     * Started by serve and stopped after each test, so the fixed port is free for the next.
     */
    private HttpServer server;

    private void serve(String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
        server.createContext("/config.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // running is static and some tests set it, so it is reset to keep it from leaking into the
        // next test.
        JxVPNService.running = false;
    }

    /**
     * Only the ApkVersion, ConfigVersion and Notice fields vary; the URL, messages and the single
     * port stay fixed.
     */
    private static String config(String apkVersion, String configVersion, String notice) {
        return "{\"ApkVersion\":\"" + apkVersion + "\",\"ApkUrl\":\"http://localhost/app.apk\",\"ApkMsg\":\"A new app\","
                + "\"Notice\":\"" + notice + "\",\"ConfigVersion\":\"" + configVersion + "\","
                + "\"ConfigUpdateMsg\":\"New servers\",\"Ports\":[\"9000\"]}";
    }

    private static MainActivity2 open() throws Exception {
        MainActivity activity = Host.openMainActivity();
        // The first fragment of the opened MainActivity is the MainActivity2 page under test.
        return (MainActivity2) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits at most 250 rounds of 20 ms, about five seconds, idling the looper each round; it
        // never fails, so callers assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String label(MainActivity2 page) {
        return page.connectionLabel.getText().toString();
    }

    private static AlertDialog alert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches only a showing AlertDialog whose title view reads exactly the given text;
            // null means none is up.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newerApkShowsUpdateDialogAndNoticeReachesLabel() throws Exception {
        serve(config("2", "1.0", "Hello"));
        MainActivity2 page = open();
        // The notice appears in the connection label once the fetch finishes.
        waitFor(() -> label(page).equals("Hello"));
        assertEquals("Hello", label(page));
        // The update dialog is the first one shown; its changes text is ApkMsg and its updt button
        // opens ApkUrl with ACTION_VIEW.
        Dialog update = ShadowDialog.getShownDialogs().get(0);
        assertEquals("A new app", ((TextView) update.findViewById(R.id.changes)).getText().toString());
        update.findViewById(R.id.updt).performClick();
        Intent view = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/app.apk", view.getDataString());
    }

    // Serves a newer ConfigVersion and presses UPDATE on the prompt that follows.
    private MainActivity2 acceptNewerConfig(boolean vpnRunning) throws Exception {
        serve(config("1", "2.0", "Hello"));
        MainActivity2 page = open();
        waitFor(() -> label(page).equals("Hello"));
        // The config prompt is only looked for after the looper has run 300 ms of delayed work
        // past the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Set before the click, since the UPDATE handler reads the flag to choose between
        // restarting and only flagging.
        JxVPNService.running = vpnRunning;
        alert("New Config Update !!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void newerConfigUpdateWritesReloadsAndRestarts() throws Exception {
        MainActivity2 page = acceptNewerConfig(false);
        File saved = new File(page.getActivity().getFilesDir(), "config.json");
        // Accepting saves the served body to config.json in the files dir and clears the jxNew
        // flag, then starts MainActivity and kills the process.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"ConfigVersion\":\"2.0\""));
        assertFalse(ConfigStore.defaultInstance.isJxNew());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The page that opens next applies the saved config, its version and ports.
        ShadowProcess.clearKilledProcesses();
        MainActivity2 next = open();
        // The reopened page's port list now starts with the served port 9000.
        assertEquals("9000", next.portAdapter.getItem(0));
    }

    @Test
    public void configUpdateWhileVpnRunsOnlyFlagsIt() throws Exception {
        MainActivity2 page = acceptNewerConfig(true);
        // With the VPN running, acceptance only sets jxNew; the single port entry stays and the
        // process lives.
        assertTrue(ConfigStore.defaultInstance.isJxNew());
        assertEquals(1, page.portAdapter.getCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void newNoticeShowsOnceThenBecomesOneNotification() throws Exception {
        serve(config("1", "1.0", "Maintenance tonight"));
        MainActivity2 page = open();
        // A notice not seen before opens the Notice alert and is stored, readable through getXm.
        waitFor(() -> alert("Notice !!") != null);
        assertEquals("Maintenance tonight", ConfigStore.defaultInstance.getXm());
        alert("Notice !!").dismiss();

        // With jxNotif set, the next open posts the notice as notification 4130 instead of the
        // alert and clears the flag.
        ConfigStore.defaultInstance.setJxNotif(true);
        MainActivity2 again = open();
        NotificationManager manager = (NotificationManager) again.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(4130) != null);
        assertNotNull(shadowOf(manager).getNotification(4130));
        assertNull(alert("Notice !!"));
        assertFalse(ConfigStore.defaultInstance.isJxNotif());
    }

    @Test
    public void missingServerOrBadBodyChangesNothing() throws Exception {
        MainActivity2 page = open();
        // Waiting on false always runs the full five seconds, so any late result would have
        // arrived.
        waitFor(() -> false);
        assertEquals("Disconnected", label(page));

        serve("this is no JSON");
        MainActivity2 again = open();
        waitFor(() -> false);
        assertEquals("Disconnected", label(again));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Without a usable config the port list keeps its built-in first port 443 and no dialog
        // appears.
        assertEquals("443", again.portAdapter.getItem(0));
    }
}
