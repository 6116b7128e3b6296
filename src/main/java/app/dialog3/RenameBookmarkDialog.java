/*
 * Lets the user rename a video bookmark, which comes in as a Parcelable argument. Its current
 * name, or a time-based default, is shown fully selected with the keyboard up, and OK saves the
 * trimmed text. The save goes to MediaLibrary.updateBookmark and is announced on the EventBus as a
 * BookmarkEntry so other screens can update. The dialog draws its own rounded background and
 * forces white title text.
 */
package app.dialog3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.data.BookmarkEntry;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.library.MediaLibrary;

import theme.Theme;
import theme.ThemeManager;

import style.DialogStyles;

import util.AppHolder;
import util.DensityUtil;
import app.util.EditTextStyler;
import util.KeyboardUtil;

import bus.EventBus;

public class RenameBookmarkDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Bookmark restored from the arguments in onViewCreated; onClick changes and saves this
     * object.
     */
    private VideoBookmark bookmark;
    private EditText titleInput;

    public static RenameBookmarkDialog newInstance(VideoBookmark bookmark) {
        RenameBookmarkDialog dialog = new RenameBookmarkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", bookmark);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Drawable getDialogBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The background color comes from the play dialog color resource, with the same 12 dp
        // corners as the permission dialog.
        gradientDrawable.setColor(activity.getResources().getColor(R.color.play_dialog_background_color));
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(AppHolder.getInstance().getContext(), 12.0F));
        return gradientDrawable;
    }

    @Override
    protected int getSoftInputMode() {
        return 37;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Tagged titles are made white. The tag counts as handled even when the view is not a
        // TextView, so the base styling never runs for it.
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // The text is trimmed but not checked, so a blank entry saves an empty name; the
                // next time the dialog opens, TextUtils.isEmpty catches it and shows the default
                // bookmark title again.
                String name = titleInput.getText().toString().trim();
                bookmark.setName(name);
                MediaLibrary.updateBookmark(bookmark);
                EventBus.getDefault().post(BookmarkEntry.create(1, bookmark));
            // The OK case has no break and falls through here, so saving always ends with dismiss.
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookmark = getArguments().getParcelable("data");
        titleInput = (EditText) view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTheme(titleInput, DialogStyles.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        // Applied after the theme call, leaving white and the current theme color as the field's
        // final colors.
        EditTextStyler.applyColors(titleInput, Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getColor());
        String format = TimeFormatter.format(bookmark.getDuration());
        // A bookmark with an empty or null name shows the bookmark_title string, filled with its
        // duration as formatted by TimeFormatter.format.
        titleInput.setText(TextUtils.isEmpty(bookmark.getName()) ? activity.getString(R.string.bookmark_title, format) : bookmark.getName());
        Editable editAbleText = titleInput.getText();
        // Selecting the whole text lets the first keystroke replace the shown name.
        android.text.Selection.selectAll(editAbleText);
        MediaItemUtil.limitInputLength(titleInput, activity);
        KeyboardUtil.showKeyboard(titleInput, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
