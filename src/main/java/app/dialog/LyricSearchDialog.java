/*
 * Offers lyric actions for one track: search online with an editable query, open the lyric list,
 * reset a stored lyric, or edit or add lyrics. onCreateView prefills the query with the track
 * title and starts a LyricRequestManager load with this dialog as listener. onLyricResult then
 * reveals the edit button and keeps the source only for result types 0 and 5. Every click
 * dismisses the dialog before acting.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.ThemedEditDialog;

import media.video.hdplayer.videoplayer.R;

import loader.LrcLoader;
import app.lyric.request.LyricRequest;
import app.lyric.request.LyricRequestListener;
import app.lyric.request.LyricRequestManager;
import lyric.LyricSource;
import theme.Theme;
import util.DrawableUtil;
import app.util.EditTextStyler;
import util.ToastUtil;
import util.ViewUtil;

public class LyricSearchDialog extends ThemedEditDialog implements View.OnClickListener, LyricRequestListener {

    private EditText searchEdit;
    private TextView editButton;
    private MediaItem mediaItem;
    /**
     * Kept only from a load result of type 0 or 5; otherwise null, and LrcEditDialog then receives
     * null.
     */
    private LyricSource editSource;

    public static LyricSearchDialog newInstance(MediaItem mediaItem) {
        LyricSearchDialog lyricSearchDialog = new LyricSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        lyricSearchDialog.setArguments(bundle);
        return lyricSearchDialog;
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("dialogButton".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getPrimaryColor());
                // A selector with no resting color over the ripple color gives the button touch
                // feedback to match its primary text color.
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getRippleColor()));
            }
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                ActivityLyricList.start(this.activity, mediaItem);
                break;
            case R.id.dialog_button_search_edit:
                dismiss();
                LrcEditDialog.newInstance(mediaItem, editSource).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.id.lrc_search_reset:
                LrcLoader.setLyric(mediaItem, null);
                break;
            case R.id.dialog_button_search_online:
                // An empty query only shows an error toast; the dialog is already dismissed, so
                // retrying means reopening it.
                String trimmedText = EditTextStyler.getText(searchEdit, false);
                if (TextUtils.isEmpty(trimmedText)) {
                    ToastUtil.show(this.activity, R.string.equalizer_edit_input_error, 0);
                    break;
                } else {
                    ActivityLrcNetSearch.start(this.activity, this.mediaItem, trimmedText);
                    break;
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.mediaItem = getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View findViewById = view.findViewById(R.id.lrc_search_reset);
        // Reset is offered only when a lyric path is stored and does not start with "NONE".
        if (mediaItem.getLrcPath() == null || mediaItem.getLrcPath().startsWith("NONE")) {
            findViewById.setVisibility(View.GONE);
        } else {
            findViewById.setOnClickListener(this);
        }
        editButton = (TextView) view.findViewById(R.id.dialog_button_search_edit);
        // Stays hidden until onLyricResult reports the load, since its label and target depend on
        // that result.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        searchEdit = (EditText) view.findViewById(R.id.edittext);
        searchEdit.setText(mediaItem.getTitle());
        // Selecting the whole title lets the first keystroke replace it.
        Selection.selectAll(searchEdit.getText());
        // Started after editButton is assigned, so whenever the result arrives the button exists
        // to update.
        LyricRequestManager.load(new LyricRequest(mediaItem), this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchEdit.requestFocus();
    }

    @Override
    public void onLyricRequest(LyricRequest lyricRequest) {

    }

    @Override
    public void onLyricResult(LyricRequest lyricRequest, LyricSource lyricSource) {
        if (editButton != null) {
            // Types 0 and 5 are an existing lyric to edit; any other type labels the button "add"
            // and leaves editSource unchanged.
            if (lyricSource.getType() != 0 && lyricSource.getType() != 5) {
                editButton.setText(R.string.add);
            } else {
                editButton.setText(R.string.equalizer_edit);
                editSource = lyricSource;
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean canHandle(LyricRequest lyricRequest) {
        // Accepts every request, so any load result reaches this dialog.
        return true;
    }

}
