/*
 * Builds an exit dialog view that embeds a native ad from the ad manager when one is available,
 * and caches it through the lazy base class. Each getView call, not only the first, reapplies
 * ViewUtil.setGone to the ad's inner layout using the loadResources flag.
 */
package app.appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import styleattrs.AdManager;
import resourceids.LayoutRes;
import styleattrs.ResId;

import util.ViewUtil;

public class ExitAdLayout extends LazyInflatedLayout {
  private View adView;

  private String adId;
  public ExitAdLayout(Context context, String adId) {
    super(context);
    this.adId = adId;
  }

  @Override
  public View getView(boolean loadResources) {
    View view = super.getView(loadResources);
    if (adView != null) {
      ViewUtil.setGone(adView, loadResources);
    }
    return view;
  }

  @Override
  protected View createView(LayoutInflater inflater, boolean loadResources) {
    View rootView = inflater.inflate(LayoutRes.dialog_exit_ad, null);
    // May return null, in which case the ad container is left empty and adView stays null, so
    // getView skips the visibility toggle.
    View adLayout = AdManager.getInstance().createNativeAdView(adId,"exit_native_ad", LayoutRes.layout_exit_native_ad);

    if (adLayout != null) {

      adView = adLayout.findViewById(ResId.ad_native_layout);
      FrameLayout adContainer = rootView.findViewById(ResId.ad_container);
      adContainer.addView(adLayout, new FrameLayout.LayoutParams(-1,-2));

    }
    return rootView;
  }
}
