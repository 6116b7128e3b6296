/*
 * Runs after a lyric rename succeeds: shows a success toast and writes the new file name and path
 * into the dialog's LyricFile. It then walks the AudioController queue list, so a lyric list
 * screen updates the renamed entry and a lyric browser reloads.
 */
package app.dialog3;

import app.audio.AudioController;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.ViewInterface;
import util.ToastUtil;

import media.video.hdplayer.videoplayer.R;

 class RenameRunnable implements Runnable {
    final RenameCallback callback;

    RenameRunnable(RenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.show(callback.dialog.activity, R.string.rename_success);
        // Updated before the loop so that updateLyricPath receives the new name.
        callback.dialog.lyricFile.setName(callback.newFile.getName());
        callback.dialog.lyricFile.setPath(callback.newFile.getPath());
        for (ViewInterface viewInterface : AudioController.getInstance().getQueueList()) {
            // Null entries in the queue list are skipped, and screens of other types are left
            // alone.
            if (viewInterface != null) {
                if (viewInterface instanceof ActivityLyricList) {
                    ((ActivityLyricList) viewInterface).updateLyricPath(callback.oldName, callback.dialog.lyricFile.getName());
                } else if (viewInterface instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) viewInterface).reload();
                }
            }
        }
    }
}
