/*
 * Dialog that edits subtitle appearance and timing for one media item and applies each change at
 * once. Style controls write straight to VideoPreferences and post a SettingChangedEvent on the
 * EventBus so listeners can redraw. The offset is instead stored on the MediaItem, announced with
 * SubtitleOffsetChangedEvent, and handed to UpdateOffsetTask through DelayedRunner for saving.
 * onCreateView reads the item from the arguments, binds views, fills them from preferences,
 * registers on the EventBus and starts subtitle parsing; onDestroyView unregisters. Bus events can
 * swap the item, fill in a loaded subtitle path or close the dialog, and the style area is shown
 * only while the item has a subtitle path.
 */
package app.dialog2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import bus.EventBus;
import app.ad.DelayedRunner;
import app.event.MediaItemHolder;
import app.media.VideoPreferences;
import app.media.util.AdHelper;
import subtitleevent.SettingChangedEvent;
import subtitleevent.SubtitleLoadEvent;
import app.message.SubtitleOffsetChangedEvent;
import player.PlayerManager;
import bus.Subscribe;
import app.subtitle.SubtitleLoader;
import theme.Theme;
import theme.ThemeManager;
import app.media.util.ColorUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.StringUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.mediaplayer.view.SubtitleScrollView;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;
import com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SelectBox;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

/**
 * 字幕设置
 */
public class SubtitleSettingDialog extends BaseDialog implements View.OnClickListener, TextWatcher,
        ScrollColorSelectView.OnColorChangedListener, SelectBox.OnSelectChangedListener, SeekBar2.OnSeekBarChangeListener,
        ScrollDrawableSelectView.OnColorChangedListener, SingleSelectGroup.OnSingleSelectListener {

    /**
     * Holds the subtitle section; setScrollViewHeight resizes it depending on whether a subtitle
     * is attached.
     */
    private SubtitleScrollView scrollView;
    /**
     * Style controls, shown only while the item has a subtitle path and hidden otherwise by
     * updateSubtitleTitle.
     */
    private View settingContainer;
    private ScrollColorSelectView colorSelectView;
    /**
     * Progress is subtitle size minus 8, so the range 0..56 maps to sizes 8..64.
     */
    private SeekBar2 sizeSeekBar;
    /**
     * Shows the size as a percentage of 16, e.g. size 24 shows 150%.
     */
    private TextView scaleText;
    /**
     * Displays the offset in seconds followed by "s"; because this dialog is its TextWatcher, each
     * programmatic setText also runs onTextChanged.
     */
    private EditText offsetTimeEdit;
    /**
     * Item whose offset and subtitle path are edited; replaced by onSelectMediaChanged, and needed
     * from onCreateView onward since most handlers dereference it.
     */
    private MediaItem mediaItem;
    private TextView titleText;
    private SelectBox subtitleSelectBox;
    private SingleSelectGroup alignmentGroup;
    private SelectBox shadowBox;
    private TextView alphaText;
    private SeekBar2 alphaSeekBar;
    private ScrollDrawableSelectView backgroundSelectView;
    private ScrollDrawableSelectView borderColorSelectView;
    private SeekBar2 bgAlphaSeekBar;
    private TextView bgAlphaText;
    private SeekBar2 borderSizeSeekBar;
    private TextView borderSizeText;
    private SeekBar2 shadowSizeSeekBar;
    private TextView shadowSizeText;

    /**
     * Stores the item under "video"; onCreateView reads it back from the arguments.
     */
    public static SubtitleSettingDialog newInstance(MediaItem mediaItem) {
        SubtitleSettingDialog dialog = new SubtitleSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns a transparent color drawable as the dialog window background.
     */
    @Override
    protected Drawable getDialogBackground() {
        return new ColorDrawable(((BaseActivity) activity).getResources().getColor(R.color.transparent));
    }

    @Override
    public int getBackgroundColor() {
        return -653061357;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item must arrive through the arguments set by newInstance; the offset text below
        // reads it directly.
        if (getArguments() != null) {
            this.mediaItem = getArguments().getParcelable("video");
        }
        View view = ((BaseActivity) this.activity).getLayoutInflater().inflate(R.layout.dialog_layout_video_subtitle_setting, null);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnClickListener(this);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        colorSelectView = view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = view.findViewById(R.id.subtitle_size_select);
        scaleText = view.findViewById(R.id.subtitle_scale_size);
        offsetTimeEdit = view.findViewById(R.id.subtitle_offset_time);
        // The initial text is set before the watcher is attached so it does not run onTextChanged;
        // an offset of 1500 ms shows as "1.5s".
        setOffsetText(String.valueOf((mediaItem.getLrcOffset() / 1000f)));
        offsetTimeEdit.addTextChangedListener(this);
        titleText = view.findViewById(R.id.subtitle_title);
        subtitleSelectBox = view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowBox = view.findViewById(R.id.subtitle_shadow_box);
        alphaSeekBar = view.findViewById(R.id.subtitle_text_alpha_select);
        alphaText = view.findViewById(R.id.subtitle_alpha_size);
        backgroundSelectView = view.findViewById(R.id.subtitle_background_select);
        backgroundSelectView.setType(0);
        backgroundSelectView.setOnColorChangedListener(this);
        borderColorSelectView = view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelectView.setType(1);
        borderColorSelectView.setOnColorChangedListener(this);
        bgAlphaSeekBar = view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaText = view.findViewById(R.id.subtitle_bg_alpha_size);
        borderSizeSeekBar = view.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = view.findViewById(R.id.subtitle_border_size);
        shadowSizeSeekBar = view.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = view.findViewById(R.id.subtitle_shadow_size);
        // Needs scrollView, settingContainer, titleText and subtitleSelectBox bound first, since
        // updateSubtitleTitle uses all four.
        onSelectMediaChanged(MediaItemHolder.create(mediaItem));
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        // Text color, enable box and size bar get their stored values before their listeners are
        // attached here, so loading them does not call back into this dialog.
        colorSelectView.setColor(VideoPreferences.getInstance().getSubtitleColor());
        alignmentGroup.setSelectIndex(VideoPreferences.getInstance().getSubtitleAlignment());
        backgroundSelectView.setColor(VideoPreferences.getInstance().getSubtitleBackgroundColor());
        borderColorSelectView.setColor(VideoPreferences.getInstance().getSubtitleBorderColor());
        colorSelectView.setOnColorChangedListener(this);
        subtitleSelectBox.setSelected(VideoPreferences.getInstance().isSubtitleEnable());
        subtitleSelectBox.setOnSelectChangedListener(this);
        sizeSeekBar.setMax(56);
        // The default size 16 gives progress 8 and a label of 100%.
        sizeSeekBar.setProgress(getFontSize());
        scaleText.setText(((getFontSize() + 8) * 100 / 16) + "%");
        sizeSeekBar.setSpeedSeekBar(false);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        initAlphaSeekBar();
        initBgAlpha();
        initBorderSize();
        initShadowBox();
        // Runs after inflation so the four labels it measures exist.
        equalizeLabelWidths(view);
        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_container).setOnClickListener(this);
        view.findViewById(R.id.ll_container).setOnClickListener(this);
        // Parsing runs asynchronously; a matching SubtitleLoadEvent later fills in the path and
        // title.
        SubtitleLoader.parseSubtitleAsync(mediaItem);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    /**
     * Returns the size as seek bar progress: the stored size when the style is customized,
     * otherwise 16, minus 8; e.g. a stored 20 gives 12.
     */
    private int getFontSize() {
        int size;
        if (VideoPreferences.getInstance().isSubtitleStyleCustomized()) {
            size = VideoPreferences.getInstance().getSubtitleSize();
        } else {
            size = 16;
        }
        return size - 8;
    }


    /**
     * Stored background alpha (a fraction) as a whole percent, truncated by the int cast; an
     * uncustomized style gives 100.
     */
    private int getBgAlphaPercent() {
        return VideoPreferences.getInstance().isSubtitleStyleCustomized() ? (int) (VideoPreferences.getInstance().getSubtitleBackgroundAlpha() * 100.0f) : 100;
    }

    /**
     * Stored border size, or 10 when the style is not customized; initBorderSize multiplies it by
     * 5 for the bar.
     */
    private int getBorderSize() {
        return VideoPreferences.getInstance().isSubtitleStyleCustomized() ? VideoPreferences.getInstance().getSubtitleBorderSize() : 10;
    }

    /**
     * Stored shadow size, or 5 when the style is not customized; initShadowBox multiplies it by 10
     * for the bar.
     */
    private int getShadowSize() {
        return VideoPreferences.getInstance().isSubtitleStyleCustomized() ? VideoPreferences.getInstance().getSubtitleShadowSize() : 5;
    }

    /**
     * Same percent conversion as getBgAlphaPercent, applied to the text alpha.
     */
    private int getAlphaPercent() {
        return VideoPreferences.getInstance().isSubtitleStyleCustomized() ? (int) (VideoPreferences.getInstance().getSubtitleAlpha() * 100.0f) : 100;
    }

    /**
     * Views tagged "stepSeekBar" must be StepSeekBar instances, as the cast fails otherwise, and
     * get progress and thumb drawables tinted from the theme color; "subtitleSelectBox" image
     * views get a tint list from the theme and secondary colors; other tags go to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("stepSeekBar".equals(obj)) {
            StepSeekBar stepSeekBar = (StepSeekBar) view;
            stepSeekBar.setProgressDrawable(createSeekBarDrawable());
            stepSeekBar.setBackgroundThumbDrawable(createTintedDrawable(R.drawable.step_seek_bar_bg));
            stepSeekBar.setStepThumbDrawable(createTintedDrawable(R.drawable.play_seekbar_thumb));
            return true;
        } else if ("subtitleSelectBox".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(-1, theme.getThemeColor(), theme.getSecondaryColor()));
            return true;
        } else {
            return super.interpretTag(theme, obj, view);
        }
    }

    private Drawable createSeekBarDrawable() {
        return DrawableUtil.createProgressDrawable(-1, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 8);
    }

    /**
     * Wraps the resource so a tint list can be applied across platform versions and tints it from
     * the current theme color; each call builds a new drawable.
     */
    private Drawable createTintedDrawable(int res) {
        int themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        Drawable drawable = DrawableCompat.wrap(((BaseActivity) activity).getResources().getDrawable(res));
        DrawableCompat.setTintList(drawable, ColorUtil.createColorStateList(-1, themeColor));
        return drawable;
    }

    /**
     * A first argument of 0 stores the color as the background color, any other value as the
     * border color; onCreateView gives the background picker type 0 and the border picker type 1.
     */
    @Override
    public void onColorChanged(int i, int i2) {
        if (i == 0) {
            VideoPreferences.getInstance().setSubtitleBackgroundColor(i2);
        } else {
            VideoPreferences.getInstance().setSubtitleBorderColor(i2);
        }
        EventBus.getDefault().post(new SettingChangedEvent());
    }

    /**
     * Stores the third callback argument as the subtitle enable flag and notifies listeners.
     */
    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isChecked, boolean isFocused) {
        VideoPreferences.getInstance().setSubtitleEnable(isFocused);
        EventBus.getDefault().post(SettingChangedEvent.create());
    }

    /**
     * Bar progress is border size times 5 over 0..100, so sizes run 0..20; on change, integer
     * division maps back, e.g. progress 37 stores and shows 7.
     */
    public void initBorderSize() {
        borderSizeSeekBar.setMax(100);
        borderSizeSeekBar.setProgress(getBorderSize() * 5);
        borderSizeText.setText(getBorderSize() + "");
        borderSizeSeekBar.setSpeedSeekBar(false);
        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int i, boolean z) {
                VideoPreferences.getInstance().setSubtitleBorderSize(i / 5);
                borderSizeText.setText((i / 5) + "");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * The shadow toggle stores its third callback argument as the enable flag; the size bar uses a
     * factor of 10, so progress 0..100 maps to sizes 0..10, e.g. 46 gives 4.
     */
    public void initShadowBox() {
        shadowBox.setSelected(VideoPreferences.getInstance().isSubtitleShadowEnable());
        shadowBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean isChecked, boolean isFocused) {
                VideoPreferences.getInstance().setSubtitleShadowEnable(isFocused);
                EventBus.getDefault().post(SettingChangedEvent.create());
            }
        });
        shadowSizeSeekBar.setMax(100);
        shadowSizeSeekBar.setProgress(getShadowSize() * 10);
        shadowSizeText.setText(getShadowSize() + "");
        shadowSizeSeekBar.setSpeedSeekBar(false);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int i, boolean z) {
                VideoPreferences.getInstance().setSubtitleShadowSize(i / 10);
                shadowSizeText.setText((i / 10) + "");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * Progress is the background alpha in percent; on change it is stored as a fraction, e.g. 35
     * becomes 0.35, and the label shows 35%.
     */
    public void initBgAlpha() {
        bgAlphaSeekBar.setMax(100);
        bgAlphaSeekBar.setProgress(getBgAlphaPercent());
        bgAlphaText.setText(getBgAlphaPercent() + "%");
        bgAlphaSeekBar.setSpeedSeekBar(false);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int i, boolean z) {
                float p = i / 100.0f;
                VideoPreferences.getInstance().setSubtitleBackgroundAlpha(p);
                bgAlphaText.setText(i + "%");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * Same percent-to-fraction mapping as initBgAlpha, applied to the subtitle text alpha.
     */
    private void initAlphaSeekBar() {
        this.alphaSeekBar.setMax(100);
        this.alphaSeekBar.setProgress(getAlphaPercent());
        this.alphaText.setText(getAlphaPercent() + "%");
        this.alphaSeekBar.setSpeedSeekBar(false);
        this.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar2) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int i, boolean z) {
                float p = i / 100.0f;
                VideoPreferences.getInstance().setSubtitleAlpha(p);
                alphaText.setText(i + "%");
                EventBus.getDefault().post(SettingChangedEvent.create());
            }
        });
    }

    /**
     * Appends the "s" unit; the null check makes calls before the edit text is bound do nothing.
     */
    private void setOffsetText(String str) {
        if (this.offsetTimeEdit != null) {
            this.offsetTimeEdit.setText(str + "s");
        }
    }

    /**
     * Single-argument callback from the text color picker: stores the color and notifies
     * listeners.
     */
    @Override
    public void onColorChanged(int i) {
        VideoPreferences.getInstance().setSubtitleColor(i);
        EventBus.getDefault().post(SettingChangedEvent.create());
    }

    /**
     * Stores the chosen alignment index, the same index onCreateView restores with setSelectIndex.
     */
    @Override
    public void onSingleSelect(ViewGroup parent, View view, int position) {
        VideoPreferences.getInstance().setSubtitleAlignment(position);
        EventBus.getDefault().post(new SettingChangedEvent());
    }

    /**
     * Returning false lets every alignment choice go through.
     */
    @Override
    public boolean interceptSelect(ViewGroup parent, View view, int position) {
        return false;
    }

    /**
     * Listener for the size bar only; progress plus 8 is the stored size, e.g. progress 16 stores
     * 24 and shows 150%.
     */
    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int i, boolean z) {
        VideoPreferences.getInstance().setSubtitleSize(i + 8);
        scaleText.setText((((i + 8) * 100) / 16) + "%");
        EventBus.getDefault().post(SettingChangedEvent.create());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
    }

    /**
     * Parses the typed offset in seconds and applies it in milliseconds. Empty text, a lone "-" or
     * text starting with "-." apply 0, and a negative result applies nothing, e.g. "-1" gives
     * -1000. Example: typing "1.25s" strips the unit, cuts the fraction to "1.2" and rewrites the
     * field as "1.2s", which reruns this method and then applies 1200.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String trim = charSequence.toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            boolean isNegative = trim.startsWith("-");
            if ((isNegative && trim.length() == 1) || trim.startsWith("-.")) {
                applySubtitleOffset(0);
                return;
            } else if (trim.endsWith("s")) {
                // Removes every "s" in the text, not only the trailing unit.
                trim = trim.replace("s", "");
            }
            boolean isPositive = trim.startsWith(".");
            if (isPositive) {
                // A leading dot is completed, e.g. ".5" becomes "0.5", and the text is rewritten
                // below.
                trim = "0" + trim;
            }
            String[] array = trim.split("\\.");
            // Keeps one decimal digit, so typed offsets resolve to 100 ms.
            if (array.length > 1 && array[1].length() > 1) {
                array[1] = array[1].substring(0, 1);
                trim = array[0] + "." + array[1];
                isPositive = true;
            }
            // The text was normalized, so write it back and let the next change apply it
            if (isPositive) {
                setOffsetText(trim);
                // Puts the cursor after the number, before the "s" that setOffsetText adds.
                offsetTimeEdit.setSelection(trim.length());
                return;
            }
            int value = (int) (StringUtils.parseFloat(trim, -1f) * 1000f);
            if (value >= 0) {
                applySubtitleOffset(value);
                return;
            }
            return;
        }
        applySubtitleOffset(0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * The offset buttons shift the current offset by 100 ms, apply it and rewrite the text; the
     * rewrite reruns onTextChanged, which finds the same value and changes nothing. Example: 1500
     * with plus gives 1600 and "1.6s".
     */
    @Override
    public void onClick(View view) {
        int offset = 0;
        switch (view.getId()) {
            case R.id.subtitle_download:
                dismiss();
                final PlayerManager player=PlayerManager.getInstance();
                // The playing state is handed to VideoPlayActivity before pausing, while it still
                // reflects playback.
                BActivity bActivity=activity;
                if(bActivity instanceof VideoPlayActivity){
                    ((VideoPlayActivity)bActivity).setResumePlay(player.isPlaying());
                }
                player.pause();
                SubtitleDownloadDialog.newInstance(mediaItem).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.id.subtitle_local:
                dismiss();
                ActivityLyricList.startFromMain(activity, mediaItem, true);
                if (activity instanceof MainActivity) {
                    AdHelper.setSkipNextAd(true);
                }
                return;
            case R.id.subtitle_offset_minus:
                // Can go below zero; the text path then ignores the negative value, so the offset
                // set here stays.
                offset = mediaItem.getLrcOffset() - 100;
                break;
            case R.id.subtitle_offset_plus:
                offset = mediaItem.getLrcOffset() + 100;
                break;
            // Taps on these outer containers close the dialog.
            case R.id.ll_container:
            case R.id.subtitle_container:
                dismiss();
                return;
            default:
                return;
        }
        applySubtitleOffset(offset);
        setOffsetText(String.valueOf((offset / 1000f)));
    }

    /**
     * Does nothing when the value equals the current offset. Otherwise it updates the item, posts
     * SubtitleOffsetChangedEvent, and hands an UpdateOffsetTask for the item's id to DelayedRunner
     * under the key "updateSubtitleOffset" with a 1000 ms delay; that task then writes the offset
     * to MediaLibrary on the executor.
     */
    private void applySubtitleOffset(int value) {
        if (mediaItem.getLrcOffset() != value) {
            mediaItem.setLrcOffset(value);
            EventBus.getDefault().post(SubtitleOffsetChangedEvent.create());
            int type = mediaItem.getId();
            DelayedRunner.runDelayed("updateSubtitleOffset", new UpdateOffsetTask(this, type, value), 1000L);
        }
    }

    /**
     * Measures the text of the four labels and sets every minimum width to the widest, e.g. widths
     * 80, 120 and 95 all become at least 120.
     */
    private void equalizeLabelWidths(View view) {
        int[] labelIds = {R.id.subtitle_text_1, R.id.subtitle_text_2, R.id.subtitle_text_3, R.id.subtitle_text_4};
        TextView[] labels = new TextView[labelIds.length];
        int maxWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (TextView) view.findViewById(labelIds[i]);
            int width = (int) labels[i].getPaint().measureText(labels[i].getText().toString());
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        for (TextView label : labels) {
            label.setMinWidth(maxWidth);
        }
    }

    /**
     * Unregisters before the base teardown so bus events stop reaching the dialog once its views
     * are destroyed.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Also called directly from onCreateView; replaces the edited item and refreshes the title.
     */
    @Subscribe
    public void onSelectMediaChanged(MediaItemHolder mediaItemHolder) {
        mediaItem = mediaItemHolder.getItem();
        updateSubtitleTitle();
    }

    /**
     * Closes the dialog on any such event.
     */
    @Subscribe
    public void onLyricFinished(ActivityLrcBrowser.LrcBrowserBase event) {
        dismiss();
    }

    /**
     * Only a result for the item shown here that has a subtitle updates the title; its path is
     * stored with setLrcPath.
     */
    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        if (StringUtils.isEqual(mediaItem, event.getMediaItem()) && event.getSubtitle() != null) {
            mediaItem.setLrcPath(event.getSubtitle().getPath());
            updateSubtitleTitle();
        }
    }

    /**
     * With a subtitle path, shows its file name, makes the style controls and the enable box
     * VISIBLE (0) and gives the scroll view half the screen height; without one, shows the none
     * text, sets them GONE (8) and lets the scroll view wrap its content. Returns early while the
     * views are unbound.
     */
    private void updateSubtitleTitle() {
        if (titleText == null) {
            return;
        }
        if (mediaItem.getLrcPath() != null) {
            File file = new File(mediaItem.getLrcPath());
            titleText.setText(file.getName());
            settingContainer.setVisibility(0);
            setScrollViewHeight(true);
            subtitleSelectBox.setVisibility(0);
            return;
        }
        titleText.setText(R.string.subtitle_none);
        settingContainer.setVisibility(8);
        setScrollViewHeight(false);
        subtitleSelectBox.setVisibility(8);
    }

    /**
     * The cast requires the scroll view's parent to be a LinearLayout.
     */
    public void setScrollViewHeight(boolean show) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        if (show) {
            params.height = ScreenUtils.getScreenHeight(activity) / 2;
        } else {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(params);
    }
}
