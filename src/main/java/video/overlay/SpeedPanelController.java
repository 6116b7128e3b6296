/*
 * Adds nothing to VideoSpeedOverlay beyond a constructor; all panel behaviour comes from the base
 * class.
 */
package video.overlay;

import com.prisario.music.activity.video.VideoPlayActivity;

/**
 * The playback speed panel opened by the player's speed button.
 */
public class SpeedPanelController extends VideoSpeedOverlay {

    public SpeedPanelController(VideoPlayActivity activity) {
        super(activity);
    }
}
