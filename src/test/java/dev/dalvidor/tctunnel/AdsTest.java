/*
 * Robolectric tests of the app-open ad manager held by VpnApp, reached through private fields by
 * reflection, and of InterstitialLoader's success and refusal paths.
 */
package dev.dalvidor.tctunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.internal.ads.b10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.InterstitialLoader;
import app.ads.b_2;
import app.tunnel2.ConfigStore;
import dev.dalvidor.tctunnel.activity.MainActivity;
import s2.AdRequest;
import s2.f_2;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the exact class, so VpnApp's own fields are looked up on
        // VpnApp even when the application object is a subclass.
        Class<?> type = owner instanceof VpnApp ? VpnApp.class : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void appOpenAdLoadsShowsAndReloadsWithAdsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the process lifecycle owner before onCreate, since its process-level start and
        // stop events drive when the ad shows.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Ads are enabled before onCreate, where adManager is created.
        ConfigStore.defaultInstance.setLoadAds(true);
        app.onCreate();
        Object manager = field(app, "adManager");
        assertNotNull(manager);

        Host.prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Object firstAd = field(manager, "appOpenAd");
        assertNotNull(firstAd);

        // The next return shows it: dismissal clears it and loads another.
        controller.pause().stop();
        // Process stop is dispatched after a delay, so a full second of looper time passes before
        // returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart();
        // Coming back shows the loaded ad, which clears the field at once; idling then lets the
        // replacement load.
        assertNull(field(manager, "appOpenAd"));
        shadowOf(Looper.getMainLooper()).idle();
        Object secondAd = field(manager, "appOpenAd");
        assertNotNull(secondAd);
        assertNotSame(firstAd, secondAd);

        // An ad loaded more than four hours ago is not shown, but replaced.
        set(manager, "loadTime", System.currentTimeMillis() - Duration.ofHours(5).toMillis());
        controller.resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart();
        // The stale ad stays in the field unshown while a new load runs, and idling then replaces
        // it.
        assertSame(secondAd, field(manager, "appOpenAd"));
        assertTrue((Boolean) field(manager, "isLoading"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(secondAd, field(manager, "appOpenAd"));
    }

    @Test
    public void interstitialLoaderHandsOnTheLoadOrReportsTheRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        final List<b10> loaded = new ArrayList<>();
        b_2 callback = new b_2() {
            @Override
            public void onAdLoaded(b10 ad) {
                loaded.add(ad);
            }
        };
        // The callback only records loaded ads, so one entry shows the load was handed on.
        new InterstitialLoader(app, "interstitial", new f_2(new AdRequest.Builder().build()), callback).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());

        new InterstitialLoader(app, "", new f_2(new AdRequest.Builder().build()), callback).run();
        // With an empty unit the load fails, and the IllegalStateException is logged under tag p80
        // with the call name as message.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("p80").get(0);
        assertEquals("InterstitialAd.load", report.msg);
        assertTrue(report.throwable instanceof IllegalStateException);
    }
}
