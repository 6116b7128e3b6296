/*
 * Shows a track's file details and lets the user edit its title, album, artist and genre.
 * onCreateView reads the MediaItem from the arguments, fills the read-only path, duration, size
 * and date labels, and prefills the four edit fields. For network items the fields are disabled
 * and OK only closes. Saving a local item writes the new values into the MediaItem, then updates
 * the library and the player's copies on ThreadPool while the dialog closes at once. onDismiss
 * hides the keyboard for all four fields.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.ThemedEditDialog;

import media.video.hdplayer.videoplayer.R;

import app.audio.ItemBuilder;
import app.audio.PlaylistUpdater;
import app.library.MediaLibrary;
import app.media.MediaItemUtil;
import player.PlayerManager;
import theme.Theme;
import concurrent.ThreadPool;
import app.media.util.ColorUtil;
import util.DateUtil;
import app.util.EditTextStyler;
import util.KeyboardUtil;
import util.StringUtils;
import util.ToastUtil;
import util.ViewUtil;

public class MusicDetailDialog extends ThemedEditDialog implements View.OnClickListener {

    private EditText nameEdit;
    private EditText albumEdit;
    private EditText artistEdit;
    private EditText genreEdit;
    private MediaItem mediaItem;

    public static MusicDetailDialog newInstance(MediaItem mediaItem) {
        MusicDetailDialog detailDialog = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        detailDialog.setArguments(bundle);
        return detailDialog;
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("dialogEditText".equals(obj)) {
            EditText editText = (EditText) view;
            // Cursor and text colors follow the theme. The underline background is tinted with the
            // primary color while the field is focused and enabled, and with a fixed color in
            // every other state.
            MediaItemUtil.setCursorColor(editText, theme.getPrimaryColor());
            EditTextStyler.style(editText, theme.getHintColor(), theme.getPrimaryColor());
            Drawable wrap = androidx.core.graphics.drawable.DrawableCompat.wrap(view.getBackground());
            int[] focusedStates = {android.R.attr.state_focused, android.R.attr.state_enabled};
            androidx.core.graphics.drawable.DrawableCompat.setTintList(wrap, new ColorStateList(new int[][]{focusedStates, ColorUtil.STATE_DEFAULT}, new int[]{theme.getPrimaryColor(), -3355444}));
            ViewUtil.setBackground(view, wrap);
            return true;
        } else {
            return super.interpretTag(theme, obj, view);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other click, including cancel, and any click on a network item goes straight to the
        // dismiss at the end.
        if (!mediaItem.isNetworkItem() && view.getId() == R.id.dialog_button_ok) {
            String albumName = EditTextStyler.getText(albumEdit, true);
            final String mediaName = EditTextStyler.getText(nameEdit, true);
            String artistName = EditTextStyler.getText(artistEdit, true);
            String genreName = EditTextStyler.getText(genreEdit, true);

            // If any field is empty, an error toast is shown and the method returns before
            // dismiss, so the dialog stays open with the input intact.
            if (StringUtils.isEmpty(albumName) || StringUtils.isEmpty(mediaName) ||
                    StringUtils.isEmpty(artistName) || StringUtils.isEmpty(genreName)) {
                ToastUtil.show(this.activity, R.string.equalizer_edit_input_error);
                return;
            } else {
                // The item is changed in memory before the background work starts, so the library
                // update and the player updater both see the new values.
                mediaItem.setAlbum(albumName);
                mediaItem.setTitle(mediaName);
                mediaItem.setArtist(artistName);
                mediaItem.setGenre(genreName);

                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaLibrary.updateItems(ItemBuilder.toList(MusicDetailDialog.this.mediaItem));
                        // For each entry the player hands over, the updater copies the edited
                        // item's fields into it through copyFrom on the first argument from the
                        // second.
                        PlayerManager.getInstance().updateItem(MusicDetailDialog.this.mediaItem, new PlaylistUpdater.MediaItemUpdater() {
                            public void copyFields(MediaItem mediaItem, MediaItem mediaItem2) {
                                mediaItem.copyFrom(mediaItem2);
                            }

                            @Override
                            public void update(Object obj, Object obj2) {
                                this.copyFields((MediaItem) obj, (MediaItem) obj2);
                            }
                        });
                        ToastUtil.show(MusicDetailDialog.this.activity, R.string.audio_editor_succeed);
                    }
                });
            }
        }
        // Also reached after a valid save, so the dialog closes while the update may still be
        // running.
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.mediaItem = getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_detail, viewGroup, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(mediaItem.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(DateUtil.formatTime(mediaItem.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(Formatter.formatFileSize(getActivity(), mediaItem.getSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateUtil.format(mediaItem.getDateTaken(), "yyyy-MM-dd HH:mm"));
        nameEdit = (EditText) view.findViewById(R.id.music_edit_name);
        albumEdit = (EditText) view.findViewById(R.id.music_edit_album);
        artistEdit = (EditText) view.findViewById(R.id.music_edit_artist);
        genreEdit = (EditText) view.findViewById(R.id.music_edit_genre);
        nameEdit.setText(mediaItem.getTitle());
        albumEdit.setText(mediaItem.getAlbum());
        // An empty artist or genre shows the localized unknown label, so saving without touching
        // those fields writes that label into the item.
        String string = getResources().getString(R.string.text_unknown);
        artistEdit.setText(TextUtils.isEmpty(mediaItem.getArtist()) ? string : mediaItem.getArtist());
        genreEdit.setText(TextUtils.isEmpty(mediaItem.getGenre()) ? string : mediaItem.getGenre());
        if (mediaItem.isNetworkItem()) {
            nameEdit.setEnabled(false);
            albumEdit.setEnabled(false);
            artistEdit.setEnabled(false);
            genreEdit.setEnabled(false);
        } else {
            // Caps each editable field at 120 characters.
            EditTextStyler.setMaxLength(nameEdit, 120);
            EditTextStyler.setMaxLength(albumEdit, 120);
            EditTextStyler.setMaxLength(artistEdit, 120);
            EditTextStyler.setMaxLength(genreEdit, 120);
            // Places the cursor after the existing title so typing appends to it.
            if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
                nameEdit.setSelection(nameEdit.getText().length());
            }
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.requestFocus();
            // The keyboard is shown 500 ms later rather than during view creation.
            nameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(nameEdit, MusicDetailDialog.this.activity);
                }
            }, 500);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        KeyboardUtil.hideKeyboard(nameEdit, this.activity);
        KeyboardUtil.hideKeyboard(albumEdit, this.activity);
        KeyboardUtil.hideKeyboard(artistEdit, this.activity);
        KeyboardUtil.hideKeyboard(genreEdit, this.activity);
    }
}
