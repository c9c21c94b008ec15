// Stand-in for the Mobile Ads SDK's ad error (not served by any registry).
package s2;

/**
 * Unlike the SDK's AdError, this stub keeps no domain or cause and has no getters for code or
 * message.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
