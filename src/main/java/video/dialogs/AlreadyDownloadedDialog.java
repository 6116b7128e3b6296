/*
 * Shows a one-button dialog saying a video is already downloaded, and lets the user play it. The
 * URL is passed in the fragment arguments and read back in onViewCreated. loadData then leads to
 * loadInBackground, which loads the downloaded items and picks the one whose path equals that URL.
 * The OK handler reads the mediaItems and mediaItem fields that loadInBackground sets, so playing
 * depends on that load having finished.
 */
package video.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.ActivityNavigator;
import app.media.MediaItemUtil;

import app.media.util.MediaSetUtil;

import app.util.ListUtils;

import player.PlayerManager;

import files.MediaFileMover;

public class AlreadyDownloadedDialog extends BaseDialog {

    /**
     * Read from the "url" argument and compared against each downloaded item's path.
     */
    private String url;
    /**
     * Set to the downloaded item whose path equals url; stays null when nothing matches.
     */
    private MediaItem mediaItem;
    private List mediaItems = new ArrayList<>();

    /**
     * Stores the URL in a Bundle under "url", the key onViewCreated reads it back with.
     */
    public static AlreadyDownloadedDialog newInstance(String url) {
        AlreadyDownloadedDialog dialog = new AlreadyDownloadedDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from container are not applied to the root
        // view.
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
        }

        final TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        final TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
        dialog_title.setText(((BaseActivity) activity).getString(R.string.download));
        dialog_message.setText(R.string.video_is_download);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.play);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // mediaItems holds the initial empty list until loadInBackground replaces it, so an early
                // tap only closes the dialog.
                if (ListUtils.isEmpty(mediaItems)) {
                    return;
                }
                // Builds the play list from the download set, starting at mediaItem, then opens
                // the player screen with the full loaded list.
                PlayerManager.getInstance().play(MediaItemUtil.getPlayList(MediaSetUtil.createDownloadSet(activity), mediaItem));
                ActivityNavigator.open(activity, mediaItems, mediaItem);
            }
        });
        // Only the Play button is offered; the cancel button is hidden.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        // Runs loadInBackground, which fills mediaItems and mediaItem.
        loadData();
    }

    @Override
    protected Object loadInBackground(Object data) {
        mediaItems = MediaFileMover.loadDownloadedItems();
        // The loop never breaks, so if several items share the same path, the last match becomes
        // mediaItem.
        for (MediaItem item : (List<MediaItem>) mediaItems) {
            // TextUtils.equals treats two nulls as equal. With no "url" argument, any item whose
            // getPath is null matches.
            if (TextUtils.equals(item.getPath(), this.url)) {
                this.mediaItem = item;
            }
        }
        return mediaItems;
    }
}
