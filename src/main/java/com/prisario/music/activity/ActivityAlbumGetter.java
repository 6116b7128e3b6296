/*
 * Loads a web image search for an album and turns a long-pressed picture into that album's
 * artwork. The album comes from BundleHelper before the layout is built; bindView builds the query
 * from it, and onLongClick picks the image URL from the WebView's hit test. download then fetches
 * and copies the picture on a background thread and records the copy's path for the album. Only
 * then does it return to the UI thread to report the outcome, closing the screen on success and
 * staying open on failure.
 */
package com.prisario.music.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.music.activity.base.BaseActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import app.library.BackgroundExecutor;
import app.media.AppSettings;
import app.util.BundleHelper;
import media.video.hdplayer.videoplayer.R;
import util.StatusBarUtil;
import util.ToastUtil;
import y8.WidgetRenderer;

/**
 * Searches the web for the artwork of the album parked in BundleHelper under "AlbumData"; a long
 * press on a picture downloads it and makes it the album's artwork.
 */
public class ActivityAlbumGetter extends BaseActivity implements View.OnLongClickListener {
    private AlbumData albumData;
    private WebView webView;

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // bindView and the download callback both read albumData, so a missing entry is reported
        // here through the return value rather than being met later.
        albumData = (AlbumData) BundleHelper.get("AlbumData", true);
        return albumData == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dlg_manage_artwork);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = view.findViewById(R.id.webview);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setOnLongClickListener(this);
        // Album then artist: album "Blue" and artist "Lane" give "Blue Lane". Uri.encode turns
        // that into "Blue%20Lane", which is appended to the configured search URL.
        String words = albumData.getAlbum() + " " + albumData.getArtist();
        webView.loadUrl(AppSettings.getInstance().getArtworkSearchUrl() + Uri.encode(words));
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        // Only plain images and linked images qualify. Any other target returns false, leaving the
        // long press unconsumed.
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        // For both accepted hit types, getExtra carries the image's URL.
        download(result.getExtra());
        return true;
    }

    private void download(final String url) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The network and file work stay on the background executor; only the toast and
                // finish are posted back through runOnUiThread.
                final String path = save(url);
                if (path != null) {
                    // The path is recorded before switching threads, so the artwork is set even if
                    // the UI runnable runs after the screen has gone.
                    WidgetRenderer.setAlbumArtworkPath(albumData, path);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null path, from any failure in save, keeps the screen open so another
                        // picture can be tried.
                        ToastUtil.show(ActivityAlbumGetter.this, path != null ? R.string.succeed : R.string.skin_result_null);
                        if (path != null) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /** Copies the picture into the app's artwork folder; returns the copy's path or null. */
    private String save(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Opening the stream, and so the request itself, is left to copyArtwork through
                // the method reference.
                return WidgetRenderer.copyArtwork(this, connection::getInputStream);
            } finally {
                // Runs whether the copy returns or throws, so the connection is released before
                // the catch below turns any error into null.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
