// Stand-in for the Mobile Ads SDK's ad request (not served by any registry): it carries nothing.
package s2;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
