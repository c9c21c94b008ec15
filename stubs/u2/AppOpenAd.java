// Stand-in for the Mobile Ads SDK's app-open ad (not served by any registry). No ad service is
// reached: a load delivers a blank ad on the main thread, and showing it reports shown, then
// dismissed.
package u2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import s2.AdRequest;
import s2.FullScreenContentCallback;
import s2.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback callback;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * Ignores the ad unit id, request and orientation and never calls onAdFailedToLoad, while the
     * SDK's load can fail.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
