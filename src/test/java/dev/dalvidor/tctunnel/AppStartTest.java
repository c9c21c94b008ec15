/*
 * Robolectric tests of what the app does as it starts: the notification channels and the unset ad
 * manager once the Application exists, MainActivity's first page, its config file and its back
 * press, and the crash path. In that path an uncaught exception on any thread starts
 * CatcherActivity and kills the process. MainActivity is opened through Host, which first installs
 * a signing certificate and binds JxVPNService.
 */
package dev.dalvidor.tctunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;

import app.main.MainActivity2;
import app.tunnel2.ConfigFiles;
import dev.dalvidor.tctunnel.activity.CatcherActivity;
import dev.dalvidor.tctunnel.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appCreatesItsChannelsAndLeavesAdsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("openvpn_bg"));
        assertNotNull(manager.getNotificationChannel("openvpn_newstat"));
        // Only the user-request channel's importance is pinned; the other two channels only need
        // to exist.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("openvpn_userreq").getImportance());
        // The ad manager is read from the Application through reflection; null means ads were
        // never set up.
        Field adManager = VpnApp.class.getDeclaredField("adManager");
        adManager.setAccessible(true);
        assertNull(adManager.get(app));
    }

    @Test
    public void mainActivityShowsMainPageWritesConfigAndKeepsItsChecks() throws Exception {
        MainActivity activity = Host.openMainActivity();
        TextView label = activity.findViewById(R.id.connectionLabel);
        assertEquals("Disconnected", label.getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MainActivity2);
        File config = new File(activity.getFilesDir(), ConfigFiles.CONFIG_NAME);
        assertTrue(config.exists());
        // The package name, label and certificate checks fail here: finish is requested.
        assertTrue(activity.isFinishing());

        // Back is expected to start the home screen, an Intent with ACTION_MAIN and CATEGORY_HOME,
        // which Robolectric records instead of opening.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void uncaughtExceptionOpensCatcherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        // join returns once the thread has died, and by then its uncaught-exception handler has
        // run on that thread.
        worker.join();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CatcherActivity.class.getName(), intent.getComponent().getClassName());
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Built with the intent the handler started, so the activity shows that crash.
        CatcherActivity catcher = Robolectric.buildActivity(CatcherActivity.class, intent).setup().get();
        String text = ((TextView) catcher.findViewById(R.id.error)).getText().toString();
        assertTrue(text.contains("IllegalStateException: worker failed"));
        // The report must hold the exception's class and message and end with these three fixed
        // lines.
        assertTrue(text.endsWith("B= 1024\nM= 1024\nK= 1024"));
        ((Button) catcher.findViewById(R.id.cbtn)).performClick();
        // The cbtn button is expected to clear the app's user data, which the shadow only records,
        // and to leave the activity open.
        assertTrue(shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .isApplicationUserDataCleared());
        assertFalse(catcher.isFinishing());
    }
}
