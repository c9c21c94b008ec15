// Stand-in for the Mobile Ads SDK's interstitial request (not served by any registry): it hands
// on the request it was made with.
package s2;

public class f_2 {
    private final AdRequest request;

    public f_2(AdRequest request) {
        this.request = request;
    }

    public AdRequest a() {
        return request;
    }
}
