/*
 * Lists downloaded media vertically with duration, size and a playback-progress bar, and adds a
 * multi-select edit mode driven by events. Selection lives in the shared DownloadQueue singleton:
 * holders add or remove items, and the queue calls onCountChanged as a CountListener, which
 * recomputes allSelected and broadcasts a SelectionStateEvent. A long press dispatches a
 * SelectionEvent with index 1, and such events set or clear editMode in onCustomEvent; a reload
 * that comes back empty also leaves edit mode. Reloads follow DownloadChangeEvent and
 * PlaybackFilter, and the listener registered in initViews is removed in onDestroyView.
 */
package download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.dialog2.VideoMenuDialog;
import app.download.DownloadQueue;
import event.DownloadChangeEvent;
import app.event.SelectionEvent;
import event.SelectionStateEvent;
import app.event.PlaybackFilter;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import app.media.VideoPreferences;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.util.ListUtils;
import util.ToastUtil;

import image.ImageLoader;
import app.image.ImageRequest;

import player.PlayerManager;

import files.MediaFileMover;

public class DownloadProgressFragment extends BaseFragment implements DownloadQueue.CountListener {

    private RecyclerView recyclerView;
    private DownloadProgressAdapter adapter;
    private List items;
    private View emptyView;
    /**
     * True while rows show checkboxes instead of the more button; set from SelectionEvent and
     * cleared by an empty reload.
     */
    private boolean editMode;
    /**
     * Whether every loaded item is selected; in bind it checks a row's checkbox even when that
     * item is not in the queue.
     */
    private boolean allSelected;

    public static DownloadProgressFragment newInstance() {
        return new DownloadProgressFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_progress_layout;
    }

    @Override
    protected Object loadInBackground(Object context) {
        return MediaFileMover.loadDownloadedItems();
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadProgressAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        // Registers for selection-count callbacks so onCountChanged can keep allSelected
        // in step with the queue's selection.
        DownloadQueue.getInstance().addListener(this);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the singleton so it no longer calls back into a fragment whose views
        // are gone.
        DownloadQueue.getInstance().removeListener(this);
    }

    @Override
    protected void onDataLoaded(Object context, Object data) {
        items = (List) data;
        if (ListUtils.isEmpty(items)) {
            emptyView.setVisibility(View.VISIBLE);
            // Nothing left to select, so leave edit mode
            if (editMode) {
                // Clears allSelected through onCountChanged(0), since a count of 0 always yields
                // false, then announces that index 1 left edit mode.
                editMode = false;
                onCountChanged(0);
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 1));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is updated last, after editMode may have been reset, so rows bind with the
        // current mode.
        adapter.setItems(items);
    }

    public class DownloadProgressAdapter extends RecyclerView.Adapter<DownloadProgressHolder> {

        private List items;

        public void setItems(List items) {
            // Stores the reference without copying; the whole list is redrawn on every load.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public DownloadProgressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DownloadProgressHolder(LayoutInflater.from(activity).inflate(R.layout.layout_video_list_item_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadProgressHolder holder, int position) {
            holder.bind((MediaItem) items.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }
    }

    public class DownloadProgressHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ThemeListener {

        ImageView moreButton;
        TextView nameView;
        TextView sizeView;
        TextView timeView;
        TextView dateView;
        ImageView frameView;
        ProgressBar progressBar;
        ImageView selectorView;
        private MediaItem item;

        public DownloadProgressHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.image_more);
            nameView = view.findViewById(R.id.tv_video_name);
            dateView = view.findViewById(R.id.tv_video_date);
            timeView = view.findViewById(R.id.tv_video_time);
            sizeView = view.findViewById(R.id.tv_video_size);
            frameView = view.findViewById(R.id.image_video_frame);
            progressBar = view.findViewById(R.id.progressbar);
            selectorView = view.findViewById(R.id.image_video_selector);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            moreButton.setOnClickListener(this);
            selectorView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(view, this);
        }

        public void bind(MediaItem item) {
            this.item = item;
            nameView.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(item));
            // The size column is hidden but keeps its space; the size text goes into dateView
            // instead.
            sizeView.setVisibility(View.INVISIBLE);
            // The value from getDuration() is treated as the duration here and in the progress
            // calculation below.
            int time = item.getDuration();
            // A duration of 0 or below shows the unknown string.
            timeView.setText(time > 0 ? TimeFormatter.format(time) : getString(R.string.text_unknown));
            dateView.setText(item.getSize() > 0 ? TimeFormatter.formatSize(item.getSize()) : getString(R.string.text_unknown));

            // Playback progress in percent of the duration
            int position = item.getFileType();
            // The bar appears only with a positive duration, a positive position and the
            // resume-status preference switched on.
            if (time > 0 && position > 0 && VideoPreferences.getInstance().isResumeStatusOpen()) {
                progressBar.setVisibility(View.VISIBLE);
                // Integer percent: position 30 with duration 120 gives 30*100/120 = 25; the
                // multiplication happens first, so position times 100 must fit in an int.
                progressBar.setProgress(position * 100 / item.getDuration());
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Edit mode swaps the more button for the selection checkbox.
            selectorView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            // A row is checked when everything is selected or the queue already holds this item,
            // so recycled rows rebind to the queue's state.
            selectorView.setSelected(allSelected || DownloadQueue.getInstance().getMediaItems().contains(item));
            ImageLoader.load(frameView, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_more) {
                // The more button opens the item menu with the download set and the full list, and
                // skips the play and select handling below.
                VideoMenuDialog.newInstance(MediaSetUtil.createDownloadSet(activity), item, items).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            }
            // Outside edit mode a tap plays the download list from this item; inside it the tap
            // toggles this item in the queue.
            if (!editMode) {
                PlayerManager.getInstance().setPlaylistName(MediaSetUtil.createDownloadSet(activity).getName());
                ActivityNavigator.open(activity, items, item);
            } else {
                // The checkbox's own selected state decides whether this tap adds or removes,
                // keeping it and the queue in step.
                if (selectorView.isSelected()) {
                    selectorView.setSelected(false);
                    DownloadQueue.getInstance().removeMediaItem(item);
                } else {
                    selectorView.setSelected(true);
                    DownloadQueue.getInstance().addMediaItem(item);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (editMode) {
                // Already in edit mode: the press is consumed without changing the selection.
                return true;
            }
            selectorView.setSelected(true);
            DownloadQueue.getInstance().addMediaItem(item);
            // Selects the pressed item first, then announces edit mode for index 1.
            AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 1));
            // Returning true consumes the long press so no click follows.
            return true;
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof DownloadChangeEvent) {
            loadData();
        } else if (event instanceof SelectionEvent) {
            // Only index 1 events concern this fragment; other indexes are ignored.
            if (((SelectionEvent) event).getIndex() != 1) {
                return;
            }
            // Entering edit mode with nothing loaded is refused with a toast, and editMode stays
            // unchanged.
            if (ListUtils.isEmpty(items) && ((SelectionEvent) event).isEditMode()) {
                ToastUtil.show(activity, R.string.video_download_no_video);
                return;
            }
            editMode = ((SelectionEvent) event).isEditMode();
            if (!editMode) {
                // Leaving edit mode drops the whole selection.
                DownloadQueue.getInstance().clearMediaItems();
            }
            // Events can arrive before initViews has created the adapter.
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        } else if (event instanceof SelectionStateEvent) {
            if (((SelectionStateEvent) event).getIndex() != 1) {
                return;
            }
            // Only state changes marked as coming from the user are applied here.
            if (!((SelectionStateEvent) event).isFromUser()) {
                return;
            }
            // When the requested state equals the current one, nothing changes and no redraw
            // happens.
            if (allSelected == ((SelectionStateEvent) event).isAllSelected()) {
                return;
            } else {
                allSelected = ((SelectionStateEvent) event).isAllSelected();
                if (allSelected) {
                    // Selecting all hands the whole loaded list to the queue.
                    DownloadQueue.getInstance().setMediaItems(items);
                } else {
                    DownloadQueue.getInstance().clearMediaItems();
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter playbackFilter) {
        if (playbackFilter.isNotNoneMode()) {
            loadData();
        }
    }

    @Override
    public void onCountChanged(int count) {
        // All selected only when the count equals the list size and is positive: 5 of 5 gives
        // true, 4 of 5 gives false, 0 of 0 gives false.
        allSelected = ListUtils.size(items) == count && count > 0;
        // Broadcasts the recomputed state for index 1 so other listeners can update.
        AudioController.getInstance().dispatchCustomEvent(SelectionStateEvent.create(allSelected, 1, false));
    }
}
