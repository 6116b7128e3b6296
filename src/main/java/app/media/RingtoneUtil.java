/*
 * Sets an audio track from MediaStore as the default phone ringtone, or sends the user to the
 * system screen that grants this app the right to change system settings when it lacks that right.
 */
package app.media;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import media.video.hdplayer.videoplayer.R;

import util.ToastUtil;

public class RingtoneUtil {

    /**
     * Makes the song with this MediaStore id the phone's ringtone. Without the right to change
     * system settings, that settings screen opens instead.
     */
    public static void setRingtone(Activity activity, int mediaId) {
        // Without write-settings access the ringtone call would fail, so the user goes to the
        // grant screen and this call ends.
        if (!Settings.System.canWrite(activity)) {
            // The package URI opens the grant page for this app alone.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(activity, R.string.open_permission_failed);
            }
            return;
        }
        try {
            // The content URI is built from the MediaStore audio id.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            ToastUtil.show(activity, R.string.ringtone_set_success);
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.failed);
        }
    }
}
