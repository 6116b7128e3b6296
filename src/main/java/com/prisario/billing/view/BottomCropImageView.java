package com.prisario.billing.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A custom ImageView that scales the image to fill the view and aligns it to the bottom.
 */
public class BottomCropImageView extends AppCompatImageView {

    /**
     * ScaleType.MATRIX is required because an ImageView applies the matrix set in applyBottomCrop
     * only in that mode.
     */
    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed after each layout because the scale depends on the final view size, which is
        // 0 before the first layout.
        applyBottomCrop();
    }

    private void applyBottomCrop() {
        Matrix matrix = getImageMatrix();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();

        // Scale so that the image covers the whole view
        float scale = Math.max(viewHeight / imageHeight, viewWidth / imageWidth);
        // Example: a 1080x600 view and a 500x500 image give scale = max(1.2, 2.16) = 2.16, so the
        // image becomes 1080x1080.
        matrix.setScale(scale, scale);

        // Center horizontally and align to bottom
        float scaledWidth = imageWidth * scale;
        float dx = (viewWidth - scaledWidth) / 2f;
        // With those numbers dy = 600 - 1080 = -480, so the top 480 px are cropped and the bottom
        // edge is kept.
        float dy = viewHeight - (imageHeight * scale);

        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
