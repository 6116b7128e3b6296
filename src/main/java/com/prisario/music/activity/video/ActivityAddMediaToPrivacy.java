/*
 * Picks videos for a given media set from two tabs, a folder browser and an all-videos list, with
 * the choices held in the shared SelectedItems singleton. The toolbar carries a custom title row
 * that shows the selection count, refreshed on ValueHolder events, and swaps to a search field
 * whose text filters both tabs. The done button either opens a lock dialog for the chosen items,
 * when the set id is -14, or adds them to the set on a background thread, reports the result and
 * closes. The selection is cleared when the activity is destroyed.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import app.search.SelectMediaToPrivacyFragment;
import app.search.SelectedItems;
import app.search.VideoTabFragment;
import app.dialog2.FolderSortDialog;
import app.dialog2.VideoDialogs;
import app.dialog2.VideoSortMenu;
import app.media.DialogBuilder;
import app.media.MediaItemUtil;
import app.media.util.ColorUtil;
import app.data.ValueHolder;
import app.audio.AudioController;
import app.audio.PlaylistUpdater;
import app.config.DebugFlags;

import concurrent.ThreadPool;
import player.PlayerManager;
import app.adapter.VideoPagerAdapter;
import bus.Subscribe;
import app.library.MediaLibrary;
import theme.ThemeManager;
import util.KeyboardUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAddMediaToPrivacy extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher {

    private CustomToolbarLayout toolbarLayout;
    private LinearLayout titleLayout1;
    private LinearLayout titleLayout2;
    private TextView titleText;
    private EditText searchEdit;
    /**
     * Read from the intent before content is set; bindView and the click and worker paths
     * dereference it.
     */
    private MediaSet mediaSet;
    /**
     * Position of the selected tab, 0 for the folder tab and 1 for all videos; kept current by
     * onTabSelected and read by back handling and the sort button.
     */
    private int tabIndex = 0;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    private SelectMediaToPrivacyFragment allVideoFragment;
    private VideoTabFragment folderVideoFragment;
    /**
     * Latest search text; its initial empty value is what the all-videos fragment is created with.
     */
    private String keyword = "";

    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityAddMediaToPrivacy.class);
        intent.putExtra("KEY_VIDEO_SET", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Reads the selection size on a pool thread and acts only for set id -14: an empty selection
     * shows a toast, otherwise the dialog opens on the UI thread with a copy of the current items.
     * Any other set id does nothing here.
     */
    public void showSelectDialog() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int size = SelectedItems.getInstance().getItems().size();
                if (mediaSet.getId() == -14) {
                    if (size == 0) {
                        ToastUtil.show(ActivityAddMediaToPrivacy.this, R.string.select_videos_empty);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.showMediaLockForItems(ActivityAddMediaToPrivacy.this,
                                        new ArrayList<>(SelectedItems.getInstance().getItems()), 1);
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Runs the insert on a plain thread behind a progress dialog, and on both branches posts the
     * dismissal and activity end back to the UI thread.
     */
    public void addSelectedToList() {
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                if (!SelectedItems.getInstance().getItems().isEmpty()) {
                    // i is the count addToSet returns, used below to pick the message.
                    int i = MediaLibrary.addToSet(mediaSet.getId(), SelectedItems.getInstance().getItems());
                    // For set id 1, or id 3 when the isAndroidProject resource is true, the
                    // selected items also get their state set to the set id and are pushed to
                    // PlayerManager, whose updater copies the second item's fields into the first
                    // with copyFrom.
                    if (mediaSet.getId() == 1 || (getResources().getBoolean(R.bool.isAndroidProject) && mediaSet.getId() == 3)) {
                        for (MediaItem item : SelectedItems.getInstance().getItems()) {
                            item.setState(mediaSet.getId());
                        }
                        PlayerManager.getInstance().updateItems(1, SelectedItems.getInstance().getItems(), new PlaylistUpdater.MediaItemUpdater() {
                            public void copyItem(MediaItem mediaItem1, MediaItem mediaItem2) {
                                mediaItem1.copyFrom(mediaItem2);
                            }

                            @Override
                            public void update(Object o, Object o1) {
                                copyItem((MediaItem) o, (MediaItem) o1);
                            }
                        });
                    }
                    // An i of 0 shows list_contains_video, 1 the single message, above 1 the
                    // plural one; both format i, e.g. i = 4 gives the plural text with 4.
                    ToastUtil.show(ActivityAddMediaToPrivacy.this,
                            i != 0 ? getResources().getString(i > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, i) :
                                    getResources().getString(R.string.list_contains_video));
                    AudioController.getInstance().notifyMusicListChanged();
                } else {
                    // An empty selection still reports the single message formatted with 0 before
                    // closing.
                    ToastUtil.show(ActivityAddMediaToPrivacy.this, getResources().getString(R.string.single_video_add_to_list, 0));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        AndroidUtil.end(ActivityAddMediaToPrivacy.this);
                    }
                });
            }
        }.start();

    }

    /**
     * Formats select_media with the number of selected items.
     */
    public void refreshSelectedCount() {
        titleText.setText(getString(R.string.select_media, SelectedItems.getInstance().getItems().size()));
    }

    @Subscribe
    public void onSelectChange(ValueHolder holder) {
        refreshSelectedCount();
    }

    /**
     * Immersive navigation bar follows the debug flag.
     */
    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    /**
     * Both tabs are filtered with the same keyword, so switching tabs keeps the filter.
     */
    private void searchMatching(String keyword) {
        folderVideoFragment.filterByKeyword(keyword);
        allVideoFragment.filterByKeyword(keyword);
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_waiting));
    }


    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * Builds a custom title row inside the toolbar, wires its buttons to onClick, colours the
     * search field from the current theme, and connects two fragments to the pager and tab bar.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View titleView = this.getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        // Full width, aligned to the end and centred vertically within the toolbar.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titleView, params);

        titleText = titleView.findViewById(R.id.title1_text);
        titleLayout1 = titleView.findViewById(R.id.layout_title1);
        titleLayout2 = titleView.findViewById(R.id.layout_title2);
        titleView.findViewById(R.id.title1_search).setOnClickListener(this);
        titleView.findViewById(R.id.title2_clear).setOnClickListener(this);
        // The sort button is hidden, though its click handler below stays wired.
        titleView.findViewById(R.id.select_media_sort).setVisibility(View.GONE);
        titleView.findViewById(R.id.select_media_sort).setOnClickListener(this);
        titleView.findViewById(R.id.select_media_done).setOnClickListener(this);

        searchEdit = titleView.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // Black text and 50%-alpha black hint on light themes, white and 50%-alpha white
        // otherwise; the highlight uses the accent colour.
        searchEdit.setTextColor(ThemeManager.getInstance().getCurrentTheme().isLightBackground() ? Color.BLACK : Color.WHITE);
        searchEdit.setHintTextColor(ThemeManager.getInstance().getCurrentTheme().isLightBackground() ? ColorUtil.withAlpha(Color.BLACK, 0.5F) : ColorUtil.withAlpha(Color.WHITE, 0.5F));
        searchEdit.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);

        List<Fragment> fragments = new ArrayList<>(1);
        folderVideoFragment = VideoTabFragment.newInstance(mediaSet);
        allVideoFragment = SelectMediaToPrivacyFragment.newInstance(mediaSet, mediaSet, keyword);
        // Adding order fixes tab positions: the folder fragment is position 0 and the all-videos
        // fragment position 1, matching the titles below and the tabIndex checks.
        fragments.add(folderVideoFragment);
        fragments.add(allVideoFragment);
        List<String> titles = new ArrayList<>(1);
        titles.add(getString(R.string.folder_video));
        titles.add(getString(R.string.all_video));
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Opens tab 0 at first, since tabIndex starts at 0.
        viewPager.setCurrentItem(tabIndex);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    /**
     * Reads the target set from the "KEY_VIDEO_SET" extra. Without a set it returns true directly
     * instead of deferring to the base class; with one, the base decision stands.
     */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_VIDEO_SET");
        }
        if (mediaSet != null) {
            return super.interceptBeforeSetContentView(savedInstanceState);
        }
        return true;
    }

    /**
     * On the folder tab while it shows videos, back returns to its folder list instead of leaving;
     * in every other case the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (tabIndex == 0) {
            if (folderVideoFragment.isVideoMode()) {
                folderVideoFragment.showFolders();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_media_done:
                if (mediaSet != null && mediaSet.getId() == -14) {
                    showSelectDialog();
                } else {
                    addSelectedToList();
                }
                break;
            // On the folder tab at type 0 a folder sort dialog opens; otherwise the video sort
            // menu does.
            case R.id.select_media_sort:
                (tabIndex == 0 && folderVideoFragment.getType() == 0 ? new FolderSortDialog(this) : new VideoSortMenu(this)).show(view);
                break;
            // Swaps the title row for the search row, focuses the field, opens the keyboard and
            // tints the cursor with the accent colour.
            case R.id.title1_search:
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtil.showKeyboard(searchEdit, this);
                MediaItemUtil.setCursorColor(searchEdit, ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                break;
            // A tap on non-blank text only clears it, and setText("") fires onTextChanged,
            // resetting both filters. Only a tap while the text is blank also restores the title
            // row. Example: with "cat" typed, one tap empties the field and a second tap closes
            // search.
            case R.id.title2_clear:
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    titleLayout2.setVisibility(View.GONE);
                    titleLayout1.setVisibility(View.VISIBLE);
                }
                searchEdit.clearFocus();
                KeyboardUtil.hideKeyboard(searchEdit, this);
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Clearing the singleton here means the next opening starts with nothing selected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectedItems.getInstance().clear();
    }

    @Override
    public void onTabReselected(TabLayout.Tab arg0) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab arg0) {
        tabIndex = arg0.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab arg0) {
    }

    /**
     * Every keystroke reruns filtering on both tabs.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        keyword = charSequence.toString();
        searchMatching(keyword);
    }
}
