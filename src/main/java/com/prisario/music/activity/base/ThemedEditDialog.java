/*
 * Supplies the soft input mode that BaseDialog asks its subclasses for, for dialogs holding text
 * fields.
 */
package com.prisario.music.activity.base;

import android.view.WindowManager;

/**
 * A dialog with text fields: the keyboard shows with it and the window pans to keep the focused
 * field visible.
 */
public abstract class ThemedEditDialog extends BaseDialog {

    @Override
    protected int getSoftInputMode() {
        // Two flags are combined: ADJUST_PAN governs the layout and STATE_ALWAYS_VISIBLE governs
        // the keyboard.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }
}
