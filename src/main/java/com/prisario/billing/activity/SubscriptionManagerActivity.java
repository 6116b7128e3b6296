/*
 * Help screen with three expandable title and description pairs and an entry into
 * RemoveAdsActivity. Each title's selected state is its expanded flag: clicks flip it, and
 * toggleDescribe shows or hides the matching description. interpretTag colors views tagged
 * itemTextColor from the theme, and onResume picks which of the two entry views is visible from
 * DebugFlags.
 */
package com.prisario.billing.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.config.DebugFlags;

import media.video.hdplayer.videoplayer.R;

import video.overlay.SupportInfo;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class SubscriptionManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView title1, title2, title3;
    private TextView describe1, describe2, describe3;
    private View subscribeView, vipView;

    @Override
    public boolean interpretTag(Theme theme, Object param, View view) {
        // For TextViews the text and the right compound drawable (index 2 of left, top, right,
        // bottom) take the theme text color. ImageViews get a color filter and, only when
        // clickable, a pressed-state background. Any other view gets the text color as its
        // background.
        if ("itemTextColor".equals(param)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                Drawable[] drawables = textView.getCompoundDrawables();
                if (drawables != null) {
                    Drawable rightDrawable = drawables[2];
                    if (rightDrawable != null) {
                        DrawableCompat.setTintList(drawables[2], ColorStateList.valueOf(theme.getTextColor()));
                        textView.postInvalidate();
                    }
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(theme.getTextColor());
                if (imageView.hasOnClickListeners()) {
                    ViewUtil.setBackground(imageView, DrawableUtil.createSelector(0, theme.getPressedColor()));
                }
            } else {
                view.setBackgroundColor(theme.getTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, param, view);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.manage_subscription);
        subscribeView = view.findViewById(R.id.subscribe);
        // Selector built from the current theme color, a fixed translucent color and 4 dp
        // converted to pixels; it is set once here, so a later theme change does not update it.
        Drawable background = DrawableUtil.createSelector(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x26FFFFFF, DensityUtil.dp2px(this, 4f));
        ViewUtil.setBackground(subscribeView, background);
        subscribeView.setOnClickListener(this);
        vipView = view.findViewById(R.id.vip);
        vipView.setOnClickListener(this);

        title1 = view.findViewById(R.id.title_1);
        title2 = view.findViewById(R.id.title_2);
        title3 = view.findViewById(R.id.title_3);
        describe1 = view.findViewById(R.id.describe_1);
        describe2 = view.findViewById(R.id.describe_2);
        describe3 = view.findViewById(R.id.describe_3);
        // The second description is HTML; LinkMovementMethod makes its links clickable.
        describe2.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        describe2.setMovementMethod(LinkMovementMethod.getInstance());
        // The third description is formatted with the support email address.
        describe3.setText(getString(R.string.manage_subscription_describe_3, SupportInfo.supportEmail));
        // Only the first item starts expanded; the three calls below then sync every description
        // with its title.
        title1.setSelected(true);
        toggleDescribe(title1, describe1);
        toggleDescribe(title2, describe2);
        toggleDescribe(title3, describe3);
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        title3.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    public void onClick(View view) {
        if (view == title1) {
            title1.setSelected(!title1.isSelected());
            toggleDescribe(title1, describe1);
        } else if (view == title2) {
            title2.setSelected(!title2.isSelected());
            toggleDescribe(title2, describe2);
        } else if (view == title3) {
            title3.setSelected(!title3.isSelected());
            toggleDescribe(title3, describe3);
        } else if (view == subscribeView || view == vipView) {
            RemoveAdsActivity.start(this);
        }
    }

    /**
     * The description is gone whenever its title is not selected.
     */
    private void toggleDescribe(TextView titleView, TextView describeView) {
        ViewUtil.setGone(describeView, !titleView.isSelected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume: with the debug flag the subscribe entry shows, otherwise the
        // vip entry does.
        if (DebugFlags.enabled) {
            subscribeView.setVisibility(View.VISIBLE);
            vipView.setVisibility(View.GONE);
        } else {
            subscribeView.setVisibility(View.GONE);
            vipView.setVisibility(View.VISIBLE);
        }
    }
}
