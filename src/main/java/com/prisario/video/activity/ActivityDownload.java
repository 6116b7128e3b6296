/*
 * Screen listing download tasks on two swipeable pages: in progress (page 0, a
 * DownloadProgressFragment2) and finished (page 1, a DownloadProgressFragment). It adds a tab
 * strip, a toolbar and a bottom music or video controller. Selection state arrives through
 * onCustomEvent and is held in multiSelect, selectedCount and isChecked, then rendered by
 * updateToolbar and a menu rebuild. The toolbar buttons send events back through AudioController.
 * The shared DownloadQueue singleton holds the selected items and files; this activity listens to
 * its count and resets it on destroy.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import app.localmusic.MainControlFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RtlViewPager;
import com.prisario.video.view.CustomMagicIndicator;

import app.search.VideoToAudioControlFragment;

import player.PlayerManager;

import app.audio.AudioController;

import app.adapter.VideoPagerAdapter;

import files.MediaFileMover;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import java.util.List;

import app.dialog.CommonDialog;

import video.dialogs.DownloadTaskMenu;
import video.dialogs.VideoListMenu;

import media.video.hdplayer.videoplayer.R;

import app.request.DeleteRequestBuilder;

import event.DeleteSelectionEvent;
import app.event.SelectionEvent;
import event.SelectionStateEvent;

import download.DownloadProgressFragment;
import download.DownloadProgressFragment2;

import app.download.DownloadQueue;

import com.prisario.music.view.ClipTitleView;

import bus.Subscribe;

import app.config.DebugFlags;

import app.media.util.AppUtils;

import display.MediaDisplayEvent;

import theme.Theme;
import theme.ThemeManager;

import util.AppHolder;
import util.DensityUtil;
import app.util.ListUtils;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityDownload extends BaseActivity
        implements View.OnClickListener, DownloadQueue.CountListener {

    /**
     * Holds the type value of the last SelectionEvent and is sent back unchanged in every
     * selection event this activity dispatches.
     */
    private int selectedCount;
    private CustomToolbarLayout toolbar;

    /**
     * True while selection mode is on. It blocks page swipes and swaps the menu from the more item
     * to the delete and check items.
     */
    private boolean multiSelect;
    /**
     * State of the select-all icon. It is toggled locally by multi_icon and overwritten by
     * SelectionStateEvents coming from the visible page.
     */
    private boolean isChecked;
    private boolean isProgress;
    private boolean autoDownload;
    private CustomMagicIndicator magicIndicator;
    private RtlViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;

    /**
     * bindView reads both extras with a default of true. isProgress picks the opening page, and
     * autoDownload goes to the in-progress fragment.
     */
    public static void start(BaseActivity activity, boolean isProgress, boolean autoDownload) {
        Intent intent = new Intent(activity, ActivityDownload.class);
        intent.putExtra("isProgress", isProgress);
        intent.putExtra("autoDownload", autoDownload);
        activity.startActivity(intent);
    }

    // 0 while the in-progress page is shown, 1 for the finished page
    public int getCurrentPageType() {
        // Finds the visible fragment by the tag the pager adapter gave it for the current
        // position.
        String tag = pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem());
        Object fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment also fails instanceof, so it counts as the finished page.
        if (!(fragment instanceof DownloadProgressFragment2)) {
            return 1;
        }
        return 0;
    }

    /**
     * Only empties the shared queue's media item list.
     */
    public void pauseDownloads() {
        DownloadQueue.getInstance().clearMediaItems();
    }

    @Override
    public boolean interpretTag(Theme jellyTheme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            ViewUtil.setBackground(
                    view,
                    jellyTheme.isLightTheme() ? new ColorDrawable(0xfffafafa) : jellyTheme.getBackgroundDrawable());
            return true;
        } else if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBox(jellyTheme, tag, view);
            return true;
        } else {
            return super.interpretTag(jellyTheme, tag, view);
        }
    }

    @Override
    public void onCustomEvent(Object data) {
        if (data instanceof SelectionEvent) {
            // selectedCount takes the event type, and the title count comes from the queue's media
            // items when the type is 1 and from its download files otherwise. For example, type 1
            // with 3 queued items gives a title count of 3.
            SelectionEvent event = (SelectionEvent) data;
            multiSelect = event.isMultiSelect();
            // Freezing both the pager and the tabs keeps the visible page, and so
            // getCurrentPageType, fixed while items are being selected.
            viewPager.setEnableScroll(!multiSelect);
            magicIndicator.setEnableScroll(!multiSelect);
            this.selectedCount = event.getType();

            updateToolbar(
                    multiSelect,
                    selectedCount,
                    ListUtils.size(
                            event.getType() == 1
                                    ? DownloadQueue.getInstance().getMediaItems()
                                    : DownloadQueue.getInstance().getDownloadFiles()));
        } else if (data instanceof SelectionStateEvent) {
            SelectionStateEvent event = (SelectionStateEvent) data;
            // Drops state events meant for the other page by comparing the event type with the 0
            // or 1 from getCurrentPageType.
            if (event.getType() != getCurrentPageType()) {
                return;
            }
            // Skips the echo of this activity's own dispatch from multi_icon, where isChecked was
            // already toggled.
            if (event.isFromActivity()) {
                return;
            }
            isChecked = event.isChecked();
        } else {
            // Any other event returns early, so the menu is not rebuilt.
            return;
        }
        // Forces onCreateOptionsMenu to run again so the menu shows the new multiSelect and
        // isChecked values.
        invalidateOptionsMenu();
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 4 shows the video controller, 3 the music controller
        switch (event.getState().getMode()) {
            case 4:
                {
                    findViewById(R.id.music_controller_container)
                            .setVisibility(View.GONE);
                    findViewById(R.id.video_controller_container)
                            .setVisibility(View.VISIBLE);
                    break;
                }
            case 3:
                {
                    findViewById(R.id.music_controller_container)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                    break;
                }
            // Any other mode hides both controller containers.
            default:
                {
                    findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                    findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void onCountChanged(int count) {
        updateToolbar(multiSelect, selectedCount, count);
    }

    /**
     * count appears only in the selection title; for example, count 2 formats select_medias with
     * 2. Outside selection, the plain download title and the back icon return.
     */
    private void updateToolbar(boolean multiSelect, int type, int count) {
        if (multiSelect) {
            toolbar.setTitle(getResources().getString(R.string.select_medias, count));
            toolbar.getToolbar().setNavigationIcon(R.drawable.vector_video_dialog_close);
        } else {
            toolbar.setTitle(getResources().getString(R.string.download));
            toolbar.getToolbar().setNavigationIcon(R.drawable.vector_back);
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Both extras default to true, so the screen opens on the in-progress page with
            // autoDownload on.
            isProgress = getIntent().getBooleanExtra("isProgress", true);
            autoDownload = getIntent().getBooleanExtra("autoDownload", true);
        }
        toolbar = findViewById(R.id.custom_toolbar_layout);
        // The navigation tap goes through onBackPressed, so in selection mode it leaves selection
        // instead of closing the screen.
        toolbar.setup(this, getResources().getString(R.string.download), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpager);
        // The order is fixed: in-progress at index 0 and finished at index 1. It must match
        // pageTitleList, getCurrentPageType and the indicator titles.
        List fragments = new ArrayList<>(1);
        fragments.add(DownloadProgressFragment2.newInstance(autoDownload));
        fragments.add(DownloadProgressFragment.newInstance());
        ArrayList<String> pageTitleList = new ArrayList<>(2);
        pageTitleList.add(getString(R.string.video_tab_progress));
        pageTitleList.add(getString(R.string.video_tab_finished));
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), fragments, pageTitleList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(isProgress ? 0 : 1);
        setupMagicIndicator();

        // Adds the controller fragments only on a fresh start. After recreation, the fragment
        // manager restores the existing ones.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.music_controller_container,
                            new MainControlFragment(),
                            MainControlFragment.class.getName())
                    .replace(
                            R.id.video_controller_container,
                            new VideoToAudioControlFragment(),
                            VideoToAudioControlFragment.class.getName())
                    .commit();

        // Applies the player's current display mode at once instead of waiting for the next
        // MediaDisplayEvent.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));

        // Registers onCountChanged with the shared queue.
        DownloadQueue.getInstance().addListener(this);
    }

    private Drawable createTabBackground() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // A 50dp corner radius fully rounds the ends of a strip up to 100dp tall.
        int cornerRadius = DensityUtil.dp2px(AppHolder.getInstance().getContext(), 50);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(cornerRadius);
        background.setColor(theme.isLightTheme() ? Color.WHITE :
                getResources().getColor(R.color.white_10));
        return background;
    }

    private void setupMagicIndicator() {
        magicIndicator.setBackground(createTabBackground());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(
                new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        // Two tabs, matching the two pager fragments.
                        return 2;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        float mHeight = DensityUtil.dp2px(context, 50);
                        float mPaddingHeight = UIUtil.dip2px(context, 4f);
                        // The highlight is sized as if the strip were 50dp tall, minus 4dp at top
                        // and bottom. At density 2 that is 100 − 2×8 = 84 px, drawn 4dp in from
                        // the edge.
                        indicator.setLineHeight(mHeight - 2 * mPaddingHeight);
                        indicator.setXOffset(mPaddingHeight);
                        indicator.setRoundRadius(DensityUtil.dp2px(context, 50));
                        indicator.setYOffset(mPaddingHeight);
                        indicator.setColors(
                                ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xffefefef
                                        : getResources().getColor(R.color.white_50));
                        return indicator;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int position) {
                        ClipTitleView title = new ClipTitleView(context);
                        title.setText(context.getResources().getString(
                                position == 0 ? R.string.video_tab_progress
                                        : R.string.video_tab_finished));
                        title.initStyle();
                        title.setTextSize(UIUtil.dip2px(context, 14));
                        Theme jellyTheme = ThemeManager.getInstance().getCurrentTheme();
                        title.setTextColor(context.getResources().getColor(jellyTheme.isLightTheme() ? R.color.black : R.color.white));
                        title.setClipColor(jellyTheme.isLightTheme() ? Color.BLACK : Color.WHITE);
                        title.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a title pages the ViewPager, while
                                        // ViewPagerHelper.bind below makes the indicator follow
                                        // swipes.
                                        viewPager.setCurrentItem(position);
                                    }
                                });
                        return title;
                    }
                });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_download;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back dispatches a SelectionEvent with multi-select off instead of
        // leaving. When delivered to onCustomEvent, it clears multiSelect and restores the
        // toolbar.
        if (multiSelect) {
            AudioController.getInstance()
                    .dispatchCustomEvent(SelectionEvent.create(false, selectedCount));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_delete) {
            // Page 0 deletes the queue's download files by dispatching a DeleteSelectionEvent.
            // Page 1 deletes the selected media items after a confirmation dialog.
            if (getCurrentPageType() == 0) {
                if (ListUtils.isEmpty(DownloadQueue.getInstance().getDownloadFiles())) {
                    // An empty selection only shows a toast, and nothing is dispatched.
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                AudioController.getInstance()
                        .dispatchCustomEvent(DeleteSelectionEvent.create(DownloadQueue.getInstance().getDownloadFiles()));
            } else {
                List<MediaItem> deletedList = DownloadQueue.getInstance().getMediaItems();
                if (ListUtils.isEmpty(deletedList)) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                CommonDialog
                        .newInstanceWithData(
                                1,
                                new DeleteRequestBuilder().setItems(new ArrayList<>(deletedList)))
                        .show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.main_title_image_more) {
            // Counts the entries of the visible page: pending files on page 0 and downloaded items
            // on page 1. Zero shows a toast instead of a menu.
            if (ListUtils.size(
                            getCurrentPageType() == 0
                                    ? MediaFileMover.getFiles()
                                    : MediaFileMover.loadDownloadedItems())
                    == 0) {
                ToastUtil.show(this, R.string.video_download_no_video);
            } else {
                (getCurrentPageType() == 1
                        ? new VideoListMenu(this)
                        : new DownloadTaskMenu(this)).show(v);
            }
        } else if (id == R.id.multi_icon) {
            // Toggles select-all locally and redraws the menu, then broadcasts with the last
            // argument true so onCustomEvent ignores the echo.
            isChecked = !isChecked;
            invalidateOptionsMenu();
            AudioController.getInstance()
                    .dispatchCustomEvent(SelectionStateEvent.create(isChecked, selectedCount, true));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again on each invalidateOptionsMenu. The more item shows only outside selection,
        // delete and check only inside it, and each new action view is rewired to onClick.
        getMenuInflater().inflate(R.menu.menu_download_title, menu);
        menu.findItem(R.id.menu_more).setVisible(!multiSelect);
        View actionView1 = menu.findItem(R.id.menu_more).getActionView();
        View imageMore = actionView1.findViewById(R.id.main_title_image_more);
        imageMore.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(imageMore);
        menu.findItem(R.id.menu_delete).setVisible(multiSelect);
        View actionView2 = menu.findItem(R.id.menu_delete).getActionView();
        View ivDelete = actionView2.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(ivDelete);
        menu.findItem(R.id.menu_check).setVisible(multiSelect);
        View actionView3 = menu.findItem(R.id.menu_check).getActionView();
        ImageView multiIcon = actionView3.findViewById(R.id.multi_icon);
        multiIcon.setOnClickListener(this);
        multiIcon.setSelected(isChecked);
        ThemeManager.getInstance().applyTheme(multiIcon, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is a singleton that outlives this screen, so its state is reset here.
        DownloadQueue.getInstance().reset();
    }
}
