/*
 * Lists lyric or subtitle files for one media item, lets the user filter them by name, and
 * attaches the tapped file to the item. interceptBeforeSetContentView reads the item and a
 * fromMain flag from the intent. bindView wires the toolbar, search box, source spinner and index
 * bar, then calls loadData. loadData fetches files on a background executor from the source the
 * spinner selects and hands them to LyricAdapter. LyricAdapter keeps the full list plus a filtered
 * copy driven by the search text, and that filtered copy feeds both the empty view and the index
 * bar. updateLyricPath keeps the item's current path in step when a path changes, and reloads the
 * list.
 */
package com.prisario.music.activity;

import lyric.LyricFileWriter;

import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LrcFileOperationDialog;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.lb.library.AndroidUtil;

import loader.LrcLoader;

import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.library.BackgroundExecutor;

import theme.Theme;
import theme.ThemeManager;

import app.util.ActivityUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.KeyboardUtil;
import util.StatusBarUtil;
import util.StringUtils;
import util.ViewUtil;

import app.media.DialogBuilder;

public class ActivityLyricList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private LyricAdapter adapter;
    private EmptyViewHelper emptyState;
    private CustomSpinner sortSpinner;
    private IndexBarHelper indexController;
    private MusicRecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView clearButton;
    private MediaItem music;
    /**
     * Decides, on an item tap, whether the chosen file is applied through setSubtitlePath or
     * through setLyric.
     */
    private boolean fromMain = false;

    public static void start(Context context, MediaItem music) {
        Intent starter = new Intent(context, ActivityLyricList.class);
        starter.putExtra("KEY_MUSIC", music);
        starter.putExtra("KEY_FROM_MAIN", false);
        ActivityUtil.startActivity(context, starter);
    }

    /**
     * Same as start, except that the caller chooses the fromMain flag.
     */
    public static void startFromMain(Context context, MediaItem music, boolean fromMain) {
        Intent starter = new Intent(context, ActivityLyricList.class);
        starter.putExtra("KEY_MUSIC", music);
        starter.putExtra("KEY_FROM_MAIN", fromMain);
        ActivityUtil.startActivity(context, starter);
    }

    /**
     * 更新歌词目录
     *
     * @param fromPath 原始路径
     * @param toPath   目标路径
     */
    public void updateLyricPath(String fromPath, String toPath) {
        // Only the item's own path is rewritten, and only when it equals fromPath; the list is
        // reloaded either way so the changed entry shows its new path.
        if (music.getLrcPath() != null && music.getLrcPath().equals(fromPath)) {
            music.setLrcPath(toPath);
        }
        loadData();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("editTextBackground".equals(tag)) {
            // Draws an 8 dp rounded background, tinted dark on light themes and light on dark
            // themes, with the same alpha byte in both cases.
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 8.0f), theme.isLightTheme() ? 0x14000000 : 0x14ffffff));
            return true;
        } else if ("editText".equals(tag)) {
            int color = theme.getTextColor();
            int colorHighlight = theme.getThemeColor();
            EditText editText = (EditText) view;
            editText.setTextColor(color);
            // An alpha of 128 out of 255 shows the hint at about half strength; the highlight uses
            // 77, about 30%.
            editText.setHintTextColor(ColorUtils.setAlphaComponent(color, 128));
            editText.setHighlightColor(ColorUtils.setAlphaComponent(colorHighlight, 77));
            return true;
        }
        // Any other tag falls through to the base theme handling.
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The key is lowercased here because filter compares it against lowercased names without
        // lowercasing it again.
        String key = StringUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
        clearButton.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        adapter.filter(key);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // Audio items get lyric wording and other items get subtitle wording; the same check picks
        // the empty text, the hint and the spinner entries below.
        toolbar.setTitle(music.isAudio() ? R.string.lyrics_selection : R.string.subtitles_selection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                if (KeyboardUtil.isKeyboardShowing(searchEdit, ActivityLyricList.this)) {
                    KeyboardUtil.hideKeyboard(searchEdit, ActivityLyricList.this);
                }
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Any menu item opens ActivityLrcBrowser for this item, because the listener does
                // not check which item was tapped.
                ActivityLrcBrowser.open(ActivityLyricList.this, music);
                return true;
            }
        });
        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LyricAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        emptyState = new EmptyViewHelper(recyclerView, (ViewStub) contentView.findViewById(R.id.layout_list_empty));
        emptyState.setEmptyText(getString(music.isAudio() ? R.string.no_lrc_1 : R.string.no_subtitles_found));

        searchEdit = contentView.findViewById(R.id.search_edit_text);
        searchEdit.setHint(music.isAudio() ? R.string.search_lyric : R.string.search_subtitle);
        searchEdit.addTextChangedListener(this);
        clearButton = contentView.findViewById(com.google.android.material.R.id.search_close_btn);
        clearButton.setOnClickListener(this);

        sortSpinner = contentView.findViewById(R.id.main_info_spinner);
        sortSpinner.setEntriesResourceId(music.isAudio() ? R.array.search_lyric_array : R.array.search_subtitle_array);
        sortSpinner.setOnItemClickListener(this);

        RecyclerIndexBar recyclerIndexBar = contentView.findViewById(R.id.recyclerview_index);
        // indexController has to exist before loadData runs, because filter pushes every result
        // into it.
        indexController = new IndexBarHelper(recyclerView, recyclerIndexBar);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
            fromMain = getIntent().getBooleanExtra("KEY_FROM_MAIN", false);
        }
        // Without a media item, this returns true without calling the base method; bindView and
        // loadData use music without null checks.
        if (music == null) return true;
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void loadData() {
        // The spinner position is read on the UI thread before the task starts. Position 0 uses
        // queryLyricFiles, and any other position uses scanLyricFiles with the application
        // context.
        int tempSelectedIndex = sortSpinner.getSelection();
        showProgressDialog();
        final Context temp = getApplicationContext();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<LyricFile> tempList = tempSelectedIndex == 0 ? LyricFileWriter.queryLyricFiles(music) : LyricFileWriter.scanLyricFiles(temp, music);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity was destroyed during loading, the result is dropped;
                        // onDestroy has already dismissed the progress dialog.
                        if (!isDestroyed()) {
                            dismissProgressDialog();
                            adapter.setItems(tempList);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.google.android.material.R.id.search_close_btn) {
            searchEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the index bar, closes any progress dialog still shown by loadData, and hides
        // the keyboard before the base teardown.
        if (indexController != null) indexController.release();
        dismissProgressDialog();
        if (searchEdit != null && KeyboardUtil.isKeyboardShowing(searchEdit, this)) {
            KeyboardUtil.hideKeyboard(searchEdit, this);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing another spinner entry reloads from the selected source, and setItems re-applies
        // the current search keyword to the new list.
        loadData();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private class LyricAdapter extends RecyclerView.Adapter {

        /**
         * The rows actually shown; filter rebuilds this list from items on every keyword or data
         * change, so adapter positions refer to it.
         */
        private final List<LyricFile> filteredItems;
        private LayoutInflater inflater;
        private String keyword = "";
        /**
         * The full result of the last load; it is null until the first load finishes, and filter
         * treats null as empty.
         */
        private List<LyricFile> items;
        private Theme theme;

        public void bindItem(LyricViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);

            LyricFile item = filteredItems.get(position);
            // The keyword is highlighted inside the name using the theme colour captured when the
            // adapter was created.
            holder.titleView.setText(AppUtils.highlightSubstring(item.getName(),
                    keyword, theme.getThemeColor()));
            holder.artistView.setText(item.getDetail());
            holder.lyricFile = item;
            holder.albumView.setImageResource(MediaSetUtil.getLrcOrSubtitleIcon(item.getType()));
        }

        @Override
        public LyricViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LyricViewHolder(inflater.inflate(R.layout.activity_lyric_list_item, parent, false));
        }

        public void setItems(List<LyricFile> items) {
            // Replacing the data keeps the current keyword, so a reload does not undo the user's
            // search.
            this.items = items;
            filter(keyword);
        }

        public void filter(String key) {
            keyword = key;
            filteredItems.clear();
            // A name matches when its lowercased form contains the key. For example, key "lov"
            // keeps "Love Song.lrc" because "love song.lrc" contains it. An empty key keeps every
            // item with a non-null name, and items with null names are always dropped.
            if (items != null) for (LyricFile lyric : items) {
                if (lyric.getName() != null && lyric.getName().toLowerCase().contains(key))
                    filteredItems.add(lyric);
            }
            notifyDataSetChanged();
            // The empty view follows the filtered count, so a search with no matches shows the
            // same empty text as a list with no files.
            if (getItemCount() == 0) emptyState.show();
            else emptyState.hide();
            indexController.setData(filteredItems);
        }

        public LyricAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.filteredItems = new ArrayList<>();

            this.theme = ThemeManager.getInstance().getCurrentTheme();
        }

        @Override
        public int getItemCount() {
            return filteredItems != null ? filteredItems.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LyricViewHolder) holder, position);
        }
    }

    private class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView albumView;
        /**
         * Set in bindItem each time the holder is bound, so clicks act on the file currently shown
         * in this row.
         */
        LyricFile lyricFile;
        TextView titleView;
        TextView artistView;

        public LyricViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden, the screen is ended, and then the chosen path goes to
            // LrcLoader: setSubtitlePath when fromMain is set, otherwise setLyric.
            if (KeyboardUtil.isKeyboardShowing(searchEdit, ActivityLyricList.this)) {
                KeyboardUtil.hideKeyboard(searchEdit, ActivityLyricList.this);
            }
            AndroidUtil.end(ActivityLyricList.this);
            if (fromMain) LrcLoader.setSubtitlePath(music, lyricFile.getPath());
            else LrcLoader.setLyric(music, lyricFile.getPath());
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press opens the file operation dialog for this row's file instead of applying
            // it; returning true stops the tap handler from also firing.
            LrcFileOperationDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            return true;
        }
    }
}
