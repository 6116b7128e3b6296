/*
 * Builds a right-edge info panel over the player: a fixed-width text block with the current item's
 * display name, path, formatted duration and size. It sits inside a full-screen frame that hides
 * the overlay when tapped. The text is read once, when the view is built.
 */
package video.extra;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import player.PlayerManager;
import util.DensityUtil;
import video.overlay.VideoOverlay;

/**
 * A side panel with the current video's details: name, path, length and size. A tap outside it
 * closes it.
 */
public class ExtraPanelController extends VideoOverlay {

    public ExtraPanelController(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected boolean isBusy() {
        return true;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        // The root fills the player, so a tap anywhere outside the info block lands here and hides
        // the panel.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        TextView info = new TextView(activity);
        info.setTextColor(0xffffffff);
        info.setBackgroundColor(0xe61c1c1c);
        int padding = DensityUtil.dp2px(activity, 16);
        info.setPadding(padding, padding, padding, padding);
        // With no current item the text stays empty.
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item != null) {
            info.setText(MediaItemUtil.getDisplayName(item) + "\n" + item.getPath() + "\n"
                    + TimeFormatter.format(item.getDuration()) + "\n" + TimeFormatter.formatSize(item.getSize()));
        }
        // 280dp wide and full height (-1 is MATCH_PARENT), at the end edge, which is the right
        // side in a left-to-right layout.
        root.addView(info, new FrameLayout.LayoutParams(DensityUtil.dp2px(activity, 280), -1, Gravity.END));
        return root;
    }
}
