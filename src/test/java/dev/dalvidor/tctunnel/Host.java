/*
 * Setup that every test opening MainActivity runs first. prepare gives the installed package a
 * signing certificate read from the /signing.pem test resource and makes binds to JxVPNService
 * return a live service's binder. openMainActivity runs prepare before it builds the activity, so
 * both are in place while the activity starts.
 */
package dev.dalvidor.tctunnel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.cert.CertificateFactory;

import dev.dalvidor.tctunnel.activity.MainActivity;
import dev.dalvidor.tctunnel.core.JxVPNService;

/**
 * The host's part that a device does and Robolectric leaves out: the installed app has a signing
 * certificate, and binding to JxVPNService hands over the service's binder.
 */
public final class Host {

    public static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        byte[] der = CertificateFactory.getInstance("X509")
                .generateCertificate(Host.class.getResourceAsStream("/signing.pem")).getEncoded();
        // The certificate is set on the info fetched above and takes effect only once the package
        // is installed again below.
        info.signatures = new Signature[]{new Signature(der)};
        shadowOf(app.getPackageManager()).installPackage(info);
        JxVPNService service = Robolectric.setupService(JxVPNService.class);
        // onBind is called here with a null intent, and this one binder is handed to every bind to
        // the component.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JxVPNService.class), service.onBind(null));
    }

    // Opens MainActivity as the launcher does, once the host's part is done.
    public static MainActivity openMainActivity() throws Exception {
        prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during setup before the caller inspects the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
