// Stand-in for the Mobile Ads SDK's full-screen callback (not served by any registry).
package s2;

/**
 * Lacks the SDK's onAdClicked and onAdImpression, so nothing here reports clicks or impressions.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
