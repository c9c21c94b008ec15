// Stand-in for the Mobile Ads SDK's crash reporter (not served by any registry): it reports to the
// device log under the tag "p80" instead of a server.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class p80 {
    private static p80 instance;

    public static synchronized p80 c(Context context) {
        if (instance == null) {
            instance = new p80();
        }
        return instance;
    }

    public void a(Throwable throwable, String where) {
        Log.e("p80", where, throwable);
    }
}
