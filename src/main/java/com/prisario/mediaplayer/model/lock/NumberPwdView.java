/*
 * Shows four indicator images that mirror how many digits have been typed on the linked
 * NumberLockView, and resets both together.
 */
package com.prisario.mediaplayer.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import media.video.hdplayer.videoplayer.R;

import theme.ThemeManager;

import util.AppConfig;

public class NumberPwdView extends LinearLayout {
    /**
     * Indicator i is filled when at least i+1 digits exist.
     */
    private int[] indicatorIds = new int[]{
            R.id.index_1, R.id.index_2, R.id.index_3, R.id.index_4
    };

    private NumberLockView lockView;

    public NumberPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 填充当前布局
        inflate(getContext(), R.layout.layout_nubmer_lock_pwd_index, this);
        this.setOrientation(LinearLayout.HORIZONTAL);
        updateIndicators(0);
    }

    /**
     * 更新当前指示器的状态
     */
    public void updateIndicators(int changeCount) {
        if (AppConfig.debug) {
            Log.v("NumberPwdView", "changeCount:" + changeCount);
        }
        // For changeCount 2, indicators 0 and 1 get the filled image tinted with the accent color,
        // and 2 and 3 get the empty image (gray on dark themes) with no tint. Values above 4 fill
        // all four.
        for (int i = 0; i < indicatorIds.length; i++) {
            // Each indicator is handled in its own try, so one failing lookup is logged and the
            // rest still update.
            try {
                ImageView indicator = findViewById(indicatorIds[i]);
                if (i <= changeCount - 1) {
                    indicator.setImageResource(R.drawable.video_vector_pwd_insert);
                    indicator.setColorFilter(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                } else {
                    indicator.setImageResource(ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.video_vector_pwd_empty_gray : R.drawable.video_vector_pwd_empty);
                    indicator.setColorFilter(null);
                }
            } catch (Exception e) {
                AppConfig.log("NumberPwdView", e);
            }
        }
    }

    public void reset() {
        // Without a linked keypad only the indicators are cleared; with one, its digits are also
        // cleared and its input re-enabled.
        if (lockView != null) {
            lockView.clearInput();
            lockView.setCanClick(true);
        }
        updateIndicators(0);
    }

    public void setLockView(NumberLockView lockView) {
        this.lockView = lockView;
    }
}
