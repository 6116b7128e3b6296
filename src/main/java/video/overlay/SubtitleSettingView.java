/*
 * Builds and runs the subtitle settings overlay of the video player, covering text style,
 * background and border, shadow, alignment, an on/off switch and the timing offset of the current
 * item. Each style control writes its value straight into VideoPreferences and posts a
 * SettingChangedEvent on the EventBus. The offset goes instead into the shared MediaItem, posts a
 * SubtitleOffsetEvent, and is saved later through a delayed SubtitleOffsetTask. The item comes
 * from PlayerManager through onMusicChanged, and createView reads its offset, so it must be set
 * first. onResume and onPause pair the EventBus registration that delivers item changes, loaded
 * subtitles and lyric-browser events.
 */
package video.overlay;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.mediaplayer.view.SubtitleScrollView;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;
import com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SelectBox;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.ManageFilePermissionDialog;
import app.dialog2.SubtitleDownloadDialog;
import app.dialog2.SubtitleSearchDialog;
import app.event.MusicChangedEvent;
import app.media.MediaItemUtil;
import util.StatusBarUtil;
import app.media.VideoPreferences;

import bus.Subscribe;
import bus.EventBus;
import player.PlayerManager;
import subtitleevent.SettingChangedEvent;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;
import app.ad.DelayedRunner;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.StringUtils;

/**
 * Acts as its own listener for the size bar, the text color picker, the on/off box, the alignment
 * group, both drawable pickers and the offset field; the alpha, border and shadow bars and the
 * shadow box get anonymous listeners instead.
 */
public class SubtitleSettingView extends VideoOverlay implements View.OnClickListener, View.OnTouchListener, ThemeListener,
        ScrollColorSelectView.OnColorChangedListener, SelectBox.OnSelectChangedListener, SeekBar2.OnSeekBarChangeListener,
        TextWatcher, SingleSelectGroup.OnSingleSelectListener, ScrollDrawableSelectView.OnColorChangedListener {

    private View settingContainer;
    private TextView titleView;
    private View subtitleContainer;
    private SelectBox selectBox;
    private SingleSelectGroup alignmentGroup;
    private SelectBox shadowBox;
    private ScrollColorSelectView colorSelect;
    private SeekBar2 sizeSeekBar;

    private TextView scaleText;

    private SeekBar2 textAlphaSeekBar;
    private TextView alphaText;
    private ScrollDrawableSelectView backgroundSelect;
    private ScrollDrawableSelectView borderColorSelect;
    private SeekBar2 bgAlphaSeekBar;
    private TextView bgAlphaText;
    private SeekBar2 borderSeekBar;
    private TextView borderText;
    private SeekBar2 shadowSeekBar;
    private TextView shadowText;
    private EditText offsetEdit;
    /**
     * Item whose subtitle is being tuned; replaced on every MusicChangedEvent and must be non-null
     * before createView, an offset step or setSubtitleOffset runs.
     */
    private MediaItem mediaItem;
    private SubtitleScrollView scrollView;
    private boolean touching;
    /**
     * Main-looper handler that times the press-and-hold repeat of the offset buttons.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last ACTION_DOWN on an offset button, compared on release to tell a tap from a
     * hold.
     */
    private long pressTime;

    public SubtitleSettingView(VideoPlayActivity activity) {
        super(activity);
    }


    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Picks the landscape or portrait background for the scroll panel from the current
     * orientation; createView calls it once the scroll view has been found.
     */
    public void updateBackground() {
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Drawable drawable = activity.getResources().getDrawable(isLandscape ? R.drawable.video_play_more_shape_lr : R.drawable.video_play_more_bg);
        scrollView.setBackground(drawable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createView() {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not turned
        // into layout params here.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_subtitle_setting, null);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        subtitleContainer = view.findViewById(R.id.subtitle_container);
        scrollView = view.findViewById(R.id.scroll_view);
        updateBackground();
        scrollView.setOnClickListener(this);
        view.findViewById(R.id.ll_subtitle_root).setOnClickListener(this);
        colorSelect = (ScrollColorSelectView) view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_size_select);
        scaleText = (TextView) view.findViewById(R.id.subtitle_scale_size);

        textAlphaSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_text_alpha_select);
        alphaText = (TextView) view.findViewById(R.id.subtitle_alpha_size);

        backgroundSelect = (ScrollDrawableSelectView) view.findViewById(R.id.subtitle_background_select);
        // Type 0 marks the background picker and type 1 the border picker; onColorChanged(int,
        // int) uses this to choose which preference to write.
        backgroundSelect.setType(0);
        backgroundSelect.setOnColorChangedListener(this);
        borderColorSelect = (ScrollDrawableSelectView) view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelect.setType(1);
        borderColorSelect.setOnColorChangedListener(this);

        bgAlphaSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaText = (TextView) view.findViewById(R.id.subtitle_bg_alpha_size);

        borderSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_border_size_select);
        borderText = (TextView) view.findViewById(R.id.subtitle_border_size);
        shadowSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_shadow_size_select);
        shadowText = (TextView) view.findViewById(R.id.subtitle_shadow_size);

        offsetEdit = (EditText) view.findViewById(R.id.subtitle_offset_time);
        // Shows the stored offset in seconds, e.g. 1500 ms as "1.5s". It runs before the text
        // watcher is added, so this first text does not reach onTextChanged. It needs mediaItem
        // already set, since onMusicChanged is only called a few steps later.
        setOffsetText(String.valueOf(mediaItem.getLrcOffset() / 1000f));
        offsetEdit.addTextChangedListener(this);
        titleView = view.findViewById(R.id.subtitle_title);
        selectBox = view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowBox = view.findViewById(R.id.subtitle_shadow_box);
        // Loads the player's current item and, now that titleView exists, refreshes the title and
        // visibility for it.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        // colorSelect, selectBox and the size bar get their stored values before their listeners
        // are attached, so restoring them cannot post change events; alignmentGroup and the two
        // drawable pickers already have listeners when their values are set.
        colorSelect.setColor(VideoPreferences.getInstance().getSubtitleColor());
        alignmentGroup.setSelectIndex(VideoPreferences.getInstance().getSubtitleAlignment());
        backgroundSelect.setColor(VideoPreferences.getInstance().getSubtitleBackgroundColor());
        borderColorSelect.setColor(VideoPreferences.getInstance().getSubtitleBorderColor());
        colorSelect.setOnColorChangedListener(this);
        selectBox.setSelected(VideoPreferences.getInstance().isSubtitleEnable());
        selectBox.setOnSelectChangedListener(this);
        // Progress 0..56 maps to subtitle size 8..64 (size = progress + 8), and the label shows
        // the size as a percentage of 16: progress 8 gives size 16 and "100%", and progress 56
        // gives 64 and "400%".
        sizeSeekBar.setMax(56);
        sizeSeekBar.setProgress(getSizeProgress());
        scaleText.setText(100 * (getSizeProgress() + 8) / 16 + "%");
        sizeSeekBar.setSpeedSeekBar(false);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        initTextAlphaSeekBar();
        initBgAlphaSeekBar();
        initBorderSeekBar();
        initShadowSetting();

        // Runs after every label has its text, so the measured widths are final.
        equalizeLabelWidths(view);

        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnTouchListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnTouchListener(this);
        subtitleContainer.setOnClickListener(this);

        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("stepSeekBar".equals(tag)) {
            StepSeekBar sk = (StepSeekBar) view;
            sk.setProgressDrawable(createProgressDrawable());
            sk.setBackgroundThumbDrawable(createTintedDrawable(R.drawable.step_seek_bar_bg));
            sk.setStepThumbDrawable(createTintedDrawable(R.drawable.play_seekbar_thumb));
            return true;
        } else if ("subtitleSelectBox".equals(tag)) {
            ImageView selectBox = (ImageView) view;
            ImageViewCompat.setImageTintList(selectBox, ColorUtil.createColorStateList(Color.WHITE, theme.getPrimaryColor(), theme.getAccentColor()));
            return true;
        }
        return false;
    }

    /**
     * Measures the four label texts with their own paints and gives each label the widest width as
     * its minimum, so the rows line up; e.g. widths of 80, 120, 95 and 110 px all become at least
     * 120 px.
     */
    private void equalizeLabelWidths(View view) {
        int[] textIds = {
                R.id.subtitle_text_1,
                R.id.subtitle_text_2,
                R.id.subtitle_text_3,
                R.id.subtitle_text_4
        };
        TextView[] textViews = new TextView[textIds.length];
        int maxWidth = 0;
        for (int i = 0; i < textIds.length; i++) {
            TextView tv = view.findViewById(textIds[i]);
            textViews[i] = tv;
            int width = (int) (tv.getPaint().measureText(tv.getText().toString()));
            maxWidth = Math.max(maxWidth, width);
        }
        for (TextView tv : textViews) {
            tv.setMinWidth(maxWidth);
        }
    }

    /**
     * Text alpha is stored as 0..1 and shown as a percentage: progress 75 stores 0.75f and shows
     * "75%", and reading it back multiplies by 100 and truncates to int.
     */
    private void initTextAlphaSeekBar() {
        textAlphaSeekBar.setMax(100);
        textAlphaSeekBar.setProgress(getTextAlphaPercent());
        alphaText.setText(getTextAlphaPercent() + "%");
        textAlphaSeekBar.setSpeedSeekBar(false);
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPreferences.getInstance().setSubtitleAlpha(progress / 100f);
                alphaText.setText(progress + "%");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Parses the field as seconds and applies the value as milliseconds. Input that needs
     * correcting is rewritten into the field instead; because this watcher stays attached, that
     * rewrite comes back here and is applied on the second pass. Example: "1.25s" loses its s and
     * is cut to one decimal as "1.2", then rewritten as "1.2s"; the second pass parses 1.2 and
     * sets 1200 ms.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String sub = s.toString().trim();
        if (!TextUtils.isEmpty(sub)) {
            // set when the text has to be rewritten instead of applied
            boolean error = false;
            // A lone "-", or any text starting with "-." such as "-.5", sets the offset to 0 and
            // leaves the text as typed.
            if (sub.startsWith("-") && sub.length() == 1 || sub.startsWith("-.")) {
                setSubtitleOffset(0);
                return;
            }
            if (sub.endsWith("s")) {
                // replace removes every s in the text, not only the trailing unit.
                sub = sub.replace("s", "");
            }
            // A leading dot gets a zero, e.g. ".5" becomes "0.5", and is written back so the field
            // shows "0.5s".
            if (sub.startsWith(".")) {
                error = true;
                sub = "0" + sub;
            }
            String[] ds = sub.split("\\.");
            // Keeps one decimal place, i.e. 100 ms resolution, the same as the plus/minus step.
            if (ds.length > 1 && ds[1].length() > 1) {
                error = true;
                ds[1] = ds[1].substring(0, 1);
                sub = ds[0] + "." + ds[1];
            }
            // Seconds to milliseconds, truncated toward zero by the int cast; e.g. "-2.5" gives
            // -2500.
            int offset = (int) (StringUtils.parseFloat(sub, -1.0f) * 1000);
            // Limits the offset to ±9999 s (±9,999,000 ms). Typing "10000" gives 10,000,000, which
            // is rewritten as "9999.0" and then applied as 9,999,000 when the rewrite comes back.
            if (offset > 9999 * 1000) {
                error = true;
                sub = "9999.0";
            } else if (offset < -9999 * 1000) {
                error = true;
                sub = "-9999.0";
            }
            if (error) {
                // sub.length() does not count the appended s, so the cursor lands just before it.
                setOffsetText(sub);
                offsetEdit.setSelection(sub.length());
            } else {
                setSubtitleOffset(offset);
            }
        } else {
            // An empty field means no offset.
            setSubtitleOffset(0);
        }
    }

    /**
     * Steps the offset down by 100 ms and refuses a step below -9,999,000 ms. The offset is
     * applied first; writing the text then makes onTextChanged parse it again, and when that gives
     * the same value setSubtitleOffset does nothing. E.g. 1200 ms becomes 1100 ms and the field
     * shows "1.1s".
     */
    private void decreaseOffset() {
        int offset = mediaItem.getLrcOffset() - 100;
        if (offset < -9999 * 1000) {
            return;
        }
        setSubtitleOffset(offset);
        setOffsetText(String.valueOf(offset / 1000f));
        offsetEdit.setSelection(offsetEdit.length());
    }


    /**
     * Mirror of decreaseOffset, adding 100 ms with the upper limit: from 9,998,950 the step is
     * refused because 9,999,050 is over 9,999,000.
     */
    private void increaseOffset() {
        int offset = mediaItem.getLrcOffset() + 100;
        if (offset > 9999 * 1000) {
            return;
        }
        setSubtitleOffset(offset);
        setOffsetText(String.valueOf(offset / 1000f));
        offsetEdit.setSelection(offsetEdit.length());
    }


    /**
     * The shadow box saves its new on/off state and posts a SettingChangedEvent. Shadow size 0..10
     * sits on a 0..100 bar at ten units per size step: a stored 3 starts the bar at 30, and
     * dragging to 37 stores and shows 3 by integer division.
     */
    public void initShadowSetting() {
        shadowBox.setSelected(VideoPreferences.getInstance().isSubtitleShadowEnable());
        shadowBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean oldSelect, boolean newSelect) {
                VideoPreferences.getInstance().setSubtitleShadowEnable(newSelect);
                EventBus.getDefault().post(SettingChangedEvent.create());
            }
        });
        shadowSeekBar.setMax(100);
        shadowSeekBar.setProgress(getShadowProgress() * 10);
        shadowText.setText(getShadowProgress() + "");
        shadowSeekBar.setSpeedSeekBar(false);
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                int size = progress / 10;
                VideoPreferences.getInstance().setSubtitleShadowSize(size);
                shadowText.setText(size + "");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    /**
     * Same 0..1-to-percent mapping as the text alpha, applied to the subtitle background alpha.
     */
    public void initBgAlphaSeekBar() {
        bgAlphaSeekBar.setMax(100);
        bgAlphaSeekBar.setProgress(getBgAlphaPercent());
        bgAlphaText.setText(getBgAlphaPercent() + "%");
        bgAlphaSeekBar.setSpeedSeekBar(false);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPreferences.getInstance().setSubtitleBackgroundAlpha(progress / 100f);
                bgAlphaText.setText(progress + "%");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    @Override
    public void onColorChanged(int color) {
        VideoPreferences.getInstance().setSubtitleColor(color);
        EventBus.getDefault().post(SettingChangedEvent.create());
    }

    /**
     * Border size 0..20 sits on a 0..100 bar at five units per size step: a stored 4 starts the
     * bar at 20, and progress 47 stores 9.
     */
    public void initBorderSeekBar() {
        borderSeekBar.setMax(100);
        borderSeekBar.setProgress(getBorderProgress() * 5);
        borderText.setText(getBorderProgress() + "");
        borderSeekBar.setSpeedSeekBar(false);
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                int size = progress / 5;
                VideoPreferences.getInstance().setSubtitleBorderSize(size);
                borderText.setText(size + "");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    /**
     * Wraps the drawable with DrawableCompat so it can take a tint list of white and the current
     * theme's primary color.
     */
    private Drawable createTintedDrawable(int res) {
        int color = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
        Drawable drawable = DrawableCompat.wrap(activity.getResources().getDrawable(res));
        DrawableCompat.setTintList(drawable, ColorUtil.createColorStateList(Color.WHITE, color));
        return drawable;
    }

    private Drawable createProgressDrawable() {
        int color = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
        Drawable drawable = DrawableUtil.createProgressDrawable(Color.WHITE, color, 8);
        return drawable;
    }

    private int getBorderProgress() {
        return VideoPreferences.getInstance().getSubtitleBorderSize();
    }

    private int getShadowProgress() {
        return VideoPreferences.getInstance().getSubtitleShadowSize();
    }

    private int getTextAlphaPercent() {
        return (int) (VideoPreferences.getInstance().getSubtitleAlpha() * 100);
    }


    private int getBgAlphaPercent() {
        return (int) (VideoPreferences.getInstance().getSubtitleBackgroundAlpha() * 100);
    }

    /**
     * Inverse of the size mapping in onProgressChanged: a stored size of 20 gives progress 12.
     */
    private int getSizeProgress() {
        return VideoPreferences.getInstance().getSubtitleSize() - 8;
    }


    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }


    /**
     * Taps on the scroll view, the subtitle container or the root close the overlay. The local
     * button opens the subtitle search dialog for mediaItem, or the file-permission dialog when
     * MediaItemUtil reports that file access is needed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scroll_view:
            case R.id.subtitle_container:
            case R.id.ll_subtitle_root:
                hide();
                break;
            case R.id.subtitle_local:
                BaseDialog localDialog;
                if (MediaItemUtil.needsFileAccess()) {
                    localDialog = ManageFilePermissionDialog.newInstance();
                } else {
                    localDialog = SubtitleSearchDialog.newInstance(mediaItem);
                }
                localDialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.subtitle_download:
                // Marks the player's current item as playing on the activity and pauses playback,
                // then closes the overlay before showing the download dialog for mediaItem.
                activity.setPlayingItem(PlayerManager.getInstance().getCurrentItem());
                PlayerManager.getInstance().pause();
                hide();
                BaseDialog dialog = SubtitleDownloadDialog.newInstance(mediaItem);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.subtitle_offset_minus:
                decreaseOffset();
                break;

            case R.id.subtitle_offset_plus:
                increaseOffset();
                break;
        }
    }

    @Override
    public void onColorChanged(int type, int color) {
        if (type == 0) {
            VideoPreferences.getInstance().setSubtitleBackgroundColor(color);
        } else {
            VideoPreferences.getInstance().setSubtitleBorderColor(color);
        }
        EventBus.getDefault().post(new SettingChangedEvent());
    }


    @Override
    public void onSingleSelect(ViewGroup parent, View itemView, int index) {
        VideoPreferences.getInstance().setSubtitleAlignment(index);
        EventBus.getDefault().post(new SettingChangedEvent());
    }

    // holding a button repeats the step after 500 ms; a quick tap steps once
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN schedules the runnable for the pressed button, which then steps again
            // every 100 ms until release removes it. A hold of about 800 ms steps at roughly 500,
            // 600 and 700 ms, and release adds no step because the press lasted 500 ms or more.
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                touching = true;
                if (v.getId() == R.id.subtitle_offset_minus) {
                    handler.postDelayed(decreaseRunnable, 500);
                } else if (v.getId() == R.id.subtitle_offset_plus) {
                    handler.postDelayed(increaseRunnable, 500);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Presses that end before the repeat starts at 500 ms step once here.
                boolean quickTap = System.currentTimeMillis() - pressTime < 500;
                if (v.getId() == R.id.subtitle_offset_minus) {
                    if (quickTap) {
                        decreaseOffset();
                    }
                    // Drops the pending repeat, whether it is the first 500 ms post or a later 100
                    // ms one.
                    handler.removeCallbacks(decreaseRunnable);
                } else if (v.getId() == R.id.subtitle_offset_plus) {
                    if (quickTap) {
                        increaseOffset();
                    }
                    handler.removeCallbacks(increaseRunnable);
                }
                return true;

        }
        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        mediaItem = event.getMediaItem();
        refreshSubtitleTitle();
    }

    /**
     * An item with neither a subtitle path nor a MIME type counts as having no subtitle: the title
     * shows the none string, and the settings and the on/off box are hidden. Otherwise the file
     * name from the path takes precedence over the MIME type, e.g. "subs/movie.srt" shows
     * "movie.srt".
     */
    private void refreshSubtitleTitle() {
        if (titleView == null) {
            return;
        }
        if (mediaItem.getLrcPath() == null && mediaItem.getMimeType() == null) {
            updateLayoutForSubtitle(false);
            titleView.setText(R.string.subtitle_none);
            settingContainer.setVisibility(View.GONE);
        } else {
            if (mediaItem.getLrcPath() != null) {
                File file = new File(mediaItem.getLrcPath());
                titleView.setText(file.getName());
            } else if (mediaItem.getMimeType() != null) {
                titleView.setText(mediaItem.getMimeType());
            }
            settingContainer.setVisibility(View.VISIBLE);
            updateLayoutForSubtitle(true);
        }
        selectBox.setVisibility(mediaItem.getLrcPath() == null && mediaItem.getMimeType() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes the scroll panel from orientation and subtitle presence. In landscape it is 60% of the
     * screen width and full height either way, e.g. 2000 px gives 1200 px. In portrait it is full
     * width with 20 dp top padding. Its height is half the screen width when a subtitle exists
     * (1080 px gives 540) and wraps its content when none does, in which case the bottom is padded
     * by the navigation bar height.
     */
    public void updateLayoutForSubtitle(boolean hasSubtitle) {
        Configuration conf = activity.getResources().getConfiguration();
        boolean isLandscape = ScreenUtils.isLandscape(conf);

        LinearLayout.LayoutParams scrollParams =
                (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        FrameLayout.LayoutParams containerParams =
                (FrameLayout.LayoutParams) subtitleContainer.getLayoutParams();

        int paddingTopPx = isLandscape ? 0 : DensityUtil.dp2px(activity, 20f);

        if (hasSubtitle) {
            // The container is pinned to the top when a subtitle exists and to the bottom when
            // none does.
            containerParams.gravity = Gravity.TOP;

            if (isLandscape) {
                scrollParams.width  = (int)(ScreenUtils.getScreenWidth(activity) * 0.6f);
                scrollParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                scrollParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                scrollParams.height = ScreenUtils.getScreenWidth(activity) / 2;
            }

            scrollView.setPadding(0, paddingTopPx, 0, 0);

        } else {
            containerParams.gravity = Gravity.BOTTOM;

            if (isLandscape) {
                scrollParams.width  = (int)(ScreenUtils.getScreenWidth(activity) * 0.6f);
                scrollParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                scrollParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            scrollView.setPadding(0, paddingTopPx, 0, isLandscape ? 0 : StatusBarUtil.getNavigationBarHeight(activity));
        }

        // 重新应用布局参数
        scrollView.setLayoutParams(scrollParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // While the overlay is visible, hides and shows it again so the panel is redisplayed under
        // the new configuration; hide also tidies the offset text.
        super.onConfigurationChanged(newConfig);
        if (isShowing()) {
            hide();
            show();
        }
    }

    @Override
    protected boolean isBusy() {
        return true;
    }

    @Override
    public void onResume() {
        // Refreshes the item before registering, so the view starts from the player's current
        // item; onPause undoes the registration.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hide() {
        // After hiding, an empty field or a lone "-" is reset to "0", shown as "0s". The watcher
        // parses that as 0 ms, which onTextChanged has already applied for those inputs.
        super.hide();
        String sub = offsetEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(sub)) {
            if (sub.startsWith("-") && sub.length() == 1) {
                setOffsetText("0");
            }
        } else {
            setOffsetText("0");
        }
    }

    @Subscribe
    public void onLyricFinished(ActivityLrcBrowser.LrcBrowserBase event) {
        // Closes the overlay when the lyric browser posts its event.
        hide();
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // Applies only a result for the same item that carries a non-null subtitle: its path
        // becomes the item's subtitle path and the title is refreshed.
        if (StringUtils.isSame(mediaItem, event.getMediaItem()) && event.getSubtitle() != null) {
            mediaItem.setLrcPath(event.getSubtitle().getPath());
            refreshSubtitleTitle();
        }
    }

    /**
     * The new offset takes effect at once: the item gets it and a SubtitleOffsetEvent is posted.
     * Saving goes to DelayedRunner under the fixed key "updateSubtitleOffset" after 1000 ms, and
     * the task then submits the library write to the ThreadPool executor. An unchanged offset does
     * nothing, so the second pass after a text rewrite posts nothing more.
     */
    private void setSubtitleOffset(int offset) {
        if (mediaItem.getLrcOffset() != offset) {
            mediaItem.setLrcOffset(offset);
            EventBus.getDefault().post(SubtitleOffsetEvent.create());
            int mediaId = mediaItem.getId();
            DelayedRunner.runDelayed("updateSubtitleOffset", new SubtitleOffsetTask(this, mediaId, offset), 1000);
        }
    }

    private void setOffsetText(String text) {
        // Appends the seconds unit and does nothing before createView. Once the watcher is
        // attached, the new text also reaches onTextChanged.
        if (offsetEdit != null) {
            offsetEdit.setText(text + "s");
        }
    }

    /**
     * Repeat step for holding plus: steps once and re-posts itself every 100 ms until onTouch
     * removes it.
     */
    private final Runnable increaseRunnable = new Runnable() {
        @Override
        public void run() {
            increaseOffset();
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Same as increaseRunnable, for holding minus.
     */
    private final Runnable decreaseRunnable = new Runnable() {
        @Override
        public void run() {
            decreaseOffset();
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean z, boolean z2) {
        VideoPreferences.getInstance().setSubtitleEnable(z2);
        EventBus.getDefault().post(SettingChangedEvent.create());
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        int size = progress + 8;
        VideoPreferences.getInstance().setSubtitleSize(size);
        scaleText.setText(100 * size / 16 + "%");
        EventBus.getDefault().post(SettingChangedEvent.create());
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View itemView, int index) {
        return false;
    }
}
