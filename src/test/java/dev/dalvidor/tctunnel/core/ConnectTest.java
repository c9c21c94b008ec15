/*
 * Drives MainActivity's connect button through one connect and one disconnect. Robolectric only
 * records the intents the activity starts, so each one is taken from the shadow and delivered by
 * hand to a single ServiceController. That controller's service holds the runner and the log lines
 * the test checks, and the button's text is checked after each step.
 */
package dev.dalvidor.tctunnel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import net.galtator.TunnelRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import dev.dalvidor.tctunnel.Host;
import dev.dalvidor.tctunnel.R;
import dev.dalvidor.tctunnel.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void connectStartsRunnerAndDisconnectInterruptsIt() throws Exception {
        MainActivity activity = Host.openMainActivity();
        Button button = activity.findViewById(R.id.connect);
        // Drops the services started while the activity was set up, so the next one is the connect
        // request.
        shadowOf(activity).clearStartedServices();

        button.performClick();
        Intent connect = shadowOf(activity).getNextStartedService();
        assertEquals(JxVPNService.ACTION_CONNECT, connect.getAction());
        ServiceController<JxVPNService> controller =
                Robolectric.buildService(JxVPNService.class, connect).create().startCommand(0, 1);
        assertTrue(JxVPNService.running);
        Field runnerField = JxVPNService.class.getDeclaredField("runner");
        runnerField.setAccessible(true);
        TunnelRunner runner = (TunnelRunner) runnerField.get(controller.get());
        // Any state but NEW shows the runner thread was started, even if it has already ended.
        assertNotEquals(Thread.State.NEW, runner.getState());
        assertEquals("Disconnect", button.getText().toString());

        button.performClick();
        Intent disconnect = shadowOf(activity).getNextStartedService();
        assertEquals(JxVPNService.ACTION_DISCONNECT, disconnect.getAction());
        // The same service instance gets the disconnect as its second start, so the stop reaches
        // the instance that holds the runner.
        controller.withIntent(disconnect).startCommand(0, 2);
        assertFalse(JxVPNService.running);
        boolean stopping = false;
        // Passes if any log line contains Stopping service.
        for (JxVPNService.LogLine line : controller.get().getLogLines()) {
            stopping |= line.text.contains("Stopping service");
        }
        assertTrue(stopping);
        assertEquals("Connect", button.getText().toString());
    }
}
