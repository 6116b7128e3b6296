/*
 * Wraps the app's ad, gift-wall, billing, analytics and dialog setup behind static calls on shared
 * singletons, chiefly AdManager. initAds registers the ad keys and policy with a context, and the
 * show methods then request an ad by key, handing the caller's callback to the request's
 * setOnFinished. A static adPending flag lets one later showPendingAd call show an app-open ad,
 * and the main and exit interstitials clear it first. AdSession's interstitial-shown flag is set
 * from the feature request's onShown hook, and once it is set showFeatureAdOrRun skips further
 * feature ads and runs its callback at once.
 */
package app.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.music.activity.ActivityFeedback;

import adconfig.AdSession;
import adconfig.DialogStyle;

import adrequest.ExitAdRequest;
import adrequest.FeatureAdRequest;
import adrequest.MainAdRequest;

import app.billing.BillingHelper;
import app.config.DebugFlags;
import app.media.VideoPreferences;

import util.AppConfig;

import app.vip.VipChangeEvent;

import bus.EventBus;

import feedback.FeedbackDialog;

import gift.GiftConfig;
import app.giftwall.GiftManager;

import options.OnOptionClickListener;
import options.OptionDialog;
import options.OptionDialogParams;

import styleattrs.AdInitOptions;
import styleattrs.AdManager;

import task.OptionTask;

import theme.ThemeManager;

public abstract class AdHelper {
    /**
     * Set through setAdPending and consumed by showPendingAd, so each true value leads to at most
     * one app-open ad request.
     */
    private static boolean adPending = false;

    public static void showPendingAd(Activity activity) {
        if (adPending) {
            // Cleared before the show call, so a second showPendingAd right after this one shows
            // nothing more.
            adPending = false;
            AdManager.getInstance().showAppOpenAd(activity, null);
        }
    }

    public static void handleViewIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Only these three actions mark the launch as external; any other action, or a null
            // intent, leaves the flag as it was.
            if ("android.intent.action.VIEW".equals(action) || "android.intent.action.MUSIC_PLAYER".equals(action) || "android.intent.action.SEND".equals(action)) {
                if (!AdManager.getInstance().isExternalLaunch()) {
                    AdManager.getInstance().setExternalLaunch(true);
                }
            }
        }
    }

    public static void handleHideAdIntent(Intent intent) {
        // A null intent and a missing extra both count as false, and the setter is called either
        // way, so a flag from an earlier launch is reset rather than kept.
        boolean flag = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        AdManager.getInstance().setHideEnterAd(flag);
    }

    public static void showOptionsDialog(Activity activity) {
        OptionDialog.show(activity, new OptionDialogParams().setCancelable(true).setListener(new OnOptionClickListener() {
            @Override
            public void onOptionClick(int which) {
                // Index 0 opens the consent form and index 1 runs an OptionTask; any other index
                // does nothing.
                if (which == 0) {
                    AdManager.getInstance().showConsentForm();
                } else if (which == 1) {
                    new OptionTask().execute();
                }
            }
        }));
    }

    /**
     * Drops loaded ads and gift-wall state, then posts a VipChangeEvent on the default EventBus so
     * its subscribers can react.
     */
    public static void initSdks() {
        AdManager.getInstance().clearAds();
        GiftManager.getInstance().clear();
        EventBus.getDefault().post(new VipChangeEvent());
    }

    public static void prepareAppOpenAd(Activity activity) {
        AdManager.getInstance().preloadAppOpenAd(activity);
    }

    public static void showFeedbackDialog(Activity activity) {
        DialogStyle dialog = new DialogStyle().setCancelable(true).setNight(ThemeManager.getInstance().getCurrentTheme().isNightTheme());
        // The dialog's two result flags go to noOpCallback, so whatever the user picks is ignored
        // here.
        FeedbackDialog.show(activity, dialog, false, false, (firstFlag, secondFlag) -> noOpCallback(firstFlag, secondFlag));
    }

    public static void initAnalytics(Context context) {
        // getInstance is called only for its side effect of creating the analytics instance for
        // this context.
        FirebaseAnalytics.getInstance(context);
    }

    public static void initAds(Context context) {
        // Billing and the gift wall are set up before AdManager.init; the gift wall takes test
        // mode from DebugFlags.enabled and has auto-show turned off.
        BillingHelper.init();

        GiftManager.getInstance().init(context, new GiftConfig().setTestMode(DebugFlags.enabled).setAutoShow(false));

        // The policy gets a primary interval of 6 and a secondary interval of 2, both with the
        // true flag, and its test mode follows DebugFlags.enabled; ad units get a load timeout of
        // 5,000 ms, and ActivityFeedback is excluded from activity timing.
        AdManager.getInstance().init(context, new
                AdInitOptions()
                .configurePolicy(policy -> policy.setPrimaryInterval(6, true)
                        .setTestMode(DebugFlags.enabled)
                        .setSecondaryInterval(2, true))
                .configureAdUnits(adUnits -> adUnits.setLoadTimeout(5_000L))
                .configureActivities(timing -> timing.exclude(ActivityFeedback.class))
                .configureAdKeys(keys -> {
                    // Keys are added in this order, and ADMOB_NATIVE_ENTER is included only when
                    // the video enter-guide preference is on at the moment this lambda runs.
                    keys.add("ADMOB_APP_OPEN").add("ADMOB_INTERSTITIAL_MAIN");
                    if (VideoPreferences.getInstance().isVideoEnterGuideActivity()) {
                        keys.add("ADMOB_NATIVE_ENTER");
                    }
                    keys.add("ADMOB_BANNER").add("ADMOB_INTERSTITIAL_FEATURES").add("ADMOB_NATIVE").add("ADMOB_NATIVE_BANNER").add("ADMOB_INTERSTITIAL_EXIT");
                }));

        // Debug mode follows AppConfig.debug, a separate flag from the DebugFlags.enabled that
        // drives test mode above.
        if (AppConfig.debug) {
            AdManager.getInstance().enableDebugMode();
        }
    }

    private static void noOpCallback(boolean firstFlag, boolean secondFlag) {

    }

    /**
     * Called from the feature request's onShown hook, and setting this flag is what makes later
     * showFeatureAdOrRun calls skip the ad.
     */
    private static void setInterstitialShown() {
        AdSession.setInterstitialShown(true);
    }

    public static void setAdPending(boolean pending) {
        adPending = pending;
    }

    /**
     * The return from the screen launched next brings no app-open ad.
     */
    public static void setSkipNextAd(boolean skip) {
        // Only true is acted on; passing false does not undo an earlier skip.
        if (skip) {
            AdManager.getInstance().skipNextAd();
        }
    }

    public static void showFeatureAdOrRun(Activity activity, Runnable callback) {
        // Once a feature interstitial has been shown, the callback runs directly.
        if (AdSession.isInterstitialShown()) {
            callback.run();
            return;
        }
        // In this branch the callback is not run here but handed to onFinished, so whether it runs
        // depends on AdManager invoking that hook; interval 5 and skip count 0 are passed through
        // unchanged.
        FeatureAdRequest request = new FeatureAdRequest(activity, "none")
                .setShowInterval(5)
                .setOnShown(() -> setInterstitialShown())
                .setSkipCount(0)
                .setOnFinished(callback);
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", request);
    }

    /**
     * Leaving the guide shows the session's feature interstitial first, as the permission screen does.
     */
    public static void runAfterAd(Activity activity, Runnable callback) {
        // Delegates unchanged, so it shares the same AdSession flag: once any feature interstitial
        // has been shown through that path, the callback runs at once.
        showFeatureAdOrRun(activity, callback);
    }

    public static void showMainInterstitial(Activity activity, Runnable callback) {
        // Clearing adPending first stops a queued app-open ad from following this interstitial
        // through showPendingAd.
        setAdPending(false);
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN",
                new MainAdRequest(activity).setShowLoading(true).setOnFinished(callback));
    }

    public static void showExitInterstitial(Activity activity, Runnable callback) {
        // Same pending-ad reset as the main interstitial.
        setAdPending(false);
        ExitAdRequest request = new ExitAdRequest(activity)
                .setDialogStyle(new DialogStyle().setNight(ThemeManager.getInstance().getCurrentTheme().isNightTheme()))
                .setOnFinished(callback);
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", request);
        // The external-launch flag is cleared right after the show call is issued, not from the
        // finish callback.
        AdManager.getInstance().setExternalLaunch(false);
    }

    public static void showDefaultInterstitial(Activity activity) {
        // Passes a null callback, so nothing of the caller's runs when the request finishes.
        showFeatureInterstitial(activity, null);
    }

    /**
     * Unlike showFeatureAdOrRun, this ignores AdSession's shown flag, sets no onShown hook and
     * adds a wait of 5 seconds.
     */
    public static void showFeatureInterstitial(Activity activity, Runnable callback) {
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES",
                new FeatureAdRequest(activity, "none")
                        .setShowInterval(5)
                        .setSkipCount(0)
                        .setWaitSeconds(5)
                        .setOnFinished(callback));
    }
}
