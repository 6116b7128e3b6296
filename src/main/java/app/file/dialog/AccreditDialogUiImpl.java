/*
 * Inflates the accredit dialog layout, themes its texts, background and buttons from the
 * TaskScheduler singleton, and sizes the content panel to the screen width minus a 32dp margin.
 * createView must run first, because it stores the panel in contentView; updateLayoutWidth later
 * resizes that panel and skips the work while it is still null. setupWindow works on the dialog's
 * window separately from the view, and it hides navigation only when the operation asks for full
 * screen.
 */
package app.file.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import media.video.hdplayer.videoplayer.R;

import theme.TaskScheduler;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.DensityUtil;

public class AccreditDialogUiImpl implements AccreditDialogUi {

    /**
     * Panel inflated by createView; it stays null until then, so width updates made before that
     * are ignored.
     */
    private View contentView;

    @Override
    public View createView(ActivityAccredit dialog, final Runnable positive, final Runnable negative) {
        View root = LayoutInflater.from(dialog).inflate(R.layout.dialog_accredit, null);
        contentView = root.findViewById(R.id.accreditLayout);
        TextView titleView = root.findViewById(R.id.accreditTitle);
        TextView description1 = root.findViewById(R.id.accreditTextFirst);
        TextView description2 = root.findViewById(R.id.accreditTextSecond);
        TextView hintView = root.findViewById(R.id.accreditTextThird);
        TextView positiveButton = root.findViewById(R.id.confirm);
        TextView negativeButton = root.findViewById(R.id.cancel);

        contentView.setBackground(TaskScheduler.getInstance().getDialogBackground());
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // For example, if getScreenWidth returns 1080 and dp2px returns 96, the panel is 984
        // pixels wide; the params are set back so the view picks up the change.
        layoutParams.width = ScreenUtils.getScreenWidth(dialog, 1.0F) - DensityUtil.dp2px(dialog, 32.0F);
        contentView.setLayoutParams(layoutParams);

        titleView.setTextColor(TaskScheduler.getInstance().getTitleColor());
        description1.setTextColor(TaskScheduler.getInstance().getTextColor());
        description2.setTextColor(TaskScheduler.getInstance().getTextColor());
        hintView.setTextColor(TaskScheduler.getInstance().getTextColor());
        positiveButton.setTextColor(TaskScheduler.getInstance().getButtonColor());
        negativeButton.setTextColor(TaskScheduler.getInstance().getButtonColor());

        // Each button only forwards to the caller's Runnable; nothing here dismisses the dialog.
        positiveButton.setOnClickListener(v -> {
            positive.run();
        });
        negativeButton.setOnClickListener(v -> {
            negative.run();
        });
        return root;
    }

    @Override
    public void setupWindow(ActivityAccredit dialog, OperationParam param) {
        StatusBarUtil.setTranslucentStatus(dialog);
        StatusBarUtil.setBarStyle(dialog, false, 0, false, 0);
        // Without the full-screen flag, only the translucent status bar styling above applies.
        if (param.isFullScreen()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void updateLayoutWidth(ActivityAccredit dialog, boolean immediate) {
        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Recomputes with the same formula as createView, so the panel follows the current
            // screen width.
            layoutParams.width = ScreenUtils.getScreenWidth(dialog, 1.0F) - DensityUtil.dp2px(dialog, 32.0F);
            contentView.setLayoutParams(layoutParams);
        }
    }
}
