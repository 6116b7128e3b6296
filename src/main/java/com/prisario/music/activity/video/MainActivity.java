/*
 * Hosts the main screen, where a bottom tab bar drives a ViewPager2 of four prebuilt fragments and
 * two controller containers are shown or hidden from the player's list state. Tab and page stay in
 * step through onTabChanged, and currentIndex is saved and restored so the same page returns after
 * recreation. MediaDisplayEvent arrives from the event bus in onMediaDisplayChanged and is routed
 * through updateControllerVisibility. Each resume rechecks two permission flags, posts their
 * values, and schedules a delayed clipboard-link check that onPause cancels. A back press with an
 * empty back stack passes through an exit interstitial before the app or activity ends.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import adapter.BaseFragmentStateAdapter;
import app.audio.AudioHelper;
import app.billing.BillingHelper;
import bus.EventBus;
import app.config.DebugFlags;
import app.dialog2.VideoDialogs;
import display.MediaDisplayEvent;
import exit.AppExitHelper;
import app.state.FlagHolder;
import app.media.util.AdHelper;
import app.media.util.PermissionHelper;
import app.search.MeFragment;
import app.search.SearchFragment;
import app.search.VideoMainFragment;
import app.search.VideoToAudioControlFragment;
import immersive.ImmersiveHelper;
import video.dialogs.LinkDetectedDialog;
import app.localmusic.LocalMusicFragment;
import app.localmusic.MainControlFragment;
import app.media.ClipboardWatcher;
import app.media.VideoPreferences;
import app.media.WindowHelper;
import app.permission.PermissionUtil;
import player.PlayerManager;
import bus.Subscribe;
import tab.TabItem;
import tab.TabSelectListener;
import theme.Theme;
import app.data.ToggleState;
import util.ClassUtil;
import util.DensityUtil;
import app.util.ListUtils;
import util.MainThreadExecutor;
import vip.VipStateEvent;

import com.prisario.mediaplayer.view.tabview.BottomTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements TabSelectListener {

    /**
     * Static, so the list outlives any one instance; initTabs clears it before refilling so a
     * recreated activity does not end up with eight or more tabs.
     */
    private static final ArrayList tabs = new ArrayList();
    private BottomTabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Order must match tabs, since the pager adapter hands out fragments by position and tab index
     * equals page index.
     */
    private List fragments;
    private MainPagerAdapter pagerAdapter;
    /**
     * Selected tab and page, written under "index" in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private int currentIndex = 0;
    /**
     * While true, each onResume re-evaluates the check and posts the new value; once the check
     * returns false, later resumes stop rechecking.
     */
    private boolean needStorageCheck = false;
    private boolean needPermissionCheck = false;
    /**
     * Kept in a field so onPause can remove the exact Runnable posted in onResume.
     */
    private Runnable linkCheckTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        ImmersiveHelper.getInstance().onCreate(this, savedInstanceState);
        initViews(savedInstanceState);
        // The options dialog appears only on a fresh start, not when the activity is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            AdHelper.showOptionsDialog(this);
        }
        needStorageCheck = PermissionUtil.checkAndroidPermission(this, 2);
        needPermissionCheck = PermissionHelper.isAllFilesAccessGranted(this);
    }

    private void initViews(Bundle savedInstanceState) {
        // The controller fragments are added only on first creation; after recreation the fragment
        // manager restores them by their class-name tags, and adding again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.play_controller_container, new MainControlFragment(), MainControlFragment.class.getName()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        initTabs();

        tabLayout = findViewById(R.id.main_tab_layout);
        tabLayout.setTabs(tabs, this);
        tabLayout.selectTab(currentIndex);

        viewPager = findViewById(R.id.main_view_pager);
        // Swiping is turned off, so pages change only through the tab bar.
        viewPager.setUserInputEnabled(false);
        pagerAdapter = new MainPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);

        // Applies the player's current list state once, so the controllers match it before any
        // MediaDisplayEvent is delivered.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    private void initTabs() {
        tabs.clear();
        tabs.add(new TabItem(R.drawable.vector_bottom_video, getString(R.string.video_left_menu_video)));
        tabs.add(new TabItem(R.drawable.vector_bottom_audio, getString(R.string.video_left_menu_audio)));
        tabs.add(new TabItem(R.drawable.vector_bottom_search, getString(R.string.video_bottom_tab_search)));
        tabs.add(new TabItem(R.drawable.vector_bottom_me, getString(R.string.video_me)));

        fragments = new ArrayList<Fragment>();
        fragments.add(VideoMainFragment.newInstance());
        fragments.add(LocalMusicFragment.newInstance());
        fragments.add(SearchFragment.newInstance());
        fragments.add(MeFragment.newInstance());
    }

    @Override
    public boolean canSelectTab(int index) {
        return true;
    }

    @Override
    public void onTabChanged(List tabs, int position) {
        currentIndex = position;
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Always passes true, so mode 3 shows the audio controller and mode 4 shows the video
     * controller.
     */
    public void updateControllerVisibility(int mode) {
        setControllerVisibility(mode, true);
    }

    // Mode 3 shows the audio play controller, mode 4 the video controller; any other mode hides both.
    public void setControllerVisibility(int mode, boolean checkFocus) {
        if (mode == 3) {
            findViewById(R.id.play_controller_container).setVisibility(checkFocus ? View.VISIBLE : View.GONE);
        } else if (mode == 4) {
            findViewById(R.id.play_controller_container).setVisibility(View.GONE);
            findViewById(R.id.video_controller_container).setVisibility(checkFocus ? View.VISIBLE : View.GONE);
            // In mode 4, if audio focus cannot be obtained while something is playing, playback
            // pauses and the focus loss is recorded on AudioHelper.
            if (!AudioHelper.getInstance().requestFocus() && PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
                AudioHelper.getInstance().setFocusLost(true);
            }

            // Returning here skips the final line, which would otherwise hide the video controller
            // that was just made visible.
            return;
        } else {
            findViewById(R.id.play_controller_container).setVisibility(View.GONE);

        }
        // Reached for mode 3 and for every mode other than 4, so the video controller is hidden in
        // all of those cases.
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);


    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("bottom_tab".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            float radius = DensityUtil.dp2px(this, 20);
            // GradientDrawable radii come in x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded by 20dp and the bottom edge
            // stays square.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
            drawable.setColor(theme.isDarkMode() ? 0xffffffff : 0x0dffffff);
            view.setBackground(drawable);
            return true;
        }
        // Any other tag falls through to the base theme handling.
        return super.interpretTag(theme, tag, view);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        updateControllerVisibility(event.getState().getMode());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // tabLayout is assigned only in initViews, so a theme change arriving before then is
        // skipped.
        if (tabLayout != null) {
            tabLayout.refreshTabs();
        }
    }

    @Override
    @Subscribe
    public void onVipChanged(VipStateEvent event) {
        super.onVipChanged(event);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        // The same debug flag also decides navigation-bar hiding in onWindowFocusChanged.
        return DebugFlags.enabled;
    }


    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped normally; only with an empty back stack does the
        // exit interstitial run, and its callback decides how to leave.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            AdHelper.showExitInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    // With nothing playing, the whole app exits through AppExitHelper; while
                    // playing, only this activity is ended through AndroidUtil.end.
                    if (!PlayerManager.getInstance().isPlaying()) {
                        new AppExitHelper().exit();
                    } else {
                        AndroidUtil.end(MainActivity.this);
                    }
                }
            });
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to page 0 when the bundle lacks the key.
            currentIndex = savedInstanceState.getInt("index", 0);
            if (tabLayout != null) {
                tabLayout.selectTab(currentIndex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, ahead of the permission rechecks and the clipboard scheduling.
        AdHelper.showPendingAd(this);
        BillingHelper.maybeShowBilling(this);
        if (needStorageCheck) {
            needStorageCheck = PermissionUtil.checkAndroidPermission(this, 2);
            EventBus.getDefault().post(FlagHolder.create(needStorageCheck));
        }

        if (needPermissionCheck) {
            needPermissionCheck = PermissionHelper.isAllFilesAccessGranted(this);
            EventBus.getDefault().post(ToggleState.create(needPermissionCheck, false));
        }

        // The dialog appears only for non-empty clipboard text that VideoDialogs.isUrl accepts and
        // that differs from the last saved link, and the link is saved before showing. For
        // example, copying link A shows the dialog once, resuming again with A still copied shows
        // nothing, and copying B shows it again.
        linkCheckTask = new Runnable() {
            @Override
            public void run() {
                String saveLink = VideoPreferences.getInstance().getVideoLinkDetected();
                String link = ClipboardWatcher.getInstance().getClipText(MainActivity.this);
                if (!TextUtils.isEmpty(link) && VideoDialogs.isUrl(link) && !TextUtils.equals(link, saveLink)) {
                    VideoPreferences.getInstance().setVideoLinkDetected(link);
                    LinkDetectedDialog.newInstance(link).show(getSupportFragmentManager(), null);
                }
            }
        };
        // Posted on the pager's handler, so the check runs on the main thread 500 ms after the
        // resume.
        viewPager.postDelayed(linkCheckTask, 500);
    }

    @Override
    protected void onPause() {
        // Removing the pending task stops the clipboard dialog from being shown after the activity
        // has paused, and nulling it avoids a second removal.
        if (linkCheckTask != null) {
            viewPager.removeCallbacks(linkCheckTask);
            linkCheckTask = null;
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("index", currentIndex);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowHelper.setNavigationBarHidden(this, DebugFlags.enabled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only on API 30 or later is Environment.isExternalStorageManager called; a return from
        // request 111 with that access opens VideoPrivacyActivity.
        if (Build.VERSION.SDK_INT >= 30 && requestCode == 111 && Environment.isExternalStorageManager()) {
            AndroidUtil.start(this, VideoPrivacyActivity.class);
        }

        // A successful result for request 42 is handed to the fragment on the visible page, found
        // by tag through getCurrentFragment.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                Fragment currentFragment = getCurrentFragment();
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public Fragment getCurrentFragment() {
        // The tag is built from the pager's view id and current item by the adapter, and
        // findFragmentByTag returns null when no fragment carries that tag.
        String fragmentTag = pagerAdapter.makeFragmentTag(viewPager.getId(), viewPager.getCurrentItem());
        return getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    @Override
    public void recreate() {
        super.recreate();

        // After the base recreate, fragments whose views sit directly in an androidx ViewPager are
        // removed in one transaction; commitNow applies it synchronously, and any exception is
        // printed and swallowed.
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getView() != null) {
                    View child = fragment.getView();
                    if (child.getParent() instanceof ViewPager) {
                        transaction.remove(fragment);
                    }
                }
            }
            transaction.commitNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Only explicit intents carry a component; when the target class is a BaseActivity
        // subclass, an ad is marked pending and BillingHelper is told about the new top activity,
        // while implicit intents skip both.
        ComponentName cn = intent.getComponent();
        if (cn != null && ClassUtil.isSubclassOf(cn.getClassName(), BaseActivity.class)) {
            AdHelper.setAdPending(true);
            BillingHelper.onTopActivityChanged(this, cn);
        }
    }

    /**
     * Hands out the instances already built in initTabs instead of creating new fragments, and
     * counts them through ListUtils.size.
     */
    private final class MainPagerAdapter extends BaseFragmentStateAdapter {

        public MainPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(fragments);
        }
    }
}
