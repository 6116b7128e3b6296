/*
 * Sets up billing and decides when to show an ad or the remove-ads screen. init queries a monthly
 * subscription and a lifetime product for non-VIP users, sets DebugFlags.enabled from lifetime VIP
 * status outside debug builds, and registers onBillingResult. onBillingResult clears the flag
 * after a purchase and posts VipStateEvent. onTopActivityChanged arms the static pendingAds flag
 * and maybeShowBilling consumes it, so each arming allows at most one check.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import styleattrs.AdManager;

import app.media.util.AdHelper;

import util.ClassUtil;
import util.AppConfig;

import purchase.BillingListener;
import purchase.BillingManager;
import purchase.BillingQuery;
import purchase.ProductInfo;
import purchase.ProductSpec;

import app.config.DebugFlags;
import vip.VipStateEvent;
import app.stats.SessionCounter;
import bus.EventBus;

public abstract class BillingHelper {

    private static boolean pendingAds = false;

    private static final BillingListener listener = BillingHelper::onBillingResult;

    public static void init() {
        if (!BillingManager.getInstance().isVip()) {
            BillingManager.getInstance().queryProducts(BillingQuery.create()
                    .add(ProductSpec.subscription("videoandroid_subs_month", "videoandroid-subs-month-case1", "videoandroid-subs-month-case1"))
                    .add(ProductSpec.lifetime("videoandroid_lifetime_vip")));
            if (!AppConfig.debug) {
                // In debug builds the flag keeps whatever value it already had.
                DebugFlags.enabled = !BillingManager.getInstance().isLifetimeVip();
            }
            BillingManager.getInstance().getListeners().addListener(listener);
        }
    }

    private static void onBillingResult(int code, ProductInfo product) {
        // Every result posts VipStateEvent, but the flag is cleared and AdHelper.initSdks called
        // only for a purchased product while the flag is on.
        if (DebugFlags.enabled && product.isPurchased()) {
            DebugFlags.enabled = false;
            AdHelper.initSdks();
        }
        EventBus.getDefault().post(new VipStateEvent());
    }

    public static void maybeShowBilling(Activity activity) {
        if (DebugFlags.enabled && pendingAds) {
            // Cleared before either branch, so an arming is used up even when the count leads to
            // no action.
            pendingAds = false;
            int openCount = BillingPreference.getInstance().getInt("billing_open_count", 0);
            int count = SessionCounter.getCount();
            // on every third count offer ad removal once, on counts 1, 4, 7, ... show an ad
            if (count >= 3 && count % 3 == 0) {
                if (openCount == 0) {
                    BillingPreference.getInstance().putInt("billing_open_count", 1);
                    AndroidUtil.start(activity, RemoveAdsActivity.class);
                }
            } else if ((count - 1) % 3 == 0) {
                AdManager.getInstance().showAd(activity, null);
            }
        }
    }

    public static void onTopActivityChanged(Activity activity, ComponentName componentName) {
        if (!DebugFlags.enabled) return;
        if (componentName == null) return;
        String className = componentName.getClassName();
        if (RemoveAdsActivity.class.getName().equals(className)) return;
        // Only activities extending BaseActivity arm pendingAds, and RemoveAdsActivity was already
        // excluded above.
        if (ClassUtil.isSubclassOf(componentName.getClassName(), BaseActivity.class)) {
            pendingAds = true;
        }
    }
}
