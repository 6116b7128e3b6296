package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.music.activity.LockScreenActivity;

import app.media.AppSettings;
import player.PlayerManager;

/** Opens the lock-screen player when the screen goes off while music plays (unless turned off). */
public class ScreenOffReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && PlayerManager.getInstance().isPlaying()
                && AppSettings.getInstance().isPlayEnabled()) {
            LockScreenActivity.open(context);
        }
    }
}
