/*
 * Shows one text field for naming a playlist. On OK it either renames the given set or creates a
 * new one, then may add items to it or hand it to a follow-up screen. The factory methods choose
 * the mode and list type through the argument bundle. newCreateInstance also parks a list in
 * BundleHelper under "DialogNewPlayList", which onCreateView takes into existingNames and
 * onSaveInstanceState puts back. onClick validates the name, writes through MediaLibrary and
 * notifies AudioController before dismissing.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.data.MediaSetPair;
import app.library.MediaLibrary;
import app.media.MediaItemUtil;
import app.util.BundleHelper;
import util.KeyboardUtil;
import util.ToastUtil;

public class NewPlaylistDialog extends BaseDialog implements View.OnClickListener {
    /** 0: create, 1: rename, 2: create and add the given items, 3: create only */
    private int target;

    /**
     * Passed to MediaLibrary for name checks, creation and renaming. The value 0 also selects the
     * music branches in onClick.
     */
    private int listType;
    private EditText editText;
    /**
     * Only newRenameInstance supplies it, and the rename path dereferences it, so target 1 needs
     * that factory.
     */
    private MediaSet mediaSet;
    /**
     * Holds the list parked by newCreateInstance. In target 2 its entries are what gets added to
     * the new set, and it may be null when another factory was used.
     */
    private List existingNames;

    public static NewPlaylistDialog newInstance(int type, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        args.putInt("target", type);
        dialog.setArguments(args);
        return dialog;
    }

    public static NewPlaylistDialog newRenameInstance(MediaSet mediaSet, int type, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle args = new Bundle();
        args.putInt("target", type);
        args.putInt("listType", listType);
        args.putParcelable("set", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    public static NewPlaylistDialog newCreateInstance(List names, int type, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle data = new Bundle();
        // The list goes into BundleHelper, not into data, so it never travels in the fragment's
        // argument parcel.
        BundleHelper.put("DialogNewPlayList", names);
        data.putInt("target", type);
        data.putInt("listType", listType);
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // The name is trimmed before both checks, so a name of only spaces counts as
                // empty.
                String newlistName = editText.getText().toString().trim();
                if (newlistName.isEmpty()) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                }
                
                // A name already used in the same list type is rejected with a toast, and the
                // dialog stays open.
                if (MediaLibrary.isNameExists(newlistName, listType)) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                
                if (1 == target) {
                    // Copying the set before the rename lets the dispatched MediaSetPair carry
                    // both the old and the new state.
                    MediaSet oldMediaSet = new MediaSet();
                    oldMediaSet.copyFrom(mediaSet);
                    MediaLibrary.renameSet(listType, mediaSet, newlistName);
                    mediaSet.setName(newlistName);
                    ToastUtil.show(activity, R.string.rename_success);
                    AudioController.getInstance().dispatchCustomEvent(new MediaSetPair(oldMediaSet, mediaSet));
                } else {
                    MediaSet newMediaSet = MediaLibrary.createPlaylist(newlistName, listType);
                    if (2 == target) {
                        if (listType == 0) {
                            boolean result = MediaLibrary.addToSet(existingNames, newMediaSet);
                            ToastUtil.show(activity, result ? R.string.succeed : R.string.list_contains_music);
                        } else {
                            // For other list types addToSet returns the number added. 0 shows
                            // list_contains_video, 1 shows the single-item text, and 3 shows the
                            // multi-item text formatted with 3.
                            int number = 0;
                            if (existingNames != null) {
                                number = MediaLibrary.addToSet(newMediaSet.getId(),
                                        existingNames);
                            }
                            String tips = number != 0 ? getResources().getString(
                                    number > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, number) : getResources().getString(R.string.list_contains_video);
                            ToastUtil.show(activity, tips);
                        }
                        if (activity instanceof ActivityEdit) {
                            ((ActivityEdit) activity).resetSelection();
                        }
                    } else if (0 == target) {
                        KeyboardUtil.hideKeyboard(editText, activity);
                        if (activity instanceof ActivityPlaylistSelect) {
                            ((ActivityPlaylistSelect) activity).selectPlaylist(newMediaSet);
                        } else {
                            // Outside ActivityPlaylistSelect, the matching select screen opens 100
                            // ms later from the clicked view, after the keyboard-hide call above.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listType == 0) {
                                        ActivityMusicSelect.start2(activity, newMediaSet);
                                    } else {
                                        ActivityAddMediaToPrivacy.start(activity, newMediaSet);
                                    }
                                }
                            }, 100);
                        }
                    } else if (3 == target) {
                        KeyboardUtil.hideKeyboard(editText, activity);
                    }
                }
                // Runs after every successful rename or create, and the fall-through below then
                // dismisses. Validation failures and clicks on unknown views return earlier, so
                // they never dismiss.
                AudioController.getInstance().notifyMusicListChanged();
            case R.id.dialog_button_cancel: // no break.
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            target = getArguments().getInt("target", 0);
            listType = getArguments().getInt("listType", 0);
            mediaSet = getArguments().getParcelable("set");
        }
        // Read outside the arguments check, so the parked list is fetched even when no arguments
        // were set.
        existingNames = (List) BundleHelper.get("DialogNewPlayList", true);
        View contentView = inflater.inflate(R.layout.dialog_new_playlist, null);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        editText = contentView.findViewById(R.id.new_playlist_edittext);
        MediaItemUtil.limitInputLength(editText, activity);
        KeyboardUtil.showKeyboard(editText, activity);
        if (1 == target) {
            TextView tv_title = contentView.findViewById(R.id.new_playlist_title);
            tv_title.setText(R.string.list_rename);
            editText.setText(mediaSet.getName());
        } else  {
            // Picks the lowest free suffix. If the list type already has "<new_list text> 1" and
            // "<new_list text> 2", index stops at 3.
            List<MediaSet> allNames = MediaLibrary.queryPlaylists(listType, true, false);
            List<String> names = new ArrayList<String>(allNames.size());
            for (MediaSet set : allNames) {
                names.add(set.getName());
            }
            String prefixWord = ((BaseActivity) activity).getString(R.string.new_list);
            prefixWord += " ";
            int index = 1;
            while (names.contains(prefixWord + index)) {
                index++;
            }
            String defaultName = prefixWord + index;
            editText.setText(defaultName);
        }
        // Selecting all the text lets the first keystroke replace the prefilled name.
        Selection.selectAll(editText.getText());

        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(editText, activity);
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts existingNames back under the key onCreateView reads, so a recreated dialog can
        // fetch it again.
        BundleHelper.put("DialogNewPlayList", existingNames);
    }
}
