/*
 * Dialog for typing or editing the lyrics of a media item and saving them to a lyric file. An
 * existing LyricSource, passed through BundleHelper, is read into text on a background executor
 * and posted back to the main thread to fill the input. Without a source the input starts empty
 * and shows an example hint. On OK the text is written on a thread pool. Only after a successful
 * write is the path handed to LrcLoader, and the outcome is reported by a toast on the main
 * thread.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import lyric.LyricSource;

import lyric.LyricFileWriter;
import lrc.LyricTextReader;

import app.library.BackgroundExecutor;

import loader.LrcLoader;

import concurrent.ThreadPool;

import app.util.BundleHelper;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.EditTextStyler;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.ToastUtil;
import util.ViewUtil;

import theme.Theme;

public class LrcEditDialog extends BaseDialog implements View.OnClickListener {
    private MediaItem mediaItem;
    private EditText lyricInput;
    private LyricSource lyric;

    /**
     * The media item is stored in the arguments as a Parcelable, while the lyric source goes
     * through BundleHelper and is read back in onCreateView.
     */
    public static LrcEditDialog newInstance(MediaItem mediaItem, LyricSource lyricTxt) {
        LrcEditDialog dialog = new LrcEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        BundleHelper.put("DialogLrcEdit_lyricText", lyricTxt);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The text is read off the main thread and then posted back, because applyLyricText touches
     * views.
     */
    private void loadLyricAsync(final LyricSource source) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = LyricTextReader.readText(source);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        applyLyricText(text);
                    }
                });
            }
        });
    }

    /**
     * Fills the input only when it is still empty, so a slow background read cannot overwrite
     * anything typed in the meantime. The example hint is set in the same branch, so it appears
     * whenever the loaded text is null or empty.
     */
    private void applyLyricText(String text) {
        if (TextUtils.isEmpty(this.lyricInput.getText())) {
            this.lyricInput.setText(text);
            this.lyricInput.setHint(((BaseActivity) this.activity).getString(R.string.add_lyric_hint)
                    + "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n[00:38.36]They told him\n[00:39.38]Don't you ever come around here\n[00:41.38]Don't wanna see your face\n[00:42.87]You better disappear\n[00:44.88]The fire's in their eyes\n[00:46.37]And their words are really clear\n[00:48.12]So beat it, just beat it");
            if (text != null && text.length() > 0) {
                // Posted so the cursor moves to the start after setText has taken effect, keeping
                // the first lines in view.
                this.lyricInput.post(new Runnable() {
                    @Override
                    public void run() {
                        LrcEditDialog.this.lyricInput.setSelection(0);
                    }
                });
            }
        }
    }

    /**
     * Landscape uses 80% of the screen height, portrait 70% of the screen width: a portrait width
     * of 1080 gives 756, and a landscape height of 1080 gives 864.
     */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        float widthMultiplier;
        if (ScreenUtils.isLandscape(configuration)) {
            widthMultiplier = 0.8f;
            return (int) (((float) ScreenUtils.getScreenHeight(this.activity)) * widthMultiplier);
        }
        widthMultiplier = 0.7f;
        return (int) (((float) ScreenUtils.getScreenWidth(this.activity)) * widthMultiplier);
    }

    @Override
    protected int getSoftInputMode() {
        // SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_ALWAYS_VISIBLE
        return 37;
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("dialogEditText".equals(obj)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getPrimaryTextColor());
            editText.setHintTextColor(theme.getSecondaryTextColor());
            // This light/dark hint color is set last, so it is the hint color that remains.
            editText.setHintTextColor(theme.isLightTheme() ? 1291845632 : 1308622847);
            // Transparent background; the border comes from the separate dialogEditTextBackground
            // tag.
            ViewUtil.setBackground(view, new ColorDrawable(0));
            return true;
        } else if ("dialogEditTextBackground".equals(obj)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // 1dp stroke with 2dp rounded corners, both converted to pixels for the view's
            // density.
            gradientDrawable.setStroke(DensityUtil.dp2px(view.getContext(), 1.0f), theme.isLightTheme() ? 637534208 : 1308622847);
            gradientDrawable.setCornerRadius((float) DensityUtil.dp2px(view.getContext(), 2.0f));
            ViewUtil.setBackground(view, gradientDrawable);
            return true;
        } else if ("dialogButton".equals(obj)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getThemeColor());
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getButtonPressedColor()));
            }
            // Returned even for views that are not TextViews, which then get no styling.
            return true;
        } else {
            return super.interpretTag(theme, obj, view);
        }
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_clear:
                this.lyricInput.setText("");
                break;
            case R.id.dialog_button_ok:
                final String input = EditTextStyler.getText(this.lyricInput, true);
                // Empty input is rejected with a toast and the dialog stays open.
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(this.activity, R.string.equalizer_edit_input_error, 0);
                    return;
                }
                // The dialog closes before the write, so the toast is the only feedback on the
                // save.
                dismiss();
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The path is derived from the item and its title. The write result picks
                        // the toast, and only a successful write passes the path to
                        // LrcLoader.setLyric.
                        final String path = LyricFileWriter.getLyricPath(mediaItem, mediaItem.getTitle());
                        final boolean success = LyricFileWriter.writeLyric(input, path);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ToastUtil.show(LrcEditDialog.this.activity, R.string.audio_editor_succeed);
                                    LrcLoader.setLyric(mediaItem, path);
                                } else {
                                    ToastUtil.show(LrcEditDialog.this.activity, R.string.save_lyric_failed);
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        if (getArguments() != null) {
            this.mediaItem = getArguments().getParcelable("music");
            this.lyric = (LyricSource) BundleHelper.get("DialogLrcEdit_lyricText", true);
        }
        View localView = paramLayoutInflater.inflate(R.layout.dialog_music_play_lrc_edit, null);
        localView.findViewById(R.id.dialog_button_clear).setOnClickListener(this);
        localView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        localView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.lyricInput = localView.findViewById(R.id.lrc_edit_input);
        // With a source the text arrives asynchronously. Without one, applyLyricText(null) runs at
        // once to set the hint on the empty input.
        if (this.lyric != null) {
            loadLyricAsync(this.lyric);
        } else {
            applyLyricText(null);
        }
        ((TextView) localView.findViewById(R.id.lrc_edit_title)).setText(this.lyric != null ? R.string.edit_lyric : R.string.add_lyric);
        return localView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests focus on every resume; together with the always-visible soft input mode this
        // brings up the keyboard on the input.
        this.lyricInput.requestFocus();
    }
}
