/*
 * Reads the app's version label from the package manager. It uses an application context that
 * setContext must store first; until then, or on any lookup failure (including the
 * NullPointerException from a missing context), getAppVersion returns "-".
 */
package app.tunnel2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void setContext(Context context) {
        // Storing the application context rather than the caller's keeps an Activity from being
        // held in this static field.
        appContext = context.getApplicationContext();
    }

    public static String getAppVersion() {
        String version = "-";
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // For example, versionName "2.1" with versionCode 12 yields "2.1 Build 12".
            version = pInfo.versionName + " Build " + pInfo.versionCode;
        } catch (Exception e) {
        }
        return version;
    }
}
