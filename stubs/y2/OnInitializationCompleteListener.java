// Stand-in for the Mobile Ads SDK's initialization listener (not served by any registry).
package y2;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
