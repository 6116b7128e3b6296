/*
 * Lets the user pick songs from the library and add them to the media set passed in the launching
 * intent. The target set is read before the layout is built. bindView then wires the toolbar,
 * search box, spinner, list and index bar, and starts a load that fetches both the selectable
 * songs and the songs already in the target set. The adapter filters the selectable songs by
 * keyword. The row holders, the select-all button and the save action all share the selectedItems
 * set and the existingItems list, and updateTitle refreshes the count and select-all state after
 * each change. Saving either writes the selection into the set on a worker thread and closes the
 * screen, or, for set id -14, hands the selection to a dialog.
 */
package com.prisario.music.activity;

import bus.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.audio.PlaylistUpdater;
import app.config.DebugFlags;
import app.dialog2.VideoDialogs;
import widget.EmptyViewHelper;
import app.event.PlaybackFilter;
import concurrent.ThreadPool;
import image.ImageLoader;
import app.library.MediaLibrary;
import app.menu.MediaSetSortMenu;
import player.PlayerManager;
import theme.Theme;
import theme.ThemeManager;
import app.media.DialogBuilder;
import app.media.ToolbarThemer;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import app.util.ListUtils;
import util.StringUtils;
import util.ToastUtil;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.EditTextStyler;
import util.StatusBarUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;
import app.util.BundleHelper;

/**
 * 给列表添加歌曲
 */
public class ActivityMusicSelect extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private ImageView selectAllView;
    private EditText searchEdit;
    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private SelectAdapter adapter;
    private EmptyViewHelper emptyViewHelper;
    private ImageView searchClear;
    private CustomSpinner spinner;

    /**
     * Target set read from the "KEY_MUSIC_SET" extra; when the extra is missing,
     * interceptBeforeSetContentView returns true before the rest of the screen is set up.
     */
    private MediaSet musicSet;
    private IndexBarHelper indexHelper;

    /**
     * Songs the user has ticked, kept in tick order; being a set, ticking the same item again or
     * merging via select-all never counts it twice.
     */
    private final LinkedHashSet selectedItems = new LinkedHashSet<>();
    /**
     * Songs already in the target set; their rows are disabled and select-all strips them from the
     * selection.
     */
    private final ArrayList existingItems = new ArrayList<>();

    private void addSelectedItems() {
        // Snapshot of the selection taken on the UI thread, so taps made while the worker runs do
        // not change the list being written.
        final List selected = new ArrayList<>(selectedItems);
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                if (!selected.isEmpty()) {
                    MediaLibrary.addToSet(selected, musicSet);
                    // Only for set id 1: each added item takes that id as its state, and the
                    // player's queue copies fields from these updated items so queued copies
                    // match.
                    if (musicSet.getId() == 1) {
                        for (MediaItem item : (List<MediaItem>) selected) {
                            item.setState(musicSet.getId());
                        }
                        PlayerManager.getInstance().updateItems(0, selected, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                            @Override
                            public void update(MediaItem dest, MediaItem source) {
                                dest.copyFrom(source);
                            }
                        });
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                }
                // Runs even when nothing was selected, so the progress dialog is always dismissed
                // and the screen closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onBackPressed();
                    }
                });
            }
        }.start();
    }


    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_songs);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_music_select);
        MenuItem saveItem = toolbar.getMenu().findItem(R.id.menu_save);
        View actionView = saveItem.getActionView();
        if (null != actionView) {
            AppCompatImageView imageView = actionView.findViewById(R.id.menu_save_iv);
            Drawable drawable = getResources().getDrawable(R.drawable.vector_save);
            // Tints the save icon by multiplying its colour channels by the current theme's accent
            // colour.
            drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 1));
            imageView.setImageDrawable(drawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A target set with id -14 is not written here; the selection goes to
                    // pickTargetSet instead.
                    if (musicSet.getId() == -14) {
                        pickTargetSet();
                    } else {
                        addSelectedItems();
                    }
                }
            });
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_sort) {
                    // The sort menu is built on a freshly created all-music set, not on the target
                    // set.
                    new MediaSetSortMenu(ActivityMusicSelect.this, MediaSetUtil.createAllMusicSet(ActivityMusicSelect.this, 0), false).show(toolbar);
                }
                return true;
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(adapter = new SelectAdapter(getLayoutInflater()));
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        selectAllView = view.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        // On recreation the selection is restored from BundleHelper under the key
        // onSaveInstanceState used, before loadData, so the first bind already shows the restored
        // ticks.
        if (savedInstanceState != null) {
            selectedItems.clear();
            selectedItems.addAll((Collection) BundleHelper.get("KEY_SELECT_MUSIC", true));
        }
        searchClear = findViewById(R.id.search_edit_clear);
        searchClear.setOnClickListener(this);
        searchEdit = view.findViewById(R.id.search_edit_text);
        // Caps the search keyword at 120 characters.
        EditTextStyler.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        spinner = view.findViewById(R.id.main_info_spinner);
        spinner.setEntriesResourceId(R.array.search_set_array);
        spinner.setOnItemClickListener(this);
        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexBarHelper(recyclerView, indexBar);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            musicSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (musicSet == null) {
            return true;
        } else {
            return super.interceptBeforeSetContentView(savedInstanceState);
        }
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object params) {
        // Spinner position 0 queries the set with id -1, any other position the set with id -2;
        // the existing items always come from the target set.
        int setId = spinner.getSelection() == 0 ? -1 : -2;
        LoadedData data = new LoadedData();
        data.selectable = MediaLibrary.queryMediaItems(0, new MediaSet(setId), true);
        data.existing = MediaLibrary.queryMediaItems(0, musicSet, false);
        return data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_edit_clear) {
            searchEdit.setText("");
        } else if (id == R.id.main_info_selectall) {
            // Select-all toggles its own state. Turning it on adds every currently filtered item
            // and then removes those already in the set. Turning it off clears the whole
            // selection, including items hidden by the current search.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                selectedItems.addAll(adapter.filteredItems);
                selectedItems.removeAll(existingItems);
            } else {
                selectedItems.clear();
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    protected void onDataLoaded(Object originalData, Object loadedData) {
        // Drops results that arrive after the activity was destroyed.
        if (isDestroyed()) return;
        LoadedData data = (LoadedData) loadedData;
        existingItems.clear();
        existingItems.addAll(data.existing);
        // setData reapplies the current keyword, so a reload after a spinner change keeps the
        // search text in effect.
        adapter.setData(data.selectable);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The sort action is shown only for spinner position 0, then the list is reloaded for the
        // new source.
        MenuItem sort = toolbar.getMenu().findItem(R.id.menu_sort);
        if (null != sort) {
            sort.setVisible(position == 0);
        }
        loadData();
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_waiting));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is stored through BundleHelper rather than in outState; bindView reads it
        // back under the same key.
        BundleHelper.put("KEY_SELECT_MUSIC", selectedItems);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // indexHelper is null when bindView never ran, for example when the intent had no set.
        if (null != indexHelper)
            indexHelper.release();
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is lowercased to match the lowercased titles in filter. Empty text becomes
        // "", and since contains("") is true, every item with a non-null title or artist is kept.
        String keyword = StringUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
        adapter.filter(keyword);
        ViewUtil.setGone(searchClear, TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Row holder that remembers its bound item, so a click toggles exactly that item in
     * selectedItems.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;
        MediaItem item;
        int position;

        MusicItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaItem mediaItem, int position) {
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            ImageLoader.load(imageView, mediaItem, MediaSetUtil.getSetIcon(-1));
            titleView.setText(AppUtils.highlightSubstring(mediaItem.getTitle(), adapter.keyword, theme.getAccentColor()));
            artistView.setText(AppUtils.highlightSubstring(mediaItem.getArtist(), adapter.keyword, theme.getAccentColor()));
            this.item = mediaItem;
            this.position = position;
            // Items already in the target set get a disabled row and tick; onClick checks the
            // tick's enabled state and ignores them.
            if (existingItems.contains(mediaItem)) {
                itemView.setEnabled(false);
                ViewUtil.setEnabled(menuView, false);
            } else {
                itemView.setEnabled(true);
                ViewUtil.setEnabled(menuView, true);
                menuView.setSelected(selectedItems.contains(mediaItem));
            }
            ThemeManager.getInstance().applyTheme(itemView, theme, null);
        }

        @Override
        public void onClick(View v) {
            // Disabled rows, meaning items already in the set, cannot be ticked.
            if (!menuView.isEnabled()) return;
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            updateTitle();
        }
    }

    /**
     * Keeps the full loaded list in items and the keyword matches in filteredItems; only
     * filteredItems is shown, counted and handed to the index bar.
     */
    private class SelectAdapter extends RecyclerView.Adapter {

        public void bindItem(MusicItemHolder holder, int position) {
            holder.bind((MediaItem) filteredItems.get(position), position);
        }

        @Override
        public MusicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicItemHolder(inflater.inflate(R.layout.activity_music_select_item, parent, false));
        }

        private List items;
        private LayoutInflater inflater;
        private final List filteredItems;
        private String keyword = "";

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MusicItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(filteredItems);
        }

        public void setData(List data) {
            this.items = data;
            filter(this.keyword);
        }

        public void filter(String keyword) {
            this.keyword = keyword;
            filteredItems.clear();
            if (null != items) {
                for (MediaItem item : (List<MediaItem>) items) {
                    // && binds tighter than ||, so an item is kept when either its title or its
                    // artist contains the keyword, and a null field is simply skipped. Example:
                    // keyword "ab", title null, artist "Abba" gives "abba", which contains "ab",
                    // so the item is kept.
                    if (item.getTitle() != null && item.getTitle().toLowerCase().contains(keyword) || item.getArtist() != null && item.getArtist().toLowerCase().contains(keyword)) {
                        filteredItems.add(item);
                    }
                }
            }
            // After each filter pass the list, title count, empty view and index bar are all
            // refreshed from filteredItems.
            notifyDataSetChanged();
            updateTitle();
            if (getItemCount() == 0) {
                emptyViewHelper.show();
            } else {
                emptyViewHelper.hide();
            }
            indexHelper.setData(filteredItems);
        }

        public SelectAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            filteredItems = new ArrayList<>();
        }
    }

    /**
     * True only when at least one song is selected and every filtered song is either selected or
     * already in the set. Example: 3 filtered, 1 existing, 2 selected gives true. If all filtered
     * songs are existing but nothing is selected, it gives false.
     */
    private boolean isAllSelected() {
        List list = adapter.filteredItems;
        if (selectedItems.isEmpty() || list.isEmpty()) return false;
        for (Object item : list) {
            if (!selectedItems.contains(item) && !existingItems.contains(item)) {
                return false;
            }
        }
        return true;
    }

    private void updateTitle() {
        selectAllView.setSelected(isAllSelected());
        int size = selectedItems.size();
        String title;
        // A count of exactly 1 uses the singular string; 0 and larger counts use the plural one,
        // both formatted with the count.
        if (size == 1) {
            title = getString(R.string.select_music, size);
        } else {
            title = getString(R.string.select_musics, size);
        }
        toolbar.setTitle(title);
        ToolbarThemer.apply(toolbar);
    }

    /**
     * Launches this screen for the given target set; the extra key matches the one read in
     * interceptBeforeSetContentView.
     */
    public static void start2(Context context, MediaSet set) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", set);
        context.startActivity(intent);
    }

    /**
     * Result of one background load: the songs offered for selection and the songs already in the
     * target set.
     */
    private class LoadedData {
        List selectable;
        List existing;
    }

    public void pickTargetSet() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the selection size on a pool thread. With nothing selected it shows a
                // toast; otherwise it opens the lock dialog on the UI thread with a copy of the
                // selection.
                int selectCount = selectedItems.size();
                if (musicSet.getId() == -14) {
                    if (selectCount == 0) {
                        ToastUtil.show(ActivityMusicSelect.this, R.string.select_musics_empty);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.showMediaLockForItems(ActivityMusicSelect.this, new ArrayList<>(selectedItems), 0);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int startColor, endColor;
            if (theme.getThemeMode() == theme.getAccentColor()) {
                startColor = theme.getPrimaryColor();
                endColor = theme.getTextColor();
            } else {
                startColor = theme.getHintColor();
                endColor = theme.getAccentColor();
            }
            // Builds a two-colour state list for the select-all icon, so its tint follows its
            // selected state.
            ColorStateList stateList = ColorUtil.createColorStateList(startColor, endColor);
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, stateList);
            return true;
        } else if ("editTextBackground".equals(tag)) {
            // Radius of 8 dp converted to pixels for the search box's rounded background.
            int radius = DensityUtil.dp2px(view.getContext(), 8.0F);
            // Translucent fill whose colour depends on whether the theme is in dark mode.
            Drawable drawable = DrawableUtil.createRoundRect(radius, theme.isDarkMode() ? 0x14000000 : 0x14FFFFFF);
            ViewUtil.setBackground(view, drawable);
            return true;
        } else if ("titleColor".equals(tag)) {
            // The same tag serves text views, which get text and hint colours, and image views,
            // which get a text-colour tint.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                textView.setHintTextColor(theme.getHintColor());
            } else if (view instanceof ImageView) {
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        }
        // Tags not handled above fall through to the base class.
        return super.interpretTag(theme, tag, view);

    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        // Reloads both lists on this event only when isNotSingleMode() is true, so items added
        // elsewhere show up as existing.
        if (!event.isNotSingleMode()) return;
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        emptyViewHelper.applyTheme(theme);
        // Rebinds every row so titles, highlights and row themes pick up the new theme.
        adapter.notifyDataSetChanged();
    }
}
