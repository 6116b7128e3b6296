/*
 * Lets the user pick a video for conversion to MP3 from a two-page pager: a folder view
 * (VideoTabFragment) and a list of all videos (SelectMediaToPrivacyFragment). A title view added
 * to the toolbar switches between a plain title and a search field. Each text change stores
 * keyWord and filters the page on screen, and moving to another page applies the same keyword
 * there. Back on the folder tab leaves a folder's video list for the folder list before it closes
 * the screen. keyWord survives recreation through the saved state, and the shared SelectedItems
 * selection is cleared on destroy.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.search.SelectMediaToPrivacyFragment;
import app.search.SelectedItems;
import app.search.VideoTabFragment;

import app.adapter.VideoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.config.DebugFlags;
import app.media.DialogBuilder;
import app.dialog2.FolderSortDialog;
import app.dialog2.VideoSortMenu;
import app.media.MediaItemUtil;
import theme.ThemeManager;
import app.media.util.ColorUtil;

import util.KeyboardUtil;

public class ActivitySelectVideoToMp3 extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher, ViewPager.OnPageChangeListener {
    private static final String KEY_VIDEO_SET = "KEY_VIDEO_SET";
    private VideoPagerAdapter mAdapter;
    private SelectMediaToPrivacyFragment mFragmentSelectVideo;
    private VideoTabFragment mFragmentSelectVideoFolder;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tracks the tab reported by onTabSelected; back and sort read it, while curPageIndex
     * separately tracks pager page changes and starts at 0.
     */
    private int mCurrentIndex = 0;

    private TextView tvSelectNum;
    private LinearLayout titleLayout1, titleLayout2;
    private EditText editText;
    /**
     * The current search text, passed to the all-videos fragment at creation and to every later
     * filter call.
     */
    private String keyWord = "";
    private CustomToolbarLayout mCustomToolbarLayout;
    private int curPageIndex ;

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivitySelectVideoToMp3.class);
        context.startActivity(intent);
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_waiting));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void bindView(View inflate, Bundle savedInstanceState) {
        mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        mCustomToolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Inflated with no parent, so its layout params are given when it is added to the toolbar,
        // filling the width and sitting at the end.
        View centerView = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        mCustomToolbarLayout.getToolbar().addView(centerView, layoutParams);
        tvSelectNum = centerView.findViewById(R.id.title1_text);

        if(getResources().getBoolean(R.bool.isTabProject)) {
            tvSelectNum.setText(R.string.lefy_menu_video_to_mp3);
        } else {
            tvSelectNum.setText(R.string.video_to_mp3);
        }
        titleLayout1 = centerView.findViewById(R.id.layout_title1);
        titleLayout2 = centerView.findViewById(R.id.layout_title2);

        centerView.findViewById(R.id.title1_search).setOnClickListener(this);
        centerView.findViewById(R.id.title2_clear).setOnClickListener(this);
        centerView.findViewById(R.id.select_media_sort).setOnClickListener(this);
        centerView.findViewById(R.id.select_media_done).setOnClickListener(this);
        // The done button gets the click listener but is hidden on this screen.
        centerView.findViewById(R.id.select_media_done).setVisibility(View.GONE);

        editText = centerView.findViewById(R.id.title2_edittext);
        editText.addTextChangedListener(this);

        // The text is black on a light theme and white otherwise; the hint uses the same colour at
        // half alpha.
        editText.setTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? Color.BLACK : Color.WHITE);
        editText.setHintTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? ColorUtil.withAlpha(Color.BLACK, 0.5f) :
                ColorUtil.withAlpha(Color.WHITE, 0.5f));
        editText.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);

        List<Fragment> fragmentList = new ArrayList<>(1);
        mFragmentSelectVideoFolder = VideoTabFragment.newInstance(null);
        mFragmentSelectVideo = SelectMediaToPrivacyFragment.newInstance(null,null,keyWord);
        fragmentList.add(mFragmentSelectVideoFolder);
        fragmentList.add(mFragmentSelectVideo);

        // Titles must follow the order of fragmentList: folders first, then all videos.
        ArrayList<String> titles = new ArrayList<>(1);
        titles.add(getString(R.string.folder_video));
        titles.add(getString(R.string.all_video));

        mAdapter = new VideoPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(mAdapter);
        // mCurrentIndex is 0 at creation, so the screen opens on the folder tab, matching
        // curPageIndex.
        viewPager.setCurrentItem(mCurrentIndex);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    public Fragment getCurrentFragment() {
        try {
            // Builds the tag under which the adapter stored the fragment for the current page; any
            // exception gives null, which matches neither branch in searchMatching.
            return getSupportFragmentManager().findFragmentByTag(mAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        if(getResources().getBoolean(R.bool.isAndroidProject)) {
            return DebugFlags.enabled;
        }
        return super.isImmersiveNavigationBar();
    }

    @Override
    public void onBackPressed() {
        // When the folder tab is showing one folder's videos, back returns to the folder list and
        // the screen stays open.
        if (mCurrentIndex == 0 && mFragmentSelectVideoFolder.isVideoMode()) {
            mFragmentSelectVideoFolder.showFolders();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The search icon swaps the plain title for the search field, focuses it, shows the
        // keyboard and tints its cursor with the accent colour.
        if (id == R.id.title1_search) {
            titleLayout1.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyboardUtil.showKeyboard(editText, this);
            MediaItemUtil.setCursorColor(editText, ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        } else if (id == R.id.title2_clear) {
            // Clear only leaves search mode when the field is already blank after trimming. With
            // "cat" typed, the first tap empties the field and stays in search mode, and a second
            // tap returns to the title; setText("") also triggers onTextChanged, which filters
            // with an empty keyword.
            if(editText.getText().toString().trim().isEmpty()) {
                titleLayout2.setVisibility(View.GONE);
                titleLayout1.setVisibility(View.VISIBLE);
            }
            editText.clearFocus();
            KeyboardUtil.hideKeyboard(editText, this);
            editText.setText("");
        } else if (id == R.id.select_media_sort) {
            (mCurrentIndex == 0 && mFragmentSelectVideoFolder.getType() == 0
                    ? new FolderSortDialog(this) : new VideoSortMenu(this)).show(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SelectedItems is a shared instance, so the selection made here is dropped once the
        // screen is destroyed.
        SelectedItems.getInstance().clear();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a real page change applies the keyword to the newly shown fragment and records the
        // new page.
        if (position != curPageIndex) {
            searchMatching(keyWord);
            curPageIndex = position;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null ){
            // Only the title layouts are switched back to search mode here, and only when a
            // non-empty keyword was saved.
            keyWord = savedInstanceState.getString("editString", "");
            if (TextUtils.isEmpty(keyWord)) {
                return;
            }
            if(titleLayout1 != null){
                titleLayout1.setVisibility(View.GONE);
            }
            if(titleLayout2 != null){
            titleLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under editString, the key onRestoreInstanceState reads.
            savedInstanceState.putString("editString", keyWord);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mCurrentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke replaces keyWord and filters again at once.
        if (s != null) {
            keyWord = s.toString();
            searchMatching(keyWord);
        }
    }

    private void searchMatching(String keyWord) {
        // getCurrentFragment is looked up again for each check and cast, so a null result falls
        // through both branches with no filtering.
        if (getCurrentFragment() instanceof VideoTabFragment) {
            ((VideoTabFragment) getCurrentFragment()).filterByKeyword(keyWord);
        } else if (getCurrentFragment() instanceof SelectMediaToPrivacyFragment) {
            ((SelectMediaToPrivacyFragment) getCurrentFragment()).filterByKeyword(keyWord);
        }
    }
}
