/*
 * Sizes itself by asking its SquareMeasurer to turn the offered width and height into exact specs.
 * Those specs then drive the normal FrameLayout measure, so children are laid out inside the
 * adjusted box.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose size its SquareMeasurer decides (square unless told otherwise). */
public class SquareFrameLayout extends FrameLayout {
    private SquareHelper.SquareMeasurer square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.create(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields 0 for an unspecified dimension, so a measurer that keeps that side
        // gets 0 for it.
        int[] measure = square.measure(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        super.onMeasure(measure[0], measure[1]);
    }

    public void setSquare(SquareHelper.SquareMeasurer measurer) {
        this.square = measurer;
        requestLayout();
    }
}
