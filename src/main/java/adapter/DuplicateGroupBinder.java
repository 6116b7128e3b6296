/*
 * Renders a DuplicateGroup as a card whose rows are rebuilt on every bind, one inflated row per
 * copy. The group's selected list and the app-wide SelectionManager are kept in step: a tap
 * removes the video from both or adds it to both, then stores a new list on the group. setActivity
 * must run before the first bind, because rows are inflated with the activity's inflater.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageRequest;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import app.media.util.MediaSetUtil;
import duplicate.DuplicateGroup;
import image.ImageLoader;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;
import video.overlay.SelectionManager;

/**
 * A group of duplicate videos as one card, a row per copy with a check mark. Checking a row puts
 * the video in the group's and the app's selection; the listener then hears the group.
 */
public class DuplicateGroupBinder implements ItemDelegate {

    public interface OnChangedListener {
        void onChanged(DuplicateGroup selectedGroup);
    }

    private BaseActivity activity;
    private OnChangedListener listener;

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_duplicate_group;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupported(Object item, int position) {
        return item instanceof DuplicateGroup;
    }

    @Override
    public void bindViewHolder(DelegateViewHolder holder, Object item, int position) {
        final DuplicateGroup group = (DuplicateGroup) item;
        ViewGroup container = (ViewGroup) holder.itemView;
        // The holder may be recycled from another group, so the old rows are dropped before new
        // ones are added.
        container.removeAllViews();
        // The colour is read once per bind, so the rows show the theme as it was at bind time.
        int textColor = ThemeManager.getInstance().getCurrentTheme().getTextColor();
        for (final MediaItem video : group.getItems()) {
            View row = activity.getLayoutInflater().inflate(R.layout.item_duplicate_video, container, false);
            ImageLoader.load((ImageView) row.findViewById(R.id.duplicate_video_frame),
                    new ImageRequest(video).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            TextView nameView = row.findViewById(R.id.duplicate_video_name);
            nameView.setText(MediaItemUtil.getDisplayName(video));
            nameView.setTextColor(textColor);
            ((TextView) row.findViewById(R.id.duplicate_video_size)).setText(TimeFormatter.formatSize(video.getSize()));
            final ImageView checkView = row.findViewById(R.id.duplicate_video_check);
            // Membership is tested with the selected list's contains, which relies on MediaItem
            // equals.
            checkView.setSelected(group.getSelected().contains(video));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works on a copy and stores it with setSelected, rather than changing the
                    // group's list in place.
                    List<MediaItem> selected = new ArrayList<>(group.getSelected());
                    // remove returns true when the video was already selected, and that result
                    // picks the deselect branch over the select branch.
                    if (selected.remove(video)) {
                        SelectionManager.getInstance().remove(video);
                    } else {
                        selected.add(video);
                        SelectionManager.getInstance().add(video);
                    }
                    group.setSelected(selected);
                    // Only this row's check is updated; the rest of the card stays as it is until
                    // the next bind.
                    checkView.setSelected(selected.contains(video));
                    if (listener != null) {
                        listener.onChanged(group);
                    }
                }
            });
            container.addView(row);
        }
    }
}
