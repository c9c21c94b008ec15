// Stand-in for the Mobile Ads SDK's interstitial loader (not served by any registry). No ad
// service is reached: a load for an ad unit delivers a blank ad on the main thread; a load
// without an ad unit id is refused.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.b_2;
import s2.AdRequest;

public class b10 {
    private final String adUnitId;

    public b10(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void g(AdRequest request, final b_2 callback) {
        if (adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before the ad is loaded.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(b10.this);
            }
        });
    }
}
