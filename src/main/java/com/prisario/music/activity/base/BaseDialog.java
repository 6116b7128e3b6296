/*
 * Runs every dialog through a fixed lifecycle. onAttach keeps the host as a BActivity, onCreate
 * fixes the title style and cancel setting, and onViewCreated themes the view and joins the event
 * bus and AudioController until onDestroyView. onStart, and each later configuration change, read
 * the overridable hooks to style and size the window, so subclasses shape the dialog through hooks
 * rather than the window. loadData runs a background load and delivers the result on the main
 * thread only while the fragment is still added.
 */
package com.prisario.music.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import bus.EventBus;
import concurrent.ThreadPool;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import util.MainThreadExecutor;

/**
 * Base of the app's dialogs: a themed DialogFragment whose window size, background, dim and soft
 * input come from overridable hooks. It is registered on the event bus and receives
 * AudioController's custom events while shown.
 */
public abstract class BaseDialog extends DialogFragment implements ViewInterface, ThemeListener {
    /**
     * Set in onAttach; the cast fails if the host is not a BActivity.
     */
    public BActivity activity;
    /**
     * Kept by the fragment itself, because DialogFragment installs itself as its dialog's dismiss
     * listener.
     */
    private final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title is dropped.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(isCancelable());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().applyTheme(view, ThemeManager.getInstance().getCurrentTheme(), this);
        // Registration is tied to the view, so it is undone in onDestroyView, and a dialog whose
        // view is recreated joins again.
        EventBus.getDefault().register(this);
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A DialogFragment shown as a plain fragment has no Dialog; then all window styling is
        // skipped.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(getDialogBackground());
        window.setGravity(getGravity());
        window.setSoftInputMode(getSoftInputMode());
        if (!isWindowDimmed()) {
            // Dialog windows dim by default, so the flag is only ever cleared here, never added.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Size comes last and is applied again on every configuration change, so a rotation
        // re-reads width and height.
        updateWindowSize(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowSize(newConfig);
    }

    private void updateWindowSize(Configuration configuration) {
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(configuration), getDialogHeight(configuration));
        }
    }

    /**
     * Default width: the ratio of the screen's shorter side.
     */
    protected int getDialogWidth(Configuration configuration) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // With the default ratio, a 1080 by 2340 screen gives (int)(1080 * 0.85) = 918 pixels in
        // either orientation.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * getWidthRatio());
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float getWidthRatio() {
        return 0.85f;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected Drawable getDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        return drawable;
    }

    public int getBackgroundColor() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupColor();
    }

    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    protected boolean isWindowDimmed() {
        return true;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * While a slider in the dialog is dragged, a touch outside does not close it.
     */
    protected void setTrackingTouch(boolean tracking) {
        if (getDialog() != null) {
            // Releasing the slider restores the usual setting. A dialog that never allows outside
            // cancel stays that way whether dragging or not.
            getDialog().setCanceledOnTouchOutside(!tracking && isCancelableOnTouchOutside());
        }
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Iterates over a copy, so a listener can add another listener during the call without a
        // ConcurrentModificationException.
        for (DialogInterface.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    /**
     * Runs {@link #loadInBackground} on a worker and hands its result to {@link #onDataLoaded}.
     */
    protected void loadData() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; the data argument is always null here.
                final Object result = loadInBackground(null);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog dismissed or detached while loading drops the result, so
                        // onDataLoaded only runs while the fragment is added.
                        if (isAdded()) {
                            onDataLoaded(null, result);
                        }
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object data) {
        return null;
    }

    protected void onDataLoaded(Object data, Object result) {
    }
}
