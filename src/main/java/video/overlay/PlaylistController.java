/*
 * Lists the play queue in a right-hand scroll panel, with one row per item and the current one in
 * a highlight colour. The rows are built once, in createView, from the player's list and current
 * index. Tapping a row starts playback at that index and hides the panel; tapping outside the list
 * also hides it.
 */
package video.overlay;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

import app.media.MediaItemUtil;
import player.PlayerManager;
import util.DensityUtil;

/**
 * The side panel listing the play queue; tapping an entry plays it.
 */
public class PlaylistController extends VideoOverlay {

    public PlaylistController(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected boolean isBusy() {
        return true;
    }

    @Override
    protected boolean isTouchBlocking() {
        return true;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(0xe61c1c1c);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // A raw list; each entry is cast to MediaItem when its row is built.
        List items = PlayerManager.getInstance().getPlayList();
        int current = PlayerManager.getInstance().getCurrentIndex();
        int padding = DensityUtil.dp2px(activity, 12);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of i, for use in the click listener.
            final int index = i;
            TextView entry = new TextView(activity);
            entry.setText(MediaItemUtil.getDisplayName((MediaItem) items.get(i)));
            // Compared with the index read above; if the current index matches no row, every row
            // is white.
            entry.setTextColor(i == current ? 0xff3d8bff : 0xffffffff);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at tap time, so the index applies to whatever list
                    // the player holds then.
                    PlayerManager.getInstance().play(PlayerManager.getInstance().getPlayList(), index, 1);
                    hide();
                }
            });
            list.addView(entry);
        }
        root.addView(scrollView, new FrameLayout.LayoutParams(DensityUtil.dp2px(activity, 280), -1, Gravity.END));
        return root;
    }
}
