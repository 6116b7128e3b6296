/*
 * Inflates the scope-accredit layout, sizes its panel to 0.9 of the screen width, wires the cancel
 * and confirm buttons to the negative and positive callbacks, and themes it from TaskScheduler.
 * createView stores the panel in contentView; updateLayoutWidth resizes only that stored panel and
 * does nothing before createView. setupWindow styles the status bar and, for full-screen
 * operations, hides the navigation bar.
 */
package app.file.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import media.video.hdplayer.videoplayer.R;

import theme.TaskScheduler;
import util.ScreenUtils;
import util.StatusBarUtil;

public class ScopeAccreditDialogUiImpl implements ScopeAccreditDialogUi {

    /**
     * Null until createView runs; the null check in updateLayoutWidth relies on this.
     */
    private View contentView;

    @Override
    public View createView(ActivityScopeAccredit dialog, final Runnable positive, final Runnable negative) {
        View root = LayoutInflater.from(dialog).inflate(R.layout.dialog_scope_accredit, null);
        contentView = root.findViewById(R.id.dialogLayout);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width comes from the 0.9 factor passed to ScreenUtils rather than from a fixed dp
        // margin.
        layoutParams.width = ScreenUtils.getScreenWidth(dialog, 0.9F);
        contentView.setLayoutParams(layoutParams);

        TextView titleView = root.findViewById(R.id.scopeTitle);
        TextView description1 = root.findViewById(R.id.message);
        TextView negativeButton = root.findViewById(R.id.cancel);
        TextView positiveButton = root.findViewById(R.id.confirm);

        negativeButton.setOnClickListener(v -> negative.run());
        positiveButton.setOnClickListener(v -> positive.run());

        // Background and colors all come from the TaskScheduler singleton, so the dialog takes its
        // theme values at creation time.
        contentView.setBackground(TaskScheduler.getInstance().getDialogBackground());
        titleView.setTextColor(TaskScheduler.getInstance().getTitleColor());
        description1.setTextColor(TaskScheduler.getInstance().getTextColor());
        negativeButton.setTextColor(TaskScheduler.getInstance().getButtonColor());
        positiveButton.setTextColor(TaskScheduler.getInstance().getButtonColor());
        return root;
    }

    @Override
    public void setupWindow(ActivityScopeAccredit dialog, OperationParam param) {
        StatusBarUtil.setTranslucentStatus(dialog);
        StatusBarUtil.setBarStyle(dialog, false, 0, false, 0);
        if (param.isFullScreen()) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Sticky immersive mode lets the hidden navigation bar reappear briefly on a swipe
                // instead of staying shown.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void updateLayoutWidth(ActivityScopeAccredit dialog, boolean immediate) {
        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Unlike createView, this passes the caller's immediate flag to the orientation-aware
            // width helper in ScreenUtils, still with the 0.9 factor.
            layoutParams.width = ScreenUtils.getOrientedScreenWidth(dialog, immediate, 0.9F);
            contentView.setLayoutParams(layoutParams);
        }
    }
}
