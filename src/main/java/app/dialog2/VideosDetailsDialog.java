/*
 * Shows how many videos a list holds and their combined size. newInstance stores the list as
 * parcelables. onCreateView reads it back, fills both text views and then applies the current
 * theme. The OK button dismisses, and the cancel button is hidden.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import theme.Theme;
import theme.ThemeManager;

public class VideosDetailsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Filled from the arguments in onCreateView, and null when there are no arguments.
     */
    private ArrayList videos;

    public static VideosDetailsDialog newInstance(ArrayList videos) {
        VideosDetailsDialog dialog = new VideosDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("videos", videos);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_videos_details, container, false);

        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);

        TextView countTextView = (TextView) contentView.findViewById(R.id.tv_videos_count2);
        TextView sizeTextView = (TextView) contentView.findViewById(R.id.tv_videos_size2);

        // Without arguments both texts keep their layout defaults, and the theme is still applied.
        if (getArguments() != null) {
            videos = getArguments().getParcelableArrayList("videos");
            // The count is passed as a string, so three videos fill the format with "3".
            countTextView.setText(getString(R.string.video_list_videos_count, "" + videos.size()));
            // getTotalSize is called twice, once for the formatted size and once for the raw
            // number. A total of 2048 fills the second placeholder with "2048".
            sizeTextView.setText(getString(R.string.videos_details_size,
                    TimeFormatter.formatSize(MediaItemUtil.getTotalSize(videos)), "" + MediaItemUtil.getTotalSize(videos)));
        }
        ThemeManager.getInstance().applyTheme(contentView, this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public boolean interpretTag(Theme theme, Object key, View preInflate) {
        // Only TextViews keyed "dialogView" take the theme's text color; other tags fall to the
        // base class.
        if ("dialogView".equals(key) && preInflate instanceof TextView) {
            ((TextView) preInflate).setTextColor(theme.getTextColor());
            return true;
        }

        return super.interpretTag(theme, key, preInflate);
    }
}
