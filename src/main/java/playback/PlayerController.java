/*
 * Singleton bridging the player screen to the player and audio managers, and owner of the floating
 * video window. showFloatWindow creates the window once and sets its size and position. The touch
 * callbacks then move or zoom it, and dismissFloatWindow removes it. The zoom, move and tap
 * callbacks expect the window to be showing, because they use the view and params without a null
 * check.
 */
package playback;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.player.floating.FloatingTouchListener;
import com.prisario.mediaplayer.player.floating.VideoFloatingView;

import app.audio.AudioController;
import app.audio.ItemBuilder;
import app.audio.PlayerSettings;
import app.library.MediaLibrary;
import app.player.PlayLists;
import player.PlayerManager;
import util.AppHolder;

/**
 * Video playback helpers of the player screen and the floating window that keeps a video playing
 * over other apps.
 */
public class PlayerController implements FloatingTouchListener.Callback {
    private static PlayerController instance;
    private WindowManager windowManager;
    private VideoFloatingView floatingView;
    private WindowManager.LayoutParams floatParams;
    /**
     * The width the window was created with, used as the reference for zoom limits and icon scale.
     */
    private int baseWidth;

    public static synchronized PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    public int getProgress() {
        return PlayerManager.getInstance().getPosition();
    }

    public boolean isPrepared() {
        return AudioController.getInstance().isPrepared();
    }

    /**
     * Stores position as the current item's resume position.
     */
    public void saveProgress(int position) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        item.setFileType(position);
        MediaLibrary.updateItems(ItemBuilder.toList(item));
    }

    public void setMute(boolean mute) {
        AudioController.getInstance().setPlaybackVolume(mute ? 0f : 1f, false);
    }

    /**
     * The player screen follows the progress only while it shows the video.
     */
    public boolean shouldRefreshOverlay() {
        return PlayerManager.getInstance().getListState().getMode() == 1;
    }

    public void stop() {
        PlayerManager.getInstance().stop();
    }

    /**
     * Shows the floating window (once) and moves the video into it; its size is 16:9 at 60% of
     * the screen's shorter side.
     */
    public void showFloatWindow(boolean showByUser) {
        if (floatingView != null) {
            floatingView.setShowByUser(showByUser);
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The shorter side keeps the size the same in either orientation: 1080x2340 gives 1080, a
        // width of 648 and a height of 648*9/16 = 364.
        int screen = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        baseWidth = (int) (screen * 0.6f);
        // TYPE_APPLICATION_OVERLAY is required from API 26. FLAG_NOT_FOCUSABLE leaves key input to
        // the app below.
        floatParams = new WindowManager.LayoutParams(baseWidth, baseWidth * 9 / 16,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        floatParams.gravity = Gravity.TOP | Gravity.START;
        // Centered horizontally and a quarter of the shorter side from the top: x = 216, y = 270
        // for that screen.
        floatParams.x = (screen - baseWidth) / 2;
        floatParams.y = screen / 4;
        // The play list is switched to the floating one before the view is created.
        PlayerManager.getInstance().setListType(PlayLists.forFloat(null));
        floatingView = new VideoFloatingView(context, showByUser);
        floatingView.setGestureDetector(new FloatingTouchListener(this));
        windowManager.addView(floatingView, floatParams);
    }

    /** Gives the floating window the playing video's aspect ratio at its current width. */
    public void updateWindowSize() {
        int width = PlayerSettings.getInstance().getVideoWidth();
        int height = PlayerSettings.getInstance().getVideoHeight();
        if (floatingView != null && width > 0 && height > 0) {
            // The width is kept and the height follows the video: 648 wide at 1920x1080 gives 364,
            // and at 1080x1920 it gives 1152.
            floatParams.height = floatParams.width * height / width;
            windowManager.updateViewLayout(floatingView, floatParams);
        }
    }

    public void dismissFloatWindow() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            // Clearing the reference lets the next show build a new window.
            floatingView = null;
        }
    }

    @Override
    public void onZoom(int dx) {
        // The width stays between half and twice the base width (324 to 1296 for a base of 648),
        // and the height is reset to 16:9.
        int width = Math.max(baseWidth / 2, Math.min(baseWidth * 2, floatParams.width + dx));
        floatParams.width = width;
        floatParams.height = width * 9 / 16;
        // Icons scale with the window, for example 1.5 at 972 wide.
        floatingView.scaleAllIcons((float) width / baseWidth);
        windowManager.updateViewLayout(floatingView, floatParams);
    }

    @Override
    public void onMove(View view, int dx, int dy) {
        // Offsets add to the top-left position set by the gravity.
        floatParams.x += dx;
        floatParams.y += dy;
        windowManager.updateViewLayout(floatingView, floatParams);
    }

    @Override
    public void onTap(View view) {
        floatingView.toggleController();
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onPress() {
    }
}
