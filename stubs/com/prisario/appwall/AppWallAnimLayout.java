// Stands in for the app wall library's AppWallAnimLayout (com.prisario.appwall, not served): the frame of the app
// wall's menu icons. The wall shows nothing here, so the frame is not animated.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
