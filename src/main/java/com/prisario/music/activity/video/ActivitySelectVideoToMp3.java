/*
 * Screen for picking videos to convert to MP3, with two tabs in a ViewPager: folder videos and
 * hidden videos. A search icon in the toolbar title swaps the title for a text field. Each text
 * change is stored in searchText and passed to filterCurrentFragment, which finds the visible
 * page's fragment by the adapter's tag and calls its filter. Switching pages re-applies the same
 * text, and searchText survives recreation under "editString". The sort popup and back handling
 * depend on tabPosition, and onDestroy releases the shared VideoSelectManager instance.
 */
package com.prisario.music.activity.video;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.VideoPagerAdapter;

import com.prisario.music.activity.base.BaseFragment;

import app.media.util.ColorUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;

import popup.FolderSortPopup;
import popup.VideoSortPopup;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.util.EditTextStyler;

import media.video.hdplayer.videoplayer.R;

import util.KeyboardUtil;

import video.FolderVideoFragment;
import video.HiddenVideoFragment;
import video.VideoSelectFragment;
import video.VideoSelectManager;

public class ActivitySelectVideoToMp3 extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        TextWatcher, ViewPager.OnPageChangeListener {

    private EditText searchEdit;
    private LinearLayout layoutTitle1;
    private LinearLayout layoutTitle2;
    private ViewPager viewPager;
    private TextView titleText;
    private MyTabLayout tabLayout;
    private VideoPagerAdapter pagerAdapter;
    private CustomToolbarLayout toolbarLayout;
    private FolderVideoFragment folderVideoFragment;
    private HiddenVideoFragment hiddenVideoFragment;
    /**
     * Index of the selected tab, kept up to date by onTabSelected; 0 is the folder tab, as set by
     * the order the fragments are added.
     */
    private int tabPosition = 0;
    /**
     * Page index last filtered by onPageSelected; starts at 0 to match the page shown first.
     */
    private int lastPosition;
    /**
     * Latest search text; re-applied whenever the page changes and saved across recreation.
     */
    private String searchText ="";


    @Override
    protected boolean initBeforeCreate(Bundle savedInstanceState) {
        return super.initBeforeCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    protected void initViews(View initView, Bundle bundle) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title view is inflated without a parent, so its toolbar placement comes from the
        // params below rather than from its XML root.
        View view = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(view, params);


        titleText = view.findViewById(R.id.title1_text);
        titleText.setText(R.string.lefy_menu_video_to_mp3);

        layoutTitle1 = view.findViewById(R.id.layout_title1);
        layoutTitle2 = view.findViewById(R.id.layout_title2);

        view.findViewById(R.id.title1_search).setOnClickListener(this);
        view.findViewById(R.id.title2_clear).setOnClickListener(this);
        view.findViewById(R.id.select_media_sort).setOnClickListener(this);
        view.findViewById(R.id.select_media_done).setOnClickListener(this);
        // The done button is wired to this listener but hidden, and onClick has no case for it.
        view.findViewById(R.id.select_media_done).setVisibility(View.GONE);

        searchEdit = view.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // Text is black on light themes and white otherwise; the hint uses the same color at half
        // alpha.
        searchEdit.setTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? Color.BLACK : Color.WHITE);
        searchEdit.setHintTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? ColorUtil.withAlpha(Color.BLACK, 0.5f) : ColorUtil.withAlpha(Color.WHITE, 0.5f));
        searchEdit.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);

        List<BaseFragment> fragments = new ArrayList<>(1);

        folderVideoFragment = FolderVideoFragment.newInstance(null);
        // The hidden-video fragment receives whatever searchText holds at this moment.
        hiddenVideoFragment = HiddenVideoFragment.newInstance(null, null, searchText);

        fragments.add(folderVideoFragment);
        fragments.add(hiddenVideoFragment);

        ArrayList<String> titles = new ArrayList<>(1);
        titles.add(getString(R.string.folder_video));
        titles.add(getString(R.string.hide_title_video));
        // Titles are added in the same order as the fragments, so tab 0 is folder videos and tab 1
        // is hidden videos.
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabPosition);
        viewPager.addOnPageChangeListener(this);
        // Tabs are built from the adapter's titles before the tab listener is attached, and that
        // listener then keeps tabPosition in step with later selections.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_media_sort:
                (tabPosition == 0 && folderVideoFragment.getType() == 0
                        ? new FolderSortPopup(this) : new VideoSortPopup(this)).show(v);
                break;
            case R.id.title1_search:
                // Enters search mode: the title row is hidden and the search row shown, then the
                // field takes focus, the keyboard opens and the cursor takes the theme color.
                layoutTitle1.setVisibility(View.GONE);
                layoutTitle2.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtil.showKeyboard(searchEdit, this);
                EditTextStyler.setCursorColor(searchEdit, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
                break;
            case R.id.title2_clear:
                // Two-step clear: with "abc" typed, the first tap empties the field but keeps the
                // search row open; the next tap finds it blank and returns to the title row.
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    layoutTitle2.setVisibility(View.GONE);
                    layoutTitle1.setVisibility(View.VISIBLE);
                }
                searchEdit.clearFocus();
                KeyboardUtil.hideKeyboard(searchEdit, this);
                // Emptying the text fires onTextChanged, which re-filters the current page with
                // "".
                searchEdit.setText("");
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Only the stored search text is saved; the open or closed state of the search row is
            // rebuilt from it on restore.
            outState.putString("editString",searchText);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to "" when the key is absent. A non-empty value reopens the search row but
            // does not put the text back into the field. The null checks cover restore running
            // before the title views exist.
            searchText = savedInstanceState.getString("editString","");
            if (!TextUtils.isEmpty(searchText)) {
                if (layoutTitle1 != null) {
                    layoutTitle1.setVisibility(View.GONE);
                }
                if (layoutTitle2 != null) {
                    layoutTitle2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the selection manager singleton when this screen is destroyed.
        VideoSelectManager.getInstance().release();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabPosition = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke updates searchText and filters the visible page at once.
        if (s != null) {
            searchText = s.toString();
            filterCurrentFragment(searchText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs only on a real page change, so the newly shown tab is filtered with the same text
        // as the previous one.
        if (position != lastPosition) {
            filterCurrentFragment(searchText);
            lastPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // On the folder tab with a selection, back only clears the selection; it takes a second
        // back press to leave the screen.
        if (tabPosition == 0 && folderVideoFragment.hasSelection()) {
            folderVideoFragment.clearSelection();
            return;
        }
        super.onBackPressed();
    }

    private void filterCurrentFragment(String text) {
        // When no fragment is found for the current page, both checks fail and nothing is
        // filtered.
        if (getCurrentFragment() instanceof FolderVideoFragment) {
            ((FolderVideoFragment) getCurrentFragment()).filter(text);
        } else if (getCurrentFragment() instanceof VideoSelectFragment) {
            ((HiddenVideoFragment) getCurrentFragment()).filter(text);
        }
    }

    public Fragment getCurrentFragment() {
        try {
            // Looks the page's fragment up by the tag the adapter assigns from the pager id and
            // item index; the result is null until that page's fragment has been added.
            return getSupportFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            // Any lookup failure is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySelectVideoToMp3.class));
    }
}
