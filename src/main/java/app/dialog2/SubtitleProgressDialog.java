/*
 * Transparent progress dialog shown while a subtitle search or download runs, then replaced by the
 * outcome. Whether an info was passed decides the mode. Without info it waits for the search
 * result for its request, then opens the result dialog or reports failure. With info it waits for
 * the download result, registers the file with MediaStore, links it to the media item and shows a
 * toast. It listens on the event bus from view creation to view destruction, every dismissal calls
 * SubtitleClient.cancelAll(), and in search mode the user cannot cancel it.
 */
package app.dialog2;

import bus.Subscribe;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;

import media.video.hdplayer.videoplayer.R;

import bus.EventBus;
import com.prisario.mediaplayer.subtitle.download.SubtitleClient;
import subtitleevent.SubtitleDownloadResult;
import event.SubtitleSearchResult;
import player.PlayerManager;
import loader.LrcLoader;
import theme.Theme;
import theme.ThemeManager;
import util.AdUtil;
import util.AppConfig;
import app.util.ListUtils;
import util.StringUtils;
import util.ToastUtil;

public class SubtitleProgressDialog extends BaseDialog {
  private SubtitleRequest request;
  private SubtitleInfo info;
  /**
   * True in download mode; onStart uses it to allow cancelling only in that mode.
   */
  private boolean hasInfo;

  /**
   * Request and info travel in the arguments Bundle so they survive fragment recreation; a null
   * info means search mode.
   */
  public static SubtitleProgressDialog newInstance(SubtitleRequest request, SubtitleInfo info) {
    SubtitleProgressDialog dialog = new SubtitleProgressDialog();
    Bundle bundle = new Bundle();
    bundle.putParcelable("SubtitleRequest", request);
    bundle.putParcelable("SubtitleInfo", info);
    dialog.setArguments(bundle);
    return dialog;
  }

  public void cancelDownloads() {
    // Runs on every dismissal through onDismiss, whichever result closed the dialog.
    SubtitleClient.cancelAll();
  }

  @Override
  protected Drawable getDialogBackground() {
    // Colour 0 is fully transparent, so only the layout's own content is visible.
    return new ColorDrawable(0);
  }

  @Override
  public boolean interpretTag(Theme theme, Object tag, View view) {
    if ("subtitleProgressBar".equals(tag)) {
      ProgressBar progressBar = (ProgressBar) view;
      Drawable progressDrawable = progressBar.getProgressDrawable();
      if (progressDrawable != null) {
        // The drawable is wrapped before tinting so DrawableCompat can apply the tint, then set
        // back on the bar.
        progressDrawable = DrawableCompat.wrap(progressDrawable);
        DrawableCompat.setTint(progressDrawable, theme.getThemeColor());
        progressBar.setProgressDrawable(progressDrawable);
      }
      return true;
    }
    return super.interpretTag(theme, tag, view);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    request = bundle.getParcelable("SubtitleRequest");
    info = bundle.getParcelable("SubtitleInfo");
    hasInfo = info != null;

    View rootView = inflater.inflate(R.layout.dialog_subtitle_progress, null);
    ThemeManager.getInstance().applyTheme(rootView, this);
    // This registration pairs with the unregister in onDestroyView, so results only arrive while
    // the view exists.
    EventBus.getDefault().register(this);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    cancelDownloads();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.setCancelable(hasInfo);
      dialog.setCanceledOnTouchOutside(hasInfo);
      // In search mode, touch-outside and cancel are off and the back key is consumed by returning
      // true. In download mode the key listener is cleared, so default handling applies.
      dialog.setOnKeyListener(hasInfo ? null : new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          return keyCode == KeyEvent.KEYCODE_BACK;
        }
      });
    }
  }

  @Subscribe
  public void onSubtitleDownloadResult(SubtitleDownloadResult downloadResult) {
    // Only download mode reacts, and only to the result for this dialog's request; results for
    // other requests are ignored.
    if (info != null && StringUtils.isEqual(request, downloadResult.getRequest())) {
      dismissAllowingStateLoss();
      String path = downloadResult.getPath();
      String text;
      // A null path means the download failed. On success, the file is inserted into MediaStore's
      // external files table with DATE_ADDED in seconds (5,500 ms becomes 5), and a scan broadcast
      // is sent for the returned URI.
      if (path != null) {
        try {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Files.FileColumns.TITLE, info.getTitle());
          values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
          values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
          values.put(MediaStore.Files.FileColumns.DATA, path);
          Uri uri = ((BaseActivity) activity).getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
          ((BaseActivity) activity).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
          // A failure in the MediaStore step is swallowed, so the subtitle is still linked and the
          // success toast still shows.
          if (AppConfig.debug) {
            e.printStackTrace();
          }
        }
        LrcLoader.setSubtitlePath(downloadResult.getRequest().getMediaItem(), path);
        // Both toasts take the title from the download result, not from the info passed in.
        text = ((BaseActivity) activity).getString(R.string.subtitle_download_succeed, downloadResult.getInfo().getTitle());
      } else {
        text = ((BaseActivity) activity).getString(R.string.subtitle_download_failed, downloadResult.getInfo().getTitle());
      }
      ToastUtil.show(activity, text);
    }
  }

  @Subscribe
  public void onSubtitleSearchResult(SubtitleSearchResult searchResult) {
    // Search mode only: a matching result closes this dialog, then either shows the result list or
    // reports failure.
    if (info == null && StringUtils.isEqual(request, searchResult.getRequest())) {
      dismissAllowingStateLoss();
      ArrayList<SubtitleInfo> infoList = searchResult.getInfoList();
      if (ListUtils.size(infoList) > 0) {
        SubtitleSearchResultDialog dialog = SubtitleSearchResultDialog.newInstance(searchResult.getRequest(), infoList);
        ((BaseActivity) activity).getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
      } else {
        ToastUtil.show(activity, AdUtil.isAvailable(activity) ? R.string.subtitle_search_failed2 : R.string.subtitle_search_failed1);
        // When the host is a VideoPlayActivity reporting isSuspended(), playback is resumed
        // through PlayerManager.
        if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isSuspended()) {
          PlayerManager.getInstance().play();
        }
      }
    }
  }

}
