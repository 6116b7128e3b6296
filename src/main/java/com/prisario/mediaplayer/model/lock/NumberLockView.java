/*
 * Provides a ten-digit keypad with a delete key that builds a numeric entry of at most four digits
 * and reports it to a PlaybackListener. Each press updates the buffer, reports the new length
 * through onProgress and calls onStop when the length becomes 1. At four digits the keypad
 * disables itself and hands the whole entry to onTitle after 360 ms. The owner re-enables input
 * with setCanClick once it has handled the entry, and the next press then discards the old digits.
 * The keypad also themes its own keys through interpretTag.
 */
package com.prisario.mediaplayer.model.lock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.monitor.PlaybackListener;

import media.video.hdplayer.videoplayer.R;

import app.media.DeviceUtils;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import bus.EventBus;

import util.DrawableUtil;
import util.ScreenUtils;
import util.ViewUtil;

/**
 * 数字控制按钮
 */
public class NumberLockView extends LinearLayout implements View.OnClickListener, ThemeListener {

    /**
     * Digits typed so far; onClick keeps this at four characters or fewer.
     */
    private StringBuilder inputBuilder = new StringBuilder();
    private PlaybackListener completeListener;

    public NumberLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view;
        // Tablets that are not identified as phones get the landscape keypad layout.
        if (ScreenUtils.isTablet(getContext()) && !DeviceUtils.isPhone(getContext()))
            view = inflate(getContext(), R.layout.layout_nubmer_lock_land, this);
        else view = inflate(getContext(), R.layout.layout_nubmer_lock, this);
        this.findViewById(R.id.keyboard_0).setOnClickListener(this);
        this.findViewById(R.id.keyboard_1).setOnClickListener(this);
        this.findViewById(R.id.keyboard_2).setOnClickListener(this);
        this.findViewById(R.id.keyboard_3).setOnClickListener(this);
        this.findViewById(R.id.keyboard_4).setOnClickListener(this);
        this.findViewById(R.id.keyboard_5).setOnClickListener(this);
        this.findViewById(R.id.keyboard_6).setOnClickListener(this);
        this.findViewById(R.id.keyboard_7).setOnClickListener(this);
        this.findViewById(R.id.keyboard_8).setOnClickListener(this);
        this.findViewById(R.id.keyboard_9).setOnClickListener(this);
        this.findViewById(R.id.keyboard_delete).setOnClickListener(this);
        // Applies the current theme to the inflated keys, with this view handling theme tags
        // through interpretTag.
        ThemeManager.getInstance().applyTheme(view, this);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        // Registers with the default event bus whenever a child is attached through this call;
        // detachAllViewsFromParent unregisters it.
        EventBus.getDefault().register(this);
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachAllViewsFromParent() {
        EventBus.getDefault().unregister(this);
        super.detachAllViewsFromParent();
    }

    /**
     * 点击数字按钮
     */
    @Override
    public void onClick(View v) {
        // Presses are ignored while disabled, which includes the wait after a fourth digit until
        // the owner re-enables input.
        if (!canClick) {
            return;
        }
        // A full entry left from an earlier attempt is dropped before the new key counts, so the
        // next digit starts a new entry of length 1.
        if (inputBuilder.length() >= 4) {
            inputBuilder.delete(0, inputBuilder.length());
        }
        switch (v.getId()) {
            case R.id.keyboard_1:
                inputBuilder.append("1");
                break;
            case R.id.keyboard_2:
                inputBuilder.append("2");
                break;
            case R.id.keyboard_3:
                inputBuilder.append("3");
                break;
            case R.id.keyboard_4:
                inputBuilder.append("4");
                break;
            case R.id.keyboard_5:
                inputBuilder.append("5");
                break;
            case R.id.keyboard_6:
                inputBuilder.append("6");
                break;
            case R.id.keyboard_7:
                inputBuilder.append("7");
                break;
            case R.id.keyboard_8:
                inputBuilder.append("8");
                break;
            case R.id.keyboard_9:
                inputBuilder.append("9");
                break;
            case R.id.keyboard_0:
                inputBuilder.append("0");
                break;
            // Delete on an empty buffer changes nothing, but progress 0 is still reported below.
            case R.id.keyboard_delete:
                // 如果已有输入，就回退最后一个
                if (inputBuilder.length() >= 1) {
                    inputBuilder.deleteCharAt(inputBuilder.length() - 1);
                }
                break;
        }
        // Without a listener the digit is still recorded, but nothing is reported.
        if (completeListener == null) {
            return;
        }
        if (inputBuilder.length() <= 4) {
            completeListener.onProgress(inputBuilder.length());
            // onStop fires whenever the length becomes 1, whether by a first digit or by deleting
            // back from 2.
            if (inputBuilder.length() == 1) {
                completeListener.onStop();
            }
            if (inputBuilder.length() == 4) {
                // Input is locked before the delayed callback so no further key changes the entry,
                // and the fourth filled indicator is shown before the result is handled. For
                // example, pressing 1, 2, 3 and 4 reports progress 1 to 4 and then onTitle with
                // "1234".
                canClick = false;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the buffer when the callback runs, not when it was posted.
                        completeListener.onTitle(inputBuilder.toString());
                    }
                }, 360);
            }
        } else {
            inputBuilder.delete(0, inputBuilder.length());
        }
    }

    /**
     * Clears only the digits and does not re-enable input.
     */
    public void clearInput() {
        inputBuilder.delete(0, inputBuilder.length());
    }

    public void setOnCompleteListener(PlaybackListener playbackListener) {
        completeListener = playbackListener;
    }

    private boolean canClick = true;

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public boolean interpretTag(Theme theme, Object themeTag, View view) {
        // Handles only the itemTextColor tag and returns false for any other tag.
        if ("itemTextColor".equals(themeTag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isDark() ? Color.BLACK : Color.WHITE);
                // Clickable images also get a rounded-rectangle background built from transparent
                // and the theme's primary color.
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtil.createRoundRect(Color.TRANSPARENT, theme.getPrimaryColor()));
                }
            } else {
                // Any other tagged view takes the theme text color as its background.
                view.setBackgroundColor(theme.getTextColor());
            }
            return true;
        }
        return false;
    }
}
