// Stands in for AdMob's NativeAdView (com.google.android.gms.ads, not served). No ad ever loads, so none is made.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    /**
     * Lacks AdMob's setNativeAd and attribute-set constructors.
     */
    public NativeAdView(Context context) {
        super(context);
    }
}
