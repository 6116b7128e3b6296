/*
 * Drives a compact player strip: a looping pager of queue entries showing title, artist and art,
 * plus play/pause, a progress bar, a queue button and a close button. The items list is rebuilt
 * from PlayerManager's playlist, in shuffle order when the play mode shuffles, and the inner
 * adapter reads it by page position. Bus events for list, state, track, progress and mode changes
 * keep the views in step. initViews replays each handler once with the player's current state. A
 * user swipe maps the shown page back to a playlist index and plays it.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.dialog.QueueDialog;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;

import app.media.util.AdHelper;
import app.media.util.ColorUtil;
import util.StringUtils;

import app.media.util.MediaSetUtil;
import app.audio.AudioController;
import app.audio.ItemBuilder;
import app.customevent.QueueRefreshEvent;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import bus.Subscribe;
import image.ImageLoader;
import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import playback.PlayModeChangedEvent;
import app.player.PlayLists;
import player.PlayerManager;
import theme.Theme;
import theme.ThemeManager;
import app.util.ClickGuard;
import util.DrawableUtil;
import util.ViewUtil;

public class MainControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {
    private LoopViewPager pager;
    private ImageView playPauseView;
    private ProgressBar progressBar;
    /**
     * Pager contents shared with ControlPagerAdapter. After a rebuild it is never empty, because
     * an empty playlist gets a default placeholder. A two-item list is stored twice.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private ControlPagerAdapter pagerAdapter;
    /**
     * True when items follows the shuffle order. onModeChanged compares against it so the pages
     * are rebuilt only when shuffling is switched on or off.
     */
    private boolean listMode;
    /**
     * Last item the player reported. scrollToCurrentItem uses it to find the item's page when the
     * player's index does not line up with items.
     */
    private MediaItem currentItem;

    public static Fragment newInstance() {
        return new MainControlFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_control;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before the replay calls below so scrollToCurrentItem already has an item to search
        // for.
        currentItem = PlayerManager.getInstance().getCurrentItem();
        listMode = PlayerManager.getInstance().getPlayMode().isShuffle();
        pager = (LoopViewPager) rootView.findViewById(R.id.main_control_pager);

        pagerAdapter = new ControlPagerAdapter(inflater);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        View mainList = rootView.findViewById(R.id.main_list);
        mainList.setOnClickListener(this);
        View closeButton = rootView.findViewById(R.id.main_close);
        closeButton.setOnClickListener(this);
        playPauseView = rootView.findViewById(R.id.main_play_pause);
        playPauseView.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.main_music_progress);

        // The handlers are called directly here, after every view field is assigned, because they
        // write to pager, progressBar and playPauseView. The list rebuild goes first so the later
        // scroll and rebinding find pages.
        onMusicListChanged(PlaybackFilter.create(0, -9));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onModeChanged(PlayModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
    }

    /**
     * Moves the pager to the playing item without animation. In order mode the player's index is
     * the page index. In shuffle mode with order [2, 0, 1] and player index 0, page 0 holds
     * playlist entry 2, so the indexOf lookup yields page 1. An index outside items skips the
     * lookup and is passed on unchanged.
     */
    private void scrollToCurrentItem() {
        int currentIndex = PlayerManager.getInstance().getCurrentIndex();
        // The player's index points at another item in the pager list, so look the item up
        if (currentIndex >= 0
                && currentIndex < items.size()
                && !items.get(currentIndex).equals(currentItem)) {
            currentIndex = items.indexOf(currentItem);
        }
        pager.setCurrentItem(currentIndex, false);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Theme hook for tagged views. The strip background shade depends on whether the theme is
        // light, and tagged icons get the theme icon color at 80 percent alpha.
        if ("playControllerLayout".equals(tag)) {
            view.setBackgroundColor(theme.isLight() ? 0x0D000000 : 0x1A000000);
            return true;
        } else if ("control_icon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(ColorUtil.withAlpha(theme.getIconColor(), 0.8f));
                // Only clickable icons get an accent-colored pressed selector as background.
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view,
                            DrawableUtil.createSelector(0, theme.getAccentColor()));
                }
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_list) {
            // ClickGuard throttles repeated taps so the queue dialog is not opened twice.
            if (ClickGuard.isAllowed()) {
                QueueDialog.newInstance().show(getParentFragmentManager(), null);
            }
        } else if (id == R.id.main_play_pause) {
            PlayerManager.getInstance().togglePlay();
        } else if (id == R.id.main_close) {
            // Closing clears the list type, marks the stop as requested, stops audio and only then
            // releases the player.
            PlayerManager.getInstance().setListType(PlayLists.none());
            AudioController.getInstance().setStopRequested(true);
            AudioController.getInstance().stop();
            PlayerManager.getInstance().release();
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (event instanceof QueueRefreshEvent) {
            // A queue refresh runs the same rebuild as a bus list change, using the filter this
            // fragment itself accepts.
            onMusicListChanged(PlaybackFilter.create(0, -9));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position, boolean byUser) {
        // Only selections flagged byUser act here.
        if (byUser) {
            // The first user swipe while looping turns looping off for good. The adapter flag is
            // cleared, the swipe hint setting is saved as off, and visible pages swap the hint
            // text for the artist.
            if (pagerAdapter.canLoop()) {
                pagerAdapter.loopEnabled = false;
                AppSettings.getInstance().setSwipeHintEnabled(false);
                for (RecyclingPagerAdapter.ViewHolder holder : pagerAdapter.getActiveHolders()) {
                    ((ControlItemHolder) holder).updateArtistText(pagerAdapter.canLoop());
                }
            }
            // Pages may be shuffled or doubled copies, so the page's item is looked up in the
            // player's playlist to get the index to play.
            int index = ItemBuilder.indexOf(PlayerManager.getInstance().getPlayList(), items.get(position), 0);
            PlayerManager.getInstance().play(null, index, 2);
            MediaItem item = PlayerManager.getInstance().getCurrentItem();
            // If the newly current item is a video, the list type is switched to the video list.
            if (item != null && item.isVideo()) {
                PlayerManager.getInstance().setListType(PlayLists.forVideo(null));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        // Rebuilds items only for filters that are not single mode and match -9, the value this
        // fragment posts to itself.
        if (event.isNotSingleMode() && event.matches(-9)) {
            listMode = PlayerManager.getInstance().getPlayMode().isShuffle();
            List<MediaItem> musicPlays = PlayerManager.getInstance().getPlayList();
            items.clear();
            if (listMode) {
                // Shuffle positions beyond the playlist size are skipped. A null order leaves
                // items empty before the placeholder step.
                int[] positions = PlayerManager.getInstance().getPlayMode().getShuffleOrder();
                if (positions != null) {
                    for (int pos : positions) {
                        if (pos < musicPlays.size()) {
                            items.add(musicPlays.get(pos));
                        }
                    }
                }
            } else {
                items.addAll(musicPlays);
            }
            // An empty result gets a default item so the pager always has one page to show.
            if (items.isEmpty()) {
                items.add(MediaItem.createDefault(0));
            } else if (items.size() == 2) {
                // A two-item list is doubled so the loop pager gets enough pages
                for (int i = 0; i < 2; i++) {
                    items.add(items.get(i));
                }
            }
            // With no adapter yet, only items is updated. Otherwise pages are refreshed, the pager
            // returns to the playing item and the progress bar is resynced.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                scrollToCurrentItem();

                onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            }
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // Preparing events leave the button's selected state, which marks playing, unchanged.
        if (!event.isPreparing()) {
            playPauseView.setSelected(event.isPlaying());
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Null items are ignored, leaving the strip on its last track.
        if (event.getItem() != null) {
            currentItem = event.getItem();
            // The bar's maximum is the track duration, so progress events can set the raw playback
            // position.
            progressBar.setMax(currentItem.getDuration());
            if (!StringUtils.isEqual(event.getItem(), currentItem)) {
                progressBar.setProgress(0);
            } else {
                onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            }
            // After scrolling, each visible page is rebound to the item now at its position so
            // text and art match a rebuilt list.
            scrollToCurrentItem();

            for (RecyclingPagerAdapter.ViewHolder holder : pagerAdapter.getActiveHolders()) {
                ((ControlItemHolder) holder).bind(items.get(holder.getPosition()), pagerAdapter.canLoop());
            }
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        int position = event.getProgress();
        progressBar.setProgress(position);
    }

    @Subscribe
    public void onModeChanged(PlayModeChangedEvent event) {
        boolean newListMode = PlayerManager.getInstance().getPlayMode().isShuffle();
        // Only a flip of the shuffle flag rebuilds the pages; other mode changes leave them as
        // they are.
        if (listMode != newListMode) {
            listMode = newListMode;
            onMusicListChanged(PlaybackFilter.create(0, -9));
        }
    }

    @Override
    public void onThemeChanged(Theme item) {
        super.onThemeChanged(item);
        // Rebinding reapplies the theme through bind. Both on-screen and cached holders are redone
        // so recycled pages come back with current colors.
        if (pagerAdapter != null) {
            boolean loop = pagerAdapter.canLoop();
            for (RecyclingPagerAdapter.ViewHolder holder : pagerAdapter.getActiveHolders()) {
                if (holder != null) {
                    ((ControlItemHolder) holder).bind(((ControlItemHolder) holder).item, loop);
                }
            }
            for (RecyclingPagerAdapter.ViewHolder holder : pagerAdapter.getCachedHolders()) {
                if (holder != null) {
                    ((ControlItemHolder) holder).bind(((ControlItemHolder) holder).item, loop);
                }
            }
        }
    }

    /**
     * One pager page. item records what was last bound so needsRebind and onThemeChanged can
     * compare or redo it.
     */
    private class ControlItemHolder extends RecyclingPagerAdapter.ViewHolder implements View.OnClickListener {
        MediaItem item;
        TextView titleView;
        TextView artistView;
        ImageView albumView;

        ControlItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_main_control_title);
            artistView = itemView.findViewById(R.id.item_main_control_artist);
            albumView = itemView.findViewById(R.id.item_main_control_album);
            itemView.setOnClickListener(this);
        }

        /**
         * While looping is on, the artist line shows the swipe hint text instead of the artist.
         * Artwork falls back to the icon for set -1.
         */
        void bind(MediaItem item, boolean loop) {
            this.item = item;
            titleView.setText(item.getTitle());
            if (loop) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(item.getArtist());
            }
            ImageLoader.load(albumView, item, MediaSetUtil.getSetIcon(-1));
            ThemeManager.getInstance().applyTheme(itemView);
        }

        /**
         * Changes only the artist line when looping is switched off, leaving title and art. An
         * unbound holder shows the literal text Artist.
         */
        void updateArtistText(boolean loop) {
            if (loop) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(item != null ? item.getArtist() : "Artist");
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping a page opens the full player screen and flags an ad as pending.
            if (ClickGuard.isAllowed()) {
                AndroidUtil.start(MainControlFragment.this.activity, MusicPlayActivity.class);
                AdHelper.setAdPending(true);
            }
        }
    }

    private class ControlPagerAdapter extends RecyclingPagerAdapter {

        private LayoutInflater inflater;
        /**
         * Starts from the saved swipe hint setting and is cleared by the first user swipe.
         */
        private boolean loopEnabled;

        ControlPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            loopEnabled = AppSettings.getInstance().isSwipeHintEnabled();
        }

        /**
         * A single page never loops, so the placeholder or a one-track list always shows the
         * artist line.
         */
        private boolean canLoop() {
            return loopEnabled && getCount() > 1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RecyclingPagerAdapter.ViewHolder onCreateViewHolder(int viewType) {
            return new ControlItemHolder(inflater.inflate(R.layout.item_main_control_pager, null));
        }

        @Override
        public boolean needsRebind(RecyclingPagerAdapter.ViewHolder holder) {
            // A recycled page is rebound only when the item at its position differs from the one
            // it shows.
            return !items.get(holder.getPosition()).equals(((ControlItemHolder) holder).item);
        }

        @Override
        public void onBindViewHolder(RecyclingPagerAdapter.ViewHolder holder) {
            MediaItem item = items.get(holder.getPosition());
            ((ControlItemHolder) holder).bind(item, canLoop());
        }

    }

}
