/*
 * Static pass-throughs from screens to the AdManager singleton. The class holds no state of its
 * own, and each call goes straight to the matching AdManager method.
 */
package db;

import android.app.Activity;

import styleattrs.AdManager;

/**
 * The screens' own ad calls, handed to the ad manager.
 */
public final class AdsManager {

    /** Frees the ads of a screen that goes away. */
    public static void release() {
        AdManager.getInstance().releaseAds();
    }

    /**
     * Behaves exactly like release().
     */
    public static void release(Activity activity) {
        release();
    }

    /** The return from the next launched screen brings no app-open ad. */
    public static void skipNextAd() {
        AdManager.getInstance().skipNextAd();
    }

    public static void refreshAds() {
        AdManager.getInstance().reloadAds();
    }
}
