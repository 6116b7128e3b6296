// Stands in for the ad SDK's NativeAdsContainer (com.prisario.adv, not served): the frame a native ad is shown in.
// No ad ever loads, so it stays empty and tells its listener there is no ad view.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {
    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    public void refreshAd() {
        releaseAd();
    }

    public void releaseAd() {
        removeAllViews();
        if (listener != null) {
            listener.onNativeViewChanged(null);
        }
    }

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView nativeAdView);
    }
}
