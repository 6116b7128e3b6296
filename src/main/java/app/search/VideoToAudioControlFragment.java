/*
 * Drives a small playback bar from PlayerManager state, showing title, parent folder, thumbnail,
 * progress and play or pause. Its buttons stop and clear playback, open the queue dialog, open the
 * video player, toggle play and skip to the next item. onViewCreated pulls the current state once
 * through the same handlers that bus events call, and subscribed events keep the bar current after
 * that. After a skip, and after a completion event with code 5, the list type is switched to music
 * if the current item is audio.
 */
package app.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.io.File;

import app.dialog.VideoQueueDialog;
import app.audio.PlayerSettings;
import app.media.util.ClickThrottle;
import app.media.util.ColorUtil;
import app.media.util.MediaSetUtil;
import app.event.MusicChangedEvent;
import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import app.playback.PlayCompleteEvent;
import app.event.PlaybackFilter;

import media.video.hdplayer.videoplayer.R;

import player.PlayerManager;
import app.player.PlayLists;
import image.ImageLoader;
import app.image.ImageRequest;
import bus.Subscribe;
import theme.Theme;
import util.ToastUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class VideoToAudioControlFragment extends BaseFragment implements View.OnClickListener {
    private TextView folderText;
    private ImageView playPauseImage;
    private ProgressBar progressBar;
    private ImageView frameImage;
    private TextView titleText;
    private ImageView nextImage;
    private ImageView closeImage;
    private ImageView listImage;
    /**
     * Set true by a completion event with code 5 and reset by onVideoChanged.
     */
    private boolean invalidFile;

    /**
     * Uses the name of the parent directory of getPath(). A path with no parent shows the
     * unknown text.
     */
    private String getFolderName(MediaItem item) {
        // Example: the path "/sdcard/Movies/a.mp4" gives "Movies".
        File parent = new File(item.getPath()).getParentFile();
        return parent != null ? parent.getName() : ((BaseActivity) activity).getString(R.string.text_unknown);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_to_audio_control;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle bundle) {
        folderText = view.findViewById(R.id.video_to_audio_folder_name);
        playPauseImage = view.findViewById(R.id.video_to_audio_play_pause);
        progressBar = view.findViewById(R.id.video_to_audio_progress);
        frameImage = view.findViewById(R.id.video_to_audio_frame);
        titleText = view.findViewById(R.id.video_to_audio_title);
        nextImage = view.findViewById(R.id.video_to_audio_next);
        closeImage = view.findViewById(R.id.close);
        listImage = view.findViewById(R.id.main_list);
        
        // The whole info area is clickable and opens the player, not just the title.
        view.findViewById(R.id.video_to_audio_info_layout).setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        listImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("playControllerLayout".equals(tag)) {
            // The background colour depends only on whether the theme is light.
            view.setBackground(new ColorDrawable(theme.isLight() ? -1 : 0x0DFFFFFF));
            return true;
        }
        if ("control_icon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(ColorUtil.withAlpha(theme.getContentColor(), 0.8F));
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getSelectorColor()));
                }
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            // Close stops playback first, then clears the saved settings and resets the list type
            // to none and the queue type to 0.
            PlayerManager.getInstance().stop();
            PlayerSettings.getInstance().clear();
            PlayerManager.getInstance().setListType(PlayLists.none());
            PlayerManager.getInstance().setQueueType(0);
        } else if (id == R.id.main_list) {
            // The queue dialog opens only when ClickThrottle.isClickAllowed returns true.
            if (ClickThrottle.isClickAllowed()) {
                VideoQueueDialog.newInstance().show(getParentFragmentManager(), null);
            }
        } else if (id == R.id.video_to_audio_info_layout) {
            // The list type is switched to video before the player activity is launched.
            PlayerManager.getInstance().setListType(PlayLists.forVideo(null));
            VideoPlayActivity.launch(activity, true, true);
        } else if (id == R.id.video_to_audio_play_pause) {
            PlayerManager.getInstance().togglePlay();
        } else if (id == R.id.video_to_audio_next) {
            PlayerManager.getInstance().next();
            // The item read here is the one after the skip, so the music list type follows the new
            // item.
            MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
            if (currentItem != null && currentItem.isAudio()) {
                PlayerManager.getInstance().setListType(PlayLists.forMusic());
            }
        }
    }

    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent event) {
        // Any code other than 5 ends playback state: the list type goes to none and the progress
        // bar goes back to 0.
        if (event.getCode() != 5) {
            PlayerManager.getInstance().setListType(PlayLists.none());
            progressBar.setProgress(0);
        } else {
            invalidFile = true;
            // A toast and an automatic skip happen only when the play mode's getMode() returns 4.
            // Either way, the audio check below then runs.
            boolean shouldNotify = PlayerManager.getInstance().getPlayMode().getMode() == 4;
            if (shouldNotify) {
                ToastUtil.show(activity, ((BaseActivity) activity).getString(R.string.invalid_music_not_exists, 
                        PlayerManager.getInstance().getCurrentItem().getTitle()));
                PlayerManager.getInstance().next();
            }
            MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
            if (currentItem != null && currentItem.isAudio()) {
                PlayerManager.getInstance().setListType(PlayLists.forMusic());
            }
        }
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter filter) {
        MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
        // Does nothing when there is no current item or its id is -1. Progress and play state are
        // not touched here.
        if (currentItem != null && currentItem.getId() != -1) {
            titleText.setText(currentItem.getTitle());
            folderText.setText(getFolderName(currentItem));
            // The progress maximum comes from getDuration(), the same value the list formats as a
            // duration.
            progressBar.setMax(currentItem.getDuration());
            ImageLoader.load(frameImage, new ImageRequest(currentItem).setPlaceholder(
                    MediaSetUtil.getDefaultIcon(false, true)));
        }
    }

    @Subscribe
    public void onVideoChanged(MusicChangedEvent event) {
        // A new item clears the invalid flag before the views are refilled.
        invalidFile = false;
        MediaItem item = event.getItem();
        titleText.setText(item.getTitle());
        folderText.setText(getFolderName(item));
        progressBar.setMax(item.getDuration());
        ImageLoader.load(frameImage, new ImageRequest(item).setPlaceholder(
                MediaSetUtil.getDefaultIcon(false, true)));
    }

    @Subscribe
    public void onVideoProgressChanged(MusicProgressEvent event) {
        // The progress value is shown against the maximum taken from the item's getDuration.
        progressBar.setProgress(event.getProgress());
    }

    @Subscribe
    public void onVideoStateChanged(MusicStateEvent event) {
        playPauseImage.setSelected(event.isPlaying());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The three handlers are called directly so the bar shows the current item, position and
        // play state before any bus event arrives.
        super.onViewCreated(view, savedInstanceState);
        onVideoChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onVideoProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onVideoStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
    }
}
