/*
 * Lets the user pick library items to add to a target media set, which is passed in as the
 * "KEY_MUSIC_SET" extra. The background load queries all media items. onDataLoaded drops those
 * already in the target set, applies the current search keyword, and passes the result to
 * SelectMediaFragment. setSelectedItems replaces the chosen list and refreshes the count. The done
 * button writes that list into the set on a worker thread and then closes the screen. A toolbar
 * toggles between a count title and a search field, and back closes the search field before
 * leaving.
 */
package com.prisario.music.activity.video;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bus.Subscribe;

import app.audio.AudioController;
import app.audio.PlaylistUpdater;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.config.DebugFlags;

import app.library.MediaLibrary;


import app.event.PlaybackFilter;

import app.localmusic.SelectMediaFragment;

import app.media.DialogBuilder;
import app.media.MediaItemUtil;

import player.PlayerManager;

import app.menu.MediaSetSortMenu;

import theme.ThemeManager;

import app.media.util.ColorUtil;

import util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class ActivitySelectMedia extends BaseActivity implements View.OnClickListener, TextWatcher {
    private CustomToolbarLayout toolbarLayout;
    /**
     * Replaced by reference in setSelectedItems. saveAndFinish copies it before handing it to the
     * worker thread.
     */
    private List selectedList = new ArrayList();
    private LinearLayout titleLayout1;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    /**
     * Last search text, reapplied after every reload so the filter survives data changes. An empty
     * string means no filtering.
     */
    private String keyword = "";
    private MediaSet mediaSet;
    private TextView selectedCountText;
    private SelectMediaFragment selectFragment;
    /**
     * All loaded items minus those already in the target set. filteredList holds the subset
     * matching keyword and is refilled on each search.
     */
    private List mediaList = new ArrayList();
    private List filteredList = new ArrayList();

    /**
     * Does nothing to the library when no items are selected, but still shows progress and closes
     * the screen. For set id 1 each item's state is set to the set id and synced into
     * PlayerManager before listeners are notified. Closing waits for the UI thread.
     */
    public void saveAndFinish() {
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                List items = new ArrayList();
                items.addAll(selectedList);
                if (!items.isEmpty()) {
                    MediaLibrary.addToSet(items, mediaSet);
                    if (mediaSet.getId() == 1) {
                        for (MediaItem item : (List<MediaItem>) items) {
                            item.setState(mediaSet.getId());
                        }
                        PlayerManager.getInstance().updateItems(0, items, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                            @Override
                            public void update(MediaItem oldItem, MediaItem newItem) {
                                oldItem.copyFrom(newItem);
                            }
                        });
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        AndroidUtil.end(ActivitySelectMedia.this);
                    }
                });
            }
        }.start();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySelectMedia.this.onBackPressed();
            }
        });
        View content = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -2);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(content, params);
        selectedCountText = (TextView) content.findViewById(R.id.title1_text);
        titleLayout1 = (LinearLayout) content.findViewById(R.id.layout_title1);
        searchLayout = (LinearLayout) content.findViewById(R.id.layout_title2);
        content.findViewById(R.id.title1_search).setOnClickListener(this);
        content.findViewById(R.id.title2_clear).setOnClickListener(this);
        content.findViewById(R.id.select_media_sort).setOnClickListener(this);
        content.findViewById(R.id.select_media_done).setOnClickListener(this);

        boolean dark = ThemeManager.getInstance().getCurrentTheme().useDarkText();
        searchEdit = (EditText) content.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // Search text uses black or white to match the theme's dark-text flag, and the hint uses
        // the opposite colour at half alpha.
        searchEdit.setTextColor(dark ? Color.BLACK : Color.WHITE);
        searchEdit.setHintTextColor(ColorUtil.withAlpha(!dark ? Color.WHITE : Color.BLACK, 0.5F));
        searchEdit.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());

        selectFragment = (SelectMediaFragment) getSupportFragmentManager().findFragmentByTag(SelectMediaFragment.class.getName());
        if (selectFragment == null) {
            selectFragment = SelectMediaFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_select_audio, selectFragment, SelectMediaFragment.class.getName()).commit();
        }
        onMediaQueueChanged(PlaybackFilter.create(1, -1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_media;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaSet = (MediaSet) getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        if (mediaSet == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object params) {
        ActivitySelectMedia.SelectMediaResult result = new ActivitySelectMedia.SelectMediaResult();
        result.items = MediaLibrary.queryMediaItems(0, new MediaSet(-1), true);
        return result;
    }

    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            titleLayout1.setVisibility(View.VISIBLE);
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_media_done:
                saveAndFinish();
                break;
            case R.id.select_media_sort:
                if (KeyboardUtil.isKeyboardShowing(searchEdit, this)) {
                    KeyboardUtil.hideKeyboard(searchEdit, this);
                }
                new MediaSetSortMenu(this, new MediaSet(-1)).show(v);
                break;
            case R.id.title1_search:
                titleLayout1.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtil.showKeyboard(searchEdit, this);
                MediaItemUtil.setCursorColor(searchEdit, ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                break;
            case R.id.title2_clear:
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    searchLayout.setVisibility(View.GONE);
                    titleLayout1.setVisibility(View.VISIBLE);
                } else {
                    searchEdit.setText("");
                }
                KeyboardUtil.hideKeyboard(searchEdit, this);
                break;
        }
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        mediaList = ((ActivitySelectMedia.SelectMediaResult) result).items;
        // Hide items that are already in the target set
        List existingItems = MediaLibrary.queryMediaItems(0, mediaSet, false);
        mediaList.removeAll(existingItems);
        searchMatching(keyword);
        updateSelectedCount();
        super.onDataLoaded(params, result);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString();
        searchMatching(keyword);
    }

    public void setSelectedItems(List items) {
        selectedList = items;
        updateSelectedCount();
    }

    public void updateSelectedCount() {
        // The count is passed as a string argument to the format resource.
        selectedCountText.setText(getString(R.string.some_media_selected, selectedList.size() + ""));
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter filter) {
        loadData();
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    /**
     * Case-insensitive substring match on getTitle. Items with a null title never match, and
     * an empty query shows the full list. filteredList is reused and cleared on each call.
     */
    private void searchMatching(String query) {
        SelectMediaFragment fragment;
        List items;
        // Both sides are lowercased, so the query "Rock" matches the title "Hard rock live".
        if (!query.isEmpty()) {
            filteredList.clear();
            for (MediaItem item : (List<MediaItem>) mediaList) {
                if (item.getTitle() != null && item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            fragment = selectFragment;
            items = filteredList;
        } else {
            fragment = selectFragment;
            items = mediaList;
        }
        fragment.setMediaList(items, query);
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_waiting));
    }

    /**
     * Carries the background query result to onDataLoaded.
     */
    public class SelectMediaResult {
        List items;
    }
}
