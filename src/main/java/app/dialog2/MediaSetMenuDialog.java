/*
 * Builds the dropdown menu for one media set and turns each tapped entry into an action. Actions
 * include a background query with a main-thread check before opening the edit screen, a posted
 * refresh event, follow-up view-mode and sort popups on the same anchor, a confirmation dialog for
 * clearing the recent set, and starting other activities. The entries depend on the set id: the
 * recent set (-2) gets a clear entry in place of refresh and sort. The set is stored in the
 * constructor before init() runs, and createItems() reads it.
 */
package app.dialog2;

import com.prisario.ffmpegtrimlib.convertmp3.ActivitySelectVideoToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.video.activity.ActivityNetWork;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.data.RefreshEvent;
import app.dialog.CommonDialog;
import app.media.ActivityNavigator;
import app.media.util.MediaSetUtil;
import bus.EventBus;
import app.library.MediaLibrary;
import app.popup.MenuItem2;
import app.request.DeleteRequestBuilder;
import concurrent.ThreadPool;
import util.MainThreadExecutor;
import util.ToastUtil;

public class MediaSetMenuDialog extends DropdownPopupBase {

  /**
   * Set the menu acts on; createItems() reads its id, so it must be assigned before init() is
   * called.
   */
  private MediaSet mediaSet;

  public MediaSetMenuDialog(BaseActivity activity, MediaSet mediaSet) {
    super(activity, false);
    this.mediaSet = mediaSet;
    init();
  }

  @Override
  protected List<MenuItem2> createItems() {
    // List order is the on-screen order: for id -2 this gives five entries (select, view as,
    // remove recent, equalizer, settings), for any other id six (select, refresh, view as, sort,
    // equalizer, settings).
    List<MenuItem2> list = new ArrayList<>();
    list.add(MenuItem2.create(R.string.select).setIcon(R.drawable.vector_menu_edit));
    // -2 is the recently played set
    if (mediaSet.getId() != -2) {
      list.add(MenuItem2.create(R.string.video_menu_refresh).setIcon(R.drawable.vector_menu_refresh));
    }
    list.add(MenuItem2.create(R.string.view_as).setIcon(R.drawable.vector_menu_view_as));
    list.add(mediaSet.getId() == -2 ? MenuItem2.create(R.string.video_menu_remove_recent).setIcon(R.drawable.vector_remove_all) : MenuItem2.create(R.string.sort_by).setIcon(R.drawable.vector_menu_sort));
    list.add(MenuItem2.create(R.string.equalizer).setIcon(R.drawable.vector_menu_eq));
    list.add(MenuItem2.create(R.string.slidingmenu_setting).setIcon(R.drawable.vector_menu_setting));
    return list;
  }

  @Override
  protected void onItemClick(MenuItem2 menuItem) {
    // The menu closes before any action runs, including the follow-up popups that open on the same
    // anchor.
    popup.dismiss();
    switch (menuItem.getId()) {
      case R.string.select:
        // The set's items are queried on a pool thread to keep the lookup off the UI thread. The
        // result goes back through MainThreadExecutor because toasts and activity starts must run
        // on the main thread.
        ThreadPool.getExecutor().execute(new Runnable() {
          @Override
          public void run() {

            final List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, false);

            MainThreadExecutor.getInstance().post(new Runnable() {
              @Override
              public void run() {
                // An empty set shows a tip instead of opening the edit screen, so selection mode
                // never opens with nothing in it.
                if (videos.isEmpty()) {
                  ToastUtil.show(activity, R.string.no_video_file_tips_main);
                } else {
                  VideoEditActivity.start(activity, mediaSet);
                }
              }
            });

          }
        });
        break;
      case R.string.video_menu_refresh:
        // Refresh is only broadcast as an event; this menu does no reloading itself.
        EventBus.getDefault().post(new RefreshEvent());
        break;
      case R.string.view_as:
        // Both follow-up popups reuse this menu's anchor, so they appear where this one was.
        ViewModeMenuDialog viewModeMenuDialog = new ViewModeMenuDialog((BaseActivity) activity);
        viewModeMenuDialog.show(anchor);
        break;
      case R.string.sort_by:
        VideoSortMenu menu = new VideoSortMenu((BaseActivity) activity);
        menu.show(anchor);
        break;
      case R.string.video_menu_remove_recent:
        // The delete request is built from a fresh recent-play set made by MediaSetUtil, not from
        // this dialog's mediaSet.
        CommonDialog create = CommonDialog.newInstanceWithData(4, new DeleteRequestBuilder().withSet(MediaSetUtil.createRecentPlaySet(activity, 1)));
        create.show(((BaseActivity) activity).getSupportFragmentManager(), null);
        break;
      case R.string.equalizer:
        AndroidUtil.start(activity, ActivityEqualizer.class);
        break;
      case R.string.slidingmenu_setting:
        AndroidUtil.start(activity, VideoSettingsActivity.class);
        break;
      case R.string.video_to_mp3:
        ActivitySelectVideoToMp3.open(activity);
        break;
      case R.string.lefy_menu_video_to_mp3:
        ActivitySelectVideoToMp3.open(activity);
        break;
      case R.string.video_left_menu_net_stream:
        AndroidUtil.start(activity, ActivityNetWork.class);
        break;
      case R.string.video_menu_last_play:
        // Both lists are queried off the main thread, and the newest recent entry, index 0, is the
        // one opened.
        ThreadPool.getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            final List<MediaItem> favorites = MediaLibrary.queryMediaItems(1, new MediaSet(-9), false);
            final List<MediaItem> recentPlayed = MediaLibrary.queryMediaItems(1, new MediaSet(-2), false);
            MainThreadExecutor.getInstance().post(new Runnable() {
              @Override
              public void run() {
                // With nothing recently played only a toast is shown; this check also guards the
                // get(0) calls below.
                if (recentPlayed.isEmpty()) {
                  ToastUtil.show(activity, R.string.none_last_play_video);
                } else {
                  // The list opened depends on whether the latest item is in the -9 set. Example:
                  // recent [A, B], favorites [C, A] opens favorites starting at A; favorites [C]
                  // opens recent starting at A.
                  if (favorites.isEmpty() || !favorites.contains(recentPlayed.get(0))) {
                    ActivityNavigator.open(activity, recentPlayed, recentPlayed.get(0));
                  } else {
                    ActivityNavigator.open(activity, favorites, recentPlayed.get(0));
                  }
                }
              }
            });

          }
        });
        break;
      case R.string.video_left_menu_theme:
        // The theme picker is a fragment dialog, so it is shown through the activity's
        // FragmentManager, tagged with its class name.
        ThemeDialog dialog = ThemeDialog.newInstance();
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), ThemeDialog.class.getName());
        break;
      default:
        break;
    }
  }

}
