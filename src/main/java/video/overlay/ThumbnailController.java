/*
 * Shows a small frame preview with its time label inside the player overlay's thumbnail frame
 * while seeking. The caller sets the time with prepare, hands in frames with setBitmap and moves
 * the preview with updatePosition. stop blanks the image and drops later frames until the next
 * show. A configuration change hides the preview, and destroy stops it.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;

import app.media.TimeFormatter;
import util.DensityUtil;

/**
 * The preview above the seek bar while seeking: the frame at the target time and the time, placed
 * over the seek bar's thumb.
 */
public class ThumbnailController extends VideoOverlay {
    /**
     * The player's control overlay. It is separate from the overlayView field, which VideoOverlay
     * supplies and this preview draws into.
     */
    private final VideoOverlayView playerOverlay;
    private ImageView imageView;
    private TextView timeText;
    /**
     * Set by stop and cleared by show; while it is set, setBitmap ignores frames.
     */
    private boolean stopped;

    public ThumbnailController(VideoPlayActivity activity, VideoOverlayView overlayView) {
        super(activity);
        this.playerOverlay = overlayView;
    }

    @Override
    protected View createView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A 128 by 72 dp box, a 16:9 shape; CENTER_CROP fills it and trims any overflow.
        root.addView(imageView, new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 128), DensityUtil.dp2px(activity, 72)));
        timeText = new TextView(activity);
        timeText.setTextColor(0xffffffff);
        root.addView(timeText);
        return root;
    }

    /** The preview goes into the overlay's thumbnail frame instead of the content view. */
    @Override
    protected void attachView() {
        playerOverlay.getThumbViewParent().addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0);
    }

    @Override
    public void show() {
        stopped = false;
        super.show();
    }

    public void prepare(MediaItem mediaItem, int position) {
        // timeText is null until createView has run. mediaItem is not used here.
        if (timeText != null) {
            timeText.setText(TimeFormatter.format(position));
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // imageView is null until createView has run, so frames that arrive earlier are dropped
        // too.
        if (!stopped && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Centres the preview over x, the seek bar thumb's centre. */
    public void updatePosition(int x) {
        View view = overlayView;
        int width = view.getWidth();
        // The widest offset that keeps the preview inside the frame; 0 when the preview is at
        // least as wide as the frame.
        int max = Math.max(0, playerOverlay.getThumbViewParent().getWidth() - width);
        // With a 1000 px frame and a 200 px preview, x = 50 gives -50, held at 0; x = 950 gives
        // 850, held at 800; x = 500 gives 400.
        view.setTranslationX(Math.max(0, Math.min(max, x - width / 2)));
    }

    /** Drops frames that arrive after the item changed. */
    public void stop() {
        stopped = true;
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The offset was worked out for the old layout, so the preview is hidden.
        hide();
    }

    @Override
    public void onDestroy() {
        // stop runs before the base teardown, which clears the bitmap and marks the preview
        // stopped.
        stop();
        super.onDestroy();
    }
}
