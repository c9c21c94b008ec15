// Stand-in for the Mobile Ads SDK's interstitial load callback (not served by any registry).
package app.ads;

import com.google.android.gms.internal.ads.b10;

public abstract class b_2 {

    public void onAdLoaded(b10 ad) {
    }
}
