// Stands in for the ad SDK's MainAdRequest (adrequest, not served): the start interstitial.
package adrequest;

import android.app.Activity;

public class MainAdRequest extends AdShowRequest<MainAdRequest> {

    public MainAdRequest(Activity activity) {
    }

    public MainAdRequest setShowLoading(boolean showLoading) {
        return this;
    }
}
