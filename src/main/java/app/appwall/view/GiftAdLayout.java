/*
 * Builds a dialog view that pairs a gift card (icon, title, details) with a native ad, and opens
 * the gift through the gift manager when the card is tapped. The lazy base class inflates the view
 * once, and createView fills giftView and adView. getView then reuses both fields on every call,
 * toggling each through ViewUtil.setGone with the same loadResources flag.
 */
package app.appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import app.giftimage.GiftImageLoader;
import app.giftwall.GiftManager;

import styleattrs.AdManager;
import resourceids.LayoutRes;
import styleattrs.ResId;

import util.ViewUtil;

public class GiftAdLayout extends LazyInflatedLayout implements View.OnClickListener {
  private final GiftEntity gift;

  private ViewGroup giftView;
  /**
   * Null when the ad manager returns no ad view; getView checks for this before toggling it.
   */
  private AdmobNativeLayout adView;

  private String adId;
  public GiftAdLayout(Context context, String adId,GiftEntity gift) {
    super(context);
    this.gift = gift;
    this.adId = adId;
  }

  @Override
  public View getView(boolean loadResources) {
    View view = super.getView(loadResources);
    if (adView != null) {
      ViewUtil.setGone(adView, loadResources);
    }
    if (giftView != null) {
      ViewUtil.setGone(giftView, loadResources);
    }
    return view;
  }

  @Override
  protected View createView(LayoutInflater inflater, boolean loadResources) {
    View rootView = inflater.inflate(LayoutRes.dialog_exit_gift_ad, null);
    giftView = rootView.findViewById(ResId.gift_layout);
    giftView.setOnClickListener(this);

    ImageView imageView = giftView.findViewById(ResId.gift_icon);
    TextView title = giftView.findViewById(ResId.gift_title);
    TextView description = giftView.findViewById(ResId.gift_details);

    GiftImageLoader.loadIcon(imageView, gift.getIconPath());
    title.setText(gift.getTitle());
    description.setText(gift.getDetails());


    View adLayout = AdManager.getInstance().createNativeAdView(adId,"exit_native_ad", LayoutRes.layout_exit_native_ad);

    if (adLayout != null) {

      // The cast requires the ad layout's ad_native_layout view to be an AdmobNativeLayout; any
      // other view type throws ClassCastException here.
      adView = (AdmobNativeLayout) adLayout.findViewById(ResId.ad_native_layout);
      FrameLayout adContainer = rootView.findViewById(ResId.ad_container);
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the ad fills the container's width and
      // takes its own height.
      adContainer.addView(adLayout, new FrameLayout.LayoutParams(-1,-2));

    }
    return rootView;
  }

  @Override
  public void onClick(View v) {
    GiftManager.getInstance().openGift(gift);
  }
}
