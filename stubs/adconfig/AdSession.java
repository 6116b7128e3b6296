// Stands in for the ad SDK's AdSession (adconfig, not served): whether a feature interstitial was shown this session.
package adconfig;

public final class AdSession {
    private static boolean interstitialShown;

    private AdSession() {
    }

    public static boolean isInterstitialShown() {
        return interstitialShown;
    }

    public static void setInterstitialShown(boolean shown) {
        interstitialShown = shown;
    }
}
