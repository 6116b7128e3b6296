// Stands in for the ad SDK's AdmobNativeLayout (com.prisario.adv, not served): the layout of a native ad. No ad
// ever loads, so it is never filled.
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdmobNativeLayout extends FrameLayout {

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
