// Stand-in for the Mobile Ads SDK's entry point (not served by any registry). There is no ad
// service to start: initialize reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import y2.InitializationStatus;
import y2.OnInitializationCompleteListener;

public class MobileAds {

    public static void a(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
