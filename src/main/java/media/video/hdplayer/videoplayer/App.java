/*
 * Runs once per process before any component. AppHolder is initialised with this Application
 * first, then the state tracker is added to it and the screen-off receiver is registered with this
 * context.
 */
package media.video.hdplayer.videoplayer;

import android.app.Application;

import app.audio.ScreenOffReceiver;
import app.playback.monitor.PressStateTracker;

import util.AppHolder;

/**
 * The program's Application: sets up what the code expects of the app before any screen starts.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder holder = AppHolder.getInstance();
        holder.init(this);
        // Arms the vault lock when the app comes back after a while in the background.
        holder.addStateListener(new PressStateTracker());
        ScreenOffReceiver.register(this);
    }
}
