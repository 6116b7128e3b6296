/*
 * Dialog showing a progress bar with a matching percentage label; onCreateView inflates the
 * layout, binds both views and applies the current theme, after which the owner pushes values
 * through updateProgress.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import theme.Theme;
import theme.ThemeManager;
import com.prisario.music.activity.base.BaseDialog;
import media.video.hdplayer.videoplayer.R;

public class CutProgressDialog extends BaseDialog {


    private ProgressBar progressBar;
    private TextView progressText;

    public static CutProgressDialog newInstance() {
        return new CutProgressDialog();
    }

    /**
     * Sets label and bar to the same value, e.g. 42 gives "42%" and bar progress 42; both fields
     * are assigned in onCreateView, so this must not be called before the view exists.
     */
    public void updateProgress(int i) {
        this.progressText.setText(i + "%");
        this.progressBar.setProgress(i);
    }

    /**
     * Views tagged "dialogView" that are TextViews take the theme's dialog text color; other tags
     * or view types fall through to the base handling.
     */
    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("dialogView".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
                return true;
            }
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.video_dialog_cut_progress, viewGroup, false);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        this.progressText = (TextView) inflate.findViewById(R.id.text);
        ThemeManager.getInstance().applyTheme(inflate, this);
        return inflate;
    }
}
