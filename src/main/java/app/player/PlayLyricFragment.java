/*
 * Shows synchronized lyrics for the current track and opens dialogs for lyric settings and lyric
 * search. initViews wires the two buttons, seeds the current item and playback position, and then
 * applies the saved text style. Lyrics are loaded by LrcLoader whenever the track changes.
 * Progress events move the LyricView's current time, and a LyricChangedEvent reapplies the size
 * and color from AppSettings.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.lrc.view.LyricView;

import app.dialog.LyricSearchDialog;
import app.dialog.LyricSettingsDialog;
import app.data.LyricChangedEvent;
import app.event.MusicChangedEvent;
import app.media.AppSettings;

import player.PlayerManager;

import loader.LrcLoader;

import media.video.hdplayer.videoplayer.R;

import playback.MusicProgressEvent;

import theme.Theme;

import util.ToastUtil;

import com.prisario.music.activity.base.BaseFragment;

import com.prisario.music.activity.base.BaseDialog;

import bus.Subscribe;

/**
 歌词视图
 */
public class PlayLyricFragment extends BaseFragment implements View.OnClickListener {

    private LyricView lyricView;
    private ImageView searchButton;
    /**
     * The track of the last MusicChangedEvent; it can be null, and the search click checks for
     * that.
     */
    private MediaItem mediaItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_lyric;
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        lyricView = parent.findViewById(R.id.music_play_lrc);
        searchButton = parent.findViewById(R.id.music_play_search);
        parent.findViewById(R.id.music_lyric_setting).setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Seeds the current item and position directly, so lyrics show before the first bus event
        // arrives.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        refreshTextStyle();
    }

    /**
     * Delegates unchanged to the base theme handling.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return super.interpretTag(theme, tag, view);
    }

    /**
     * The null check allows calls before initViews has found the view. The value from
     * getLyricOffset is used as the text size.
     */
    public void refreshTextStyle() {
        if (lyricView != null) {
            lyricView.setTextSize(AppSettings.getInstance().getLyricOffset());
            lyricView.setCurrentTextColor(AppSettings.getInstance().getLyricColor());
        }
    }

    /**
     * The settings dialog is shown through the parent fragment manager and the search dialog
     * through the child manager. Search opens only for a non-null, valid item; otherwise a toast
     * is shown and nothing opens. Other view ids return early.
     */
    @Override
    public void onClick(View v) {
        BaseDialog dialogFragment;
        FragmentManager manager;
        switch (v.getId()) {
            case R.id.music_lyric_setting:
                dialogFragment = LyricSettingsDialog.newInstance();
                manager = getParentFragmentManager();
                break;
            case R.id.music_play_search:
                if (mediaItem != null && mediaItem.isValid()) {
                    dialogFragment = LyricSearchDialog.newInstance(mediaItem);
                    manager = getChildFragmentManager();
                } else {
                    ToastUtil.show(activity, R.string.unsupport_media_file);
                    return;
                }
                break;
            default:
                return;
        }
        // Shown with a null tag, so the dialog cannot be found later by tag.
        dialogFragment.show(manager, null);
    }

    @Override
    public void onCustomEvent(Object event) {
        // Base handling runs first; a LyricChangedEvent then reapplies the text size and color.
        super.onCustomEvent(event);
        if (event instanceof LyricChangedEvent) {
            refreshTextStyle();
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Stored even when null, unlike the album page, and passed to LrcLoader as is.
        mediaItem = event.getItem();
        LrcLoader.load(lyricView, mediaItem);
        // Setting the time after loading places the view at the current playback position right
        // away.
        lyricView.setCurrentTime(PlayerManager.getInstance().getPosition());
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        lyricView.setCurrentTime(event.getProgress());
    }

}
