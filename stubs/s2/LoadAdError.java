// Stand-in for the Mobile Ads SDK's load error (not served by any registry).
package s2;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
