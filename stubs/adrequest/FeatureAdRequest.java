// Stands in for the ad SDK's FeatureAdRequest (adrequest, not served): the interstitial after a feature. Its
// pacing settings matter only for an ad that loads, and none does.
package adrequest;

import android.app.Activity;

public class FeatureAdRequest extends AdShowRequest<FeatureAdRequest> {

    public FeatureAdRequest(Activity activity, String tag) {
    }

    public FeatureAdRequest setShowInterval(int interval) {
        return this;
    }

    public FeatureAdRequest setSkipCount(int count) {
        return this;
    }

    public FeatureAdRequest setWaitSeconds(int seconds) {
        return this;
    }

    public FeatureAdRequest setOnShown(Runnable onShown) {
        return this;
    }
}
