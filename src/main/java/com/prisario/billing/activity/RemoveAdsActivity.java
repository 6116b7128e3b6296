/*
 * Paywall screen for two products, the monthly subscription and the lifetime purchase, kept in
 * step with the BillingManager singleton. bindView feeds the cached info for both products through
 * billingListener, then asks for a refresh and registers the listener, which onDestroy removes
 * again. Every update goes through updateProductState, which keeps the two ownership flags,
 * switches the flippers from placeholder to price, and swaps in the member layout once either
 * product is owned. Clicks pick one of the two offer layouts, and the continue button buys
 * whichever one is selected.
 */
package com.prisario.billing.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import purchase.BillingListener;
import purchase.BillingManager;
import purchase.ProductInfo;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import privacy.PrivacyLinkBuilder;

import theme.Theme;

import util.NavigationHelper;
import util.StatusBarUtil;
import util.ViewUtil;

import app.media.WindowHelper;

public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bgImage;
    private TextView monthlyPurchaseTips;
    private View subscribeLayout;
    private View permanentlyLayout;
    private ViewFlipper mainFlipper;
    private ViewFlipper subscribeViewFlipper;
    private ViewFlipper permanentViewFlipper;
    private TextView permanentlyPriceText;
    private TextView discountLifeTimeText;
    private TextView tvDiscountPercent;
    private ImageView vipUpgradeIcon;
    private TextView vipTitle1;
    private TextView permanentlyPriceText2;
    private TextView discountLifeTimeText2;
    private TextView monthPriceText;

    /**
     * Lets only the first non-empty lifetime price preselect the lifetime offer, so a later
     * refresh does not override the user's choice.
     */
    private boolean firstLoad = true;
    /**
     * Once true it stays true for this activity, because updateProductState skips later lifetime
     * updates; a refresh reporting not purchased cannot clear it.
     */
    private boolean lifetimeVip = false;
    /**
     * Unlike lifetimeVip, this is overwritten by every monthly update.
     */
    private boolean monthlyVip = false;

    /**
     * Routes every billing callback to updateProductState; the request id is passed along but not
     * read there.
     */
    private final BillingListener billingListener = (i, productInfo) -> updateProductState(i, productInfo);

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        // Resets the flags before the seeding calls below, so they start from this binding's data
        // only.
        firstLoad = true;
        lifetimeVip = false;
        monthlyVip = false;
        bgImage = view.findViewById(R.id.bg_image);
        monthlyPurchaseTips = view.findViewById(R.id.monthly_purchase_tips);
        monthPriceText = view.findViewById(R.id.month_price_text);
        permanentlyPriceText = view.findViewById(R.id.permanently_price_text);
        discountLifeTimeText = view.findViewById(R.id.discount_life_time_text);
        // Struck through because this text shows the doubled reference price computed in
        // updateProductState.
        discountLifeTimeText.setPaintFlags(discountLifeTimeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvDiscountPercent = view.findViewById(R.id.tv_disconut_percent);
        vipTitle1 = view.findViewById(R.id.vip_title1);
        vipUpgradeIcon = view.findViewById(R.id.vip_upgrade_icon);
        permanentlyPriceText2 = view.findViewById(R.id.permanently_price_text2);
        discountLifeTimeText2 = view.findViewById(R.id.discount_life_time_text2);
        discountLifeTimeText2.setPaintFlags(discountLifeTimeText2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.update_to_life_time_layout).setSelected(true);
        subscribeLayout = findViewById(R.id.subscribe_layout);
        subscribeLayout.setOnClickListener(this);
        permanentlyLayout = findViewById(R.id.permanently_layout);
        permanentlyLayout.setOnClickListener(this);
        findViewById(R.id.close_activity_button).setOnClickListener(this);
        findViewById(R.id.purchase_upgrade).setOnClickListener(this);
        findViewById(R.id.purchase_continue).setOnClickListener(this);
        TextView termOfUsText = view.findViewById(R.id.term_of_us_text);
        termOfUsText.getPaint().setFlags(termOfUsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termOfUsText.setOnClickListener(this);
        TextView privacyText = view.findViewById(R.id.privacy_policy_text);
        privacyText.getPaint().setFlags(termOfUsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);
        mainFlipper = view.findViewById(R.id.main_flipper);
        subscribeViewFlipper = view.findViewById(R.id.subscribe_view_flipper);
        permanentViewFlipper = view.findViewById(R.id.permanent_view_flipper);
        // Child 1 stays up as the placeholder until a non-empty price arrives, at which point
        // updateProductState shows child 0.
        subscribeViewFlipper.setDisplayedChild(1);
        permanentViewFlipper.setDisplayedChild(1);
        // Seeds the screen from whatever BillingManager already holds, before any refresh, so
        // cached prices and ownership show at once; updateProductState reads getProductId, so
        // these calls need non-null product info.
        billingListener.onProductChanged(3, BillingManager.getInstance().getProductInfo("videoandroid_lifetime_vip"));
        billingListener.onProductChanged(3, BillingManager.getInstance().getProductInfo("videoandroid_subs_month"));
        BillingManager.getInstance().refreshProducts();
        // Registered after the seeding; the manager keeps this reference until onDestroy removes
        // it.
        BillingManager.getInstance().getListeners().addListener(billingListener);
        // Repeats the member-layout check on the seeded flags; it can only turn that layout on.
        showVipLayout(monthlyVip || lifetimeVip);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        StatusBarUtil.setupStatusBar(this, true, Color.TRANSPARENT, true, true, Color.TRANSPARENT);
        WindowHelper.setFullScreen(this, true);
        NavigationHelper.setupNavigationBar(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isNavigationBarTranslucent() {
        return true;
    }

    public static void start(BaseActivity baseActivity) {
        AndroidUtil.start(baseActivity, RemoveAdsActivity.class);
    }

    /**
     * Handles one product per call, named by its product id; any other id still refreshes the
     * layout from the current flags but changes no price text.
     */
    private void updateProductState(int requestId, ProductInfo productInfo) {
        if ("videoandroid_subs_month".equals(productInfo.getProductId())) {
            monthlyVip = productInfo.isPurchased();
        } else if ("videoandroid_lifetime_vip".equals(productInfo.getProductId()) && !lifetimeVip) {
            lifetimeVip = productInfo.isPurchased();
        }
        // A monthly subscriber sees mainFlipper child 1 with the ultra upgrade offer and a
        // gradient title; anyone else sees child 0 with the pro offer.
        showVipLayout(monthlyVip || lifetimeVip);
        if (monthlyVip) {
            mainFlipper.setDisplayedChild(1);
            vipUpgradeIcon.setImageResource(R.drawable.vip_ultra);
            vipTitle1.setText(R.string.update_to_ultra);
            postGradient(vipTitle1);
        } else {
            mainFlipper.setDisplayedChild(0);
            vipUpgradeIcon.setImageResource(R.drawable.vip_pro);
            vipTitle1.setText(R.string.update_to_pro);
        }

        // The price text is set even when empty, but the placeholder is replaced only once a price
        // is present.
        if ("videoandroid_subs_month".equals(productInfo.getProductId())) {
            if (!TextUtils.isEmpty(productInfo.getPrice())) {
                subscribeViewFlipper.setDisplayedChild(0);
            }
            monthPriceText.setText(productInfo.getPrice());
        } else if ("videoandroid_lifetime_vip".equals(productInfo.getProductId())) {
            if (!TextUtils.isEmpty(productInfo.getPrice())) {
                permanentViewFlipper.setDisplayedChild(0);
                // First non-empty lifetime price: preselect the lifetime offer and hide the
                // monthly tips, as a tap on it would.
                if (firstLoad) {
                    firstLoad = false;
                    permanentlyLayout.setSelected(true);
                    subscribeLayout.setSelected(false);
                    monthlyPurchaseTips.setVisibility(View.INVISIBLE);
                }
                tvDiscountPercent.setVisibility(View.VISIBLE);
            }
            permanentlyPriceText.setText(productInfo.getPrice());
            permanentlyPriceText2.setText(productInfo.getPrice());

            // Micros to units, then doubled for the struck-through reference price: 4,990,000
            // micros gives 4.99, then 9.98.
            float value = productInfo.getPriceAmountMicros() / 1000f / 1000f * 2;
            try {
                discountLifeTimeText.setVisibility(View.VISIBLE);
                discountLifeTimeText2.setVisibility(View.VISIBLE);
                String currencyCode = productInfo.getCurrencyCode();
                // Without a currency code the text is just the number, e.g. 9.98; with one it is
                // prefixed with no space, e.g. USD9.98. The format uses the default locale, so the
                // decimal separator may be a comma.
                if (currencyCode == null) currencyCode = "";
                String valueText = currencyCode + String.format("%.2f", value);
                discountLifeTimeText.setText(valueText);
                discountLifeTimeText2.setText(valueText);
            } catch (Exception e) {
                discountLifeTimeText.setVisibility(View.GONE);
                discountLifeTimeText2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One-way: false leaves the layouts as they are, so once the member layout shows it stays for
     * the life of the activity.
     */
    private void showVipLayout(boolean isVip) {
        if (isVip) {
            findViewById(R.id.purchase_layout).setVisibility(View.GONE);
            findViewById(R.id.vip_member_layout).setVisibility(View.VISIBLE);
            postGradient((TextView) findViewById(R.id.vip_title2));
        }
    }

    /**
     * Posted so the gradient is built after layout, when getWidth gives the measured width rather
     * than 0.
     */
    private void postGradient(TextView textView) {
        textView.post(() -> applyGradient(textView));
    }

    private static void applyGradient(TextView textView) {
        Paint paint = textView.getPaint();
        float[] positions = new float[]{0f, 1f};
        int[] colors = new int[]{0xFFFF6434, 0xFFFF2251};
        // Horizontal gradient spanning the view's current width, with the two colors clamped
        // beyond the ends; invalidate redraws the text with the new shader.
        Shader shader = new LinearGradient(0, 0, textView.getWidth(), 0, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        textView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Each offer tap sets selection through both setSelected and ViewUtil.setSelected, and the
        // pair is always flipped together, so after a tap exactly one offer is selected.
        if (v.getId() == R.id.subscribe_layout) {
            subscribeLayout.setSelected(true);
            permanentlyLayout.setSelected(false);
            monthlyPurchaseTips.setVisibility(View.VISIBLE);
            ViewUtil.setSelected(subscribeLayout, true);
            ViewUtil.setSelected(permanentlyLayout, false);
        } else if (v.getId() == R.id.permanently_layout) {
            permanentlyLayout.setSelected(true);
            subscribeLayout.setSelected(false);
            monthlyPurchaseTips.setVisibility(View.INVISIBLE);
            ViewUtil.setSelected(permanentlyLayout, true);
            ViewUtil.setSelected(subscribeLayout, false);
        } else if (v.getId() == R.id.close_activity_button) {
            onBackPressed();
        } else if (v.getId() == R.id.privacy_policy_text) {
            PrivacyPolicyActivity.open(this, new PrivacyLinkBuilder()
                    .setTitle(getString(R.string.privacy_policy_title))
                    .setUrl("https://legal.example/video/AppPrivacy.html")
                    .setUrlCn("https://legal.example/video/AppPrivacy_cn.html"));
        } else if (v.getId() == R.id.term_of_us_text) {
            // The terms link also passes asset file names, and fixes a white background and
            // toolbar with black text, with night mode off.
            PrivacyPolicyActivity.open(this, new PrivacyLinkBuilder()
                    .setAssetFile("Terms.html")
                    .setAssetFileCn("Terms_cn.html")
                    .setUrl("https://legal.example/video/Terms.html")
                    .setUrlCn("https://legal.example/video/Terms_cn.html")
                    .setTitle(getString(R.string.terms_of_us))
                    .setBackground(new ColorDrawable(Color.WHITE))
                    .setTextColor(Color.BLACK)
                    .setToolbarColor(Color.WHITE)
                    .setNightMode(false));
        } else if (v.getId() == R.id.purchase_continue) {
            // Buys the selected offer; before the first lifetime price arrives and before any tap,
            // neither layout is selected and nothing happens. The monthly purchase is skipped when
            // the lifetime product is already owned.
            if (subscribeLayout.isSelected()) {
                if (lifetimeVip) {
                    return;
                }
                BillingManager.getInstance().purchase(this, "videoandroid_subs_month");
            } else if (permanentlyLayout.isSelected()) {
                BillingManager.getInstance().purchase(this, "videoandroid_lifetime_vip");
            }
        } else if (v.getId() == R.id.purchase_upgrade) {
            // The upgrade button buys the lifetime product unless it is already owned.
            if (lifetimeVip) {
                return;
            }
            BillingManager.getInstance().purchase(this, "videoandroid_lifetime_vip");
        }
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return true;
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return true;
    }

    @Override
    public boolean interpretTag(Theme theme, Object attribute, View view) {
        // Views tagged progress are cast to ProgressBar and tinted with the theme color; returning
        // true marks the tag handled, and other tags fall through to the base class.
        if ("progress".equals(attribute)) {
            ((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(theme.getThemeColor()));
            return true;
        }
        return super.interpretTag(theme, attribute, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton so it no longer calls back into a destroyed activity.
        BillingManager.getInstance().getListeners().removeListener(billingListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the gradient to the upgrade title on every resume, whether or not the monthly
        // branch set it.
        postGradient(vipTitle1);
    }
}
