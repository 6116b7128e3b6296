/*
 * Attaches window-inset listeners that turn system bar sizes into view padding, each helper
 * covering a different set of edges. A listener replaces any listener already on the view and
 * reapplies padding every time insets are dispatched, for example after rotation. Each listener
 * returns the insets unchanged, so child views still receive them.
 */
package app.media.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import util.DensityUtil;

public abstract class InsetsPadding {
    /**
     * 设置底部状态栏内边距
     *
     * @param view 需要设置内边距的控件
     */
    public static void applyBottomInsetsPadding(View view) {
        // Left and right padding both take the larger side inset, or 16 dp when both are zero, and
        // the bottom padding takes the system bar inset; top padding is kept. With a 48 px bar on
        // the right in landscape, both sides get 48 px.
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets insets2 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                int bottomInset = insets2.bottom;
                int sideInset = Math.max(insets2.left, insets2.right);
                if (sideInset == 0) {
                    sideInset = DensityUtil.dp2px(v.getContext(), 16.0F);
                }
                v.setPadding(sideInset, v.getPaddingTop(), sideInset, bottomInset);
                return insets;
            }
        });
    }

    /**
     * 设置最右侧状态栏内边距
     *
     * @param view 需要设置内边距的控件
     */
    public static void applyEndInsetsPadding(View view, boolean is_l2r) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 返回一个四个值的封装类 Insets，分别是距离左上右下的距离
                Insets insets2 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The larger horizontal inset goes to the start edge when is_l2r is true and to
                // the end edge otherwise, and the other edges keep their padding; start and end
                // are mapped by the view's layout direction.
                int inset = Math.max(insets2.left, insets2.right);
                if (is_l2r) {
                    v.setPaddingRelative(inset, v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                } else {
                    // 注意是 getPaddingStart
                    v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), inset, v.getPaddingBottom());
                }
                return insets;
            }
        });
    }

    /**
     * 设置顶部及左右两侧的内边距
     *
     * @param view 需要设置内边距的控件
     */
    public static void applyTopInsetPadding(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 返回一个四个值的封装类 Insets，分别是距离左上右下的距离
                Insets insets2 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                int top = insets2.top;
                // 左右取较大值
                int sideInset = Math.max(insets2.left, insets2.right);
                // Bottom padding stays as it was, so only the top and side edges follow the system
                // bars.
                v.setPadding(sideInset, top, sideInset, v.getPaddingBottom());
                return insets;
            }
        });
    }

    /**
     * Reads the status bar top and the navigation bar left, right and bottom separately; the left
     * inset becomes start padding and the right becomes end padding. When is_portrait is false,
     * the top padding is kept as it was.
     */
    public static void applyInsetsPaddingRelative(View view, boolean is_portrait) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int insetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                int insetLeft = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).left;
                int insetRight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).right;
                int insetDown = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.setPaddingRelative(insetLeft, is_portrait ? insetTop : v.getPaddingTop(), insetRight, insetDown);
                return insets;
            }
        });
    }
}
