package media.video.hdplayer.videoplayer;

import android.app.Application;

/**
 * The program's Application: sets up what the code expects of the app before any screen starts.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
