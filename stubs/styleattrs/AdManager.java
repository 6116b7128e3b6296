// Stands in for the ad SDK's AdManager (styleattrs.AdManager, not served). No ad ever loads: nothing is ready,
// no native view is made, and every show ends at once as a failed show, so the caller's "after the ad" runs.
package styleattrs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adrequest.AdShowRequest;

public final class AdManager {
    private static final AdManager instance = new AdManager();
    private boolean externalLaunch;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, AdInitOptions options) {
    }

    public void enableDebugMode() {
    }

    public void clearAds() {
    }

    public void showConsentForm() {
    }

    public void preloadAppOpenAd(Activity activity) {
    }

    /**
     * Whether an ad for the key is loaded and may be shown now.
     */
    public boolean isAdEnabled(String key) {
        return false;
    }

    public void show(String key, AdShowRequest<?> request) {
        request.finish();
    }

    public void showAd(Activity activity, Runnable onFinished) {
        if (onFinished != null) {
            onFinished.run();
        }
    }

    public void showAppOpenAd(Activity activity, Runnable onFinished) {
        showAd(activity, onFinished);
    }

    public View createNativeAdView(String adId, String tag, int layoutId) {
        return null;
    }

    /**
     * Frees the ads a closing screen showed; none was loaded.
     */
    public void releaseAds() {
    }

    /**
     * Reloads the ads; none loads.
     */
    public void reloadAds() {
    }

    /**
     * Keeps the app-open ad away on the return from the screen about to open; none would show.
     */
    public void skipNextAd() {
    }

    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    /**
     * Set from the start intent's hideEnterAd extra; with no enter ad it has nothing to hide.
     */
    public void setHideEnterAd(boolean hideEnterAd) {
    }
}
