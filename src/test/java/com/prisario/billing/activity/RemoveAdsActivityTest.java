/*
 * Walks from the Me tab to the remove-ads offer and checks that its prices, its default plan and a
 * purchase attempt leave the app unpaid with ads on. It then marks the lifetime product as bought
 * through BillingManager and checks that DebugFlags, the Me tab, the offer and the subscription
 * help screen all react. Both the purchases and DebugFlags.enabled are static state that outlive a
 * test, so the @After method resets them.
 */
package com.prisario.billing.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.DebugFlags;
import media.video.hdplayer.videoplayer.R;
import purchase.BillingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/** The offer from the Me tab shows its prices and a purchase does not go through; a purchase the stand-in reports turns ads off, and the subscription help then shows the VIP entry. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    /**
     * Clearing purchases and turning the flag back on lets later tests start unpaid with ads on,
     * whatever this test leaves behind.
     */
    @After
    public void unpaid() {
        BillingManager.clearPurchasesForTest();
        DebugFlags.enabled = true;
    }

    @Test
    public void offerEndsUnpaidUntilTheStoreReportsAPurchase() throws Exception {
        Activity main = open();
        // Tab 3 is the Me tab, whose hot item must stay visible while the app is unpaid.
        tab(main, 3);
        View hotItem = main.findViewById(R.id.hot_item);
        assertTrue(DebugFlags.enabled && hotItem.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.vip_pro).performClick();
        Activity offer = next(main);

        assertEquals("$1.99", ((TextView) offer.findViewById(R.id.month_price_text)).getText().toString());
        assertEquals("$4.99", ((TextView) offer.findViewById(R.id.permanently_price_text)).getText().toString());
        // The lifetime plan is selected by default; switching to the subscription and pressing
        // continue must still leave the purchase layout, since no purchase is reported.
        assertTrue(offer.findViewById(R.id.permanently_layout).isSelected());
        offer.findViewById(R.id.subscribe_layout).performClick();
        offer.findViewById(R.id.purchase_continue).performClick();
        settle();
        assertTrue(offer.findViewById(R.id.purchase_layout).isShown());
        assertTrue(DebugFlags.enabled && hotItem.getVisibility() == View.VISIBLE);

        // Reporting the lifetime product id as bought turns DebugFlags.enabled off, hides the hot
        // item and switches the offer to the member layout.
        BillingManager.setPurchasedForTest("videoandroid_lifetime_vip");
        settle();
        assertFalse(DebugFlags.enabled);
        assertEquals(View.GONE, hotItem.getVisibility());
        assertTrue(offer.findViewById(R.id.vip_member_layout).isShown());
        // A help screen built after the purchase shows the VIP entry instead of subscribe, and
        // that entry starts the offer activity again.
        Activity help = Robolectric.buildActivity(SubscriptionManagerActivity.class).setup().get();
        assertTrue(help.findViewById(R.id.vip).isShown() && !help.findViewById(R.id.subscribe).isShown());
        help.findViewById(R.id.vip).performClick();
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
