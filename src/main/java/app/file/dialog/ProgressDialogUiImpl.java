/*
 * Builds and drives the file-operation progress dialog: createView inflates the layout, caches its
 * progress bar, texts and panels in fields, themes them from TaskScheduler and wires the two
 * buttons to the caller's actions. Later calls to updateProgress, updateLayoutWidth and the footer
 * toggles work on those cached views, so they must follow createView; the bar, width and toggle
 * calls skip quietly while their views are still null. updateProgress also closes the dialog,
 * either on a minus-one pair or once the count reaches the total.
 */
package app.file.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import media.video.hdplayer.videoplayer.R;

import java.text.NumberFormat;

import theme.TaskScheduler;
import util.DensityUtil;
import util.ScreenUtils;
import util.StatusBarUtil;

public class ProgressDialogUiImpl implements ProgressDialogUi {

    /**
     * Whole-percent formatter, configured in the constructor; its output follows the default
     * locale.
     */
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    private View progressContainer;
    private View headerView;
    private View footerView;
    private ProgressBar progressBar;
    private TextView titleText;
    private TextView messageText;
    private TextView confirmButton;

    public ProgressDialogUiImpl() {
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public View createView(final DialogProgress dialog, OperationParam param, final Runnable action1, final Runnable action2) {
        View root = LayoutInflater.from(dialog).inflate(R.layout.dialog_file_progress, null);
        progressContainer = root.findViewById(R.id.dialogLayout);
        headerView = root.findViewById(R.id.progressLayout);
        footerView = root.findViewById(R.id.messageLayout);
        progressBar = root.findViewById(R.id.progressBar);
        titleText = root.findViewById(R.id.progressPercent);
        messageText = root.findViewById(R.id.progressCount);
        TextView titleLabel = root.findViewById(R.id.title);
        TextView messageLabel = root.findViewById(R.id.message);
        TextView cancelButton = root.findViewById(R.id.cancel);
        // The cancel button runs action2 and the confirm button runs action1.
        cancelButton.setOnClickListener(v -> action2.run());
        confirmButton = root.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(v -> action1.run());
        progressContainer.setBackground(TaskScheduler.getInstance().getDialogBackground());
        ViewGroup.LayoutParams progressParams = progressContainer.getLayoutParams();
        progressParams.width = ScreenUtils.getScreenWidth(dialog, 1.0F) - DensityUtil.dp2px(dialog, 32.0F);
        progressContainer.setLayoutParams(progressParams);
        titleText.setTextColor(TaskScheduler.getInstance().getTextColor());
        messageText.setTextColor(TaskScheduler.getInstance().getTextColor());
        titleLabel.setTextColor(TaskScheduler.getInstance().getTitleColor());
        messageLabel.setTextColor(TaskScheduler.getInstance().getTextColor());
        cancelButton.setTextColor(TaskScheduler.getInstance().getButtonColor());
        confirmButton.setTextColor(TaskScheduler.getInstance().getButtonColor());
        // A missing themed drawable keeps the layout's own progress drawable.
        Drawable progressDrawable = TaskScheduler.getInstance().getProgressDrawable();
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(progressDrawable);
        }
        return root;
    }

    @Override
    public void setupWindow(DialogProgress dialog, OperationParam param) {
        StatusBarUtil.setTranslucentStatus(dialog);
        StatusBarUtil.setBarStyle(dialog, false, 0, false, 0);
        if (param.isFullScreen()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(4098);
            }
        }
    }

    @Override
    public void updateLayoutWidth(DialogProgress dialog, boolean immediate) {
        if (progressContainer != null) {
            ViewGroup.LayoutParams progressParams = progressContainer.getLayoutParams();
            progressParams.width = ScreenUtils.getScreenWidth(dialog, 1.0F) - DensityUtil.dp2px(dialog, 32.0F);
            progressContainer.setLayoutParams(progressParams);
        }
    }

    @Override
    public void updateProgress(DialogProgress dialog, int current, int total) {
        // Both values at -1 act as a close signal and skip every view update.
        if (current == -1 && total == -1) {
            dialog.finish();
            return;
        }
        // A zero total is ignored entirely, which also keeps the ratio below from dividing by
        // zero.
        if (total != 0 && progressBar != null) {
            // Reaching the total finishes the dialog, but the views are still updated with the
            // final count below.
            if (current >= total) {
                dialog.finish();
            }
            progressBar.setProgress(current);
            progressBar.setMax(total);
            // For example, current 1 and total 4 show "1/4" here and, in an English locale, "25%"
            // in bold as the title text.
            messageText.setText(String.format("%1$d/%2$d", current, total));
            if (percentFormat != null) {
                String percentage = percentFormat.format(current / (double) total);
                SpannableString ss = new SpannableString(percentage);
                // The bold span covers the whole percentage string.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 33);
                titleText.setText(ss);
            } else {
                titleText.setText("");
            }
        }
    }

    @Override
    public void showFooterButtons() {
        // The header field doubles as the check that createView has run; the footer and confirm
        // fields are set in that same call.
        if (headerView != null) {
            // Swaps the progress panel out for the message panel and reveals the confirm button.
            headerView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFooterButtons() {
        if (headerView != null) {
            // Reverse of showFooterButtons: the progress panel comes back, and the message panel
            // and confirm button are hidden.
            headerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }
}
