/*
 * Lets a SquareHelper.SquareMeasurer, built from the XML attributes or set later, reshape this
 * LinearLayout's measurement; with no measurer it measures like a plain LinearLayout.
 */
package com.prisario.mediaplayer.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.music.view.square.SquareHelper;

public class SquareLinearLayout extends LinearLayout {
    private SquareHelper.SquareMeasurer square;

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.create(context, attrs);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // Records the default sizes first so getMeasuredWidth and getMeasuredHeight return
            // them to the measurer. Its two results are then passed to LinearLayout as the width
            // and height specs.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measure = square.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measure[0], measure[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareHelper.SquareMeasurer measurer) {
        this.square = measurer;
    }
}
