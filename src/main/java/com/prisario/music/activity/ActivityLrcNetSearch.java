/*
 * Opens a web page that searches for lyrics of one media item, and turns text the user copies to
 * the clipboard into a saved lyric file. interceptBeforeSetContentView reads the item and a
 * display name from the intent. bindView then builds the search URL, registers the clipboard
 * listener and shows the first hint in the bottom bar. Each new clipboard text switches that bar
 * to a confirm prompt. The OK button writes the text on a worker thread and, back on the UI
 * thread, links the file to the item and closes the screen. The clipboard listener is removed in
 * onDestroy.
 */
package com.prisario.music.activity;

import lyric.LyricFileWriter;

import app.media.AppSettings;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.media.ToolbarThemer;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import concurrent.ThreadPool;

import loader.LrcLoader;

import java.net.URLEncoder;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

import app.util.ActivityUtil;
import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityLrcNetSearch extends BaseActivity implements ClipboardManager.OnPrimaryClipChangedListener, View.OnClickListener {

    private SimpleWebView webView;
    private ClipboardManager clipboardManager;
    /**
     * Last clipboard text offered for saving; it starts empty and is compared against each new
     * clip so a repeat of the same text is ignored.
     */
    private String clipText = "";
    private MediaItem music;
    private String musicName;
    private View bottomLayout;
    /**
     * True only while the bottom bar shows the confirm prompt, so that OK under the first hint
     * just dismisses the bar instead of saving.
     */
    private boolean pendingConfirm;

    /**
     * The extras are read back under the same keys in interceptBeforeSetContentView, where an
     * empty name falls back to the item title.
     */
    public static void start(Context context, MediaItem music, String musicName) {
        Intent intent = new Intent(context, ActivityLrcNetSearch.class);
        intent.putExtra("KEY_MUSIC", music);
        intent.putExtra("KEY_MUSIC_NAME", musicName);
        ActivityUtil.startActivity(context, intent);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        StatusBarUtil.setLightStatusBar(this, false);
        // The progress bar and the bottom bar's rounded background below use the same colour
        // value.
        Drawable drawable = DrawableUtil.createProgressDrawable(0x2a000000, 0xffee980d, 16);
        webView.getProgressBar().setProgressDrawable(drawable);

        int dp12 = DensityUtil.dp2px(this, 12.0f);
        ViewUtil.setBackground(bottomLayout, DrawableUtil.createRoundRect(dp12, 0xffee980d));
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarThemer.apply(toolbar);
        webView = contentView.findViewById(R.id.lrc_web_view);
        webView.getWebView().getSettings().setJavaScriptEnabled(true);
        // The encoded query is appended straight to the configured prefix with no separator, so
        // any parameter name must already be part of that prefix.
        webView.loadUrl(AppSettings.getInstance().getLyricSearchUrl() + buildSearchQuery(music, musicName));

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // From here on, every primary clip change calls onPrimaryClipChanged, including text
        // copied inside the web page.
        clipboardManager.addPrimaryClipChangedListener(this);

        bottomLayout = contentView.findViewById(R.id.bottom_layout);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        showSearchTips();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("KEY_MUSIC_NAME");
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // Without a name, the item's title is used, or "unknown" when no item was passed in.
        if (TextUtils.isEmpty(musicName)) {
            musicName = music != null ? music.getTitle() : "unknown";
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web page history first and only leaves the screen when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            bottomLayout.setVisibility(View.GONE);
            // Clearing the text lets the same clipboard content raise the prompt again if it is
            // copied once more.
            clipText = "";
        } else if (id == R.id.dialog_button_ok) {
            bottomLayout.setVisibility(View.GONE);
            // pendingConfirm is false while the first hint is shown, so OK there only hides the
            // bar.
            if (pendingConfirm && !TextUtils.isEmpty(clipText)) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Path building and file writing run on the pool thread to keep disk work
                        // off the UI thread; the result is handed back through runOnUiThread.
                        final String filePath = LyricFileWriter.getLyricPath(music, musicName);
                        final boolean result = LyricFileWriter.writeLyric(clipText, filePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs both a written file and a media item; with no
                                // item, the failure toast is shown and the screen stays open.
                                if (result && music != null) {
                                    LrcLoader.setLyric(music, filePath);
                                    finish();
                                } else {
                                    ToastUtil.show(ActivityLrcNetSearch.this, R.string.save_lyric_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clipboardManager != null) clipboardManager.removePrimaryClipChangedListener(this);
        if (webView != null) webView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    // Newly copied text is offered to be saved as the lyric file.
    @Override
    public void onPrimaryClipChanged() {
        if (clipboardManager.hasPrimaryClip()) {
            String textClip = "";
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first clip item is read, and a non-text clip yields null text, which is
            // treated like empty text and ignored.
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                textClip = text == null ? "" : text.toString();
                if (TextUtils.isEmpty(textClip)) return;
                // Copying the text that is already pending does not show the prompt again.
                if (!TextUtils.isEmpty(clipText) && clipText.equals(textClip)) return;
                clipText = textClip;
                showConfirmTips();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * For example, name "Hello" and artist "Adele" give "lyrics Hello.lrc Adele", which encodes to
     * "lyrics+Hello.lrc+Adele": spaces become '+' and the dot is kept. If encoding throws, the
     * unencoded text is returned.
     */
    private static String buildSearchQuery(final MediaItem music, String musicName) {
        // Query: "lyrics <name>.lrc [artist]"
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("lyrics ");
        stringBuffer.append(musicName);
        stringBuffer.append(".lrc");
        if (music != null && !TextUtils.isEmpty(music.getArtist())) {
            stringBuffer.append(" ");
            stringBuffer.append(music.getArtist());
        }
        String search = stringBuffer.toString();
        try {
            search = URLEncoder.encode(search, "UTF-8");
        } catch (Exception e) {
            AppConfig.log("ActivityLrcNetSearch", e);
        }
        return search;
    }

    private void showSearchTips() {
        // Resets the bar to the first hint, with no Cancel button and an OK that only dismisses.
        pendingConfirm = false;
        bottomLayout.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        TextView textView = bottomLayout.findViewById(R.id.dialog_message);
        textView.setText(R.string.search_lyrics_tips_1);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showConfirmTips() {
        // Marks the bar as a save prompt so that OK in onClick starts writing clipText.
        pendingConfirm = true;
        bottomLayout.findViewById(R.id.dialog_button_cancel).setVisibility(View.VISIBLE);
        TextView okView = bottomLayout.findViewById(R.id.dialog_button_ok);
        okView.setText(R.string.yes);
        TextView textView = bottomLayout.findViewById(R.id.dialog_message);
        textView.setText(R.string.search_lyrics_tips_2);
        bottomLayout.setVisibility(View.VISIBLE);
    }
}
