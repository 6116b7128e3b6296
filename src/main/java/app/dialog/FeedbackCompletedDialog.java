/*
 * Acknowledgement dialog with a single OK button. Pressing OK closes the dialog and finishes the
 * host activity.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

public class FeedbackCompletedDialog extends BaseDialog {
    public static FeedbackCompletedDialog newInstance() {
        return new FeedbackCompletedDialog();
    }

    @Override
    protected float getWidthRatio() {
        return 0.7f;
    }

    /**
     * Dismisses first, then finishes the host, which must be a BaseActivity.
     */
    private void dismissAndFinish(View view) {
        dismiss();
        ((BaseActivity) activity).finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_feedback_completed, null);
        // The layout's cancel button is hidden, leaving OK as the only action.
        inflate.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> dismissAndFinish(v));
        return inflate;
    }
}
