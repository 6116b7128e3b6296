/*
 * Gives screenshot feedback: showCapture saves the captured bitmap as a PNG on a pool thread while
 * an image of it shrinks, fades and slides down over the video. When the 700ms animation ends, the
 * image is removed and a hide is scheduled through DelayedRunner one second later, and hide also
 * drops the stored bitmap. A null capture only shows an error toast and never shows the overlay.
 */
package video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.video.VideoPlayActivity;

import java.io.FileOutputStream;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoViewHelper;
import app.media.MediaItemUtil;

import app.ad.DelayedRunner;
import concurrent.ThreadPool;

import util.AppHolder;
import util.AppConfig;
import util.DateUtil;
import util.DensityUtil;
import util.FileIoUtils;
import app.util.FileUtil;
import util.ScreenUtils;
import util.ToastUtil;

public class CaptureOverlay extends VideoOverlay {
    /**
     * Set by showCapture and cleared by hide; playDismissAnimation reads it, so it must be set
     * before the animation starts.
     */
    private Bitmap screenshot;
    private FrameLayout container;

    public CaptureOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Builds a throwaway ImageView sized to the video's displayed size for the current display
     * mode and centered in the container, so it starts exactly over the picture.
     */
    private void playDismissAnimation() {
        final ImageView fakeScreenshotImg = new ImageView(activity);
        FrameLayout.LayoutParams lp;
        float[] size = VideoViewHelper.computeVideoSize(activity, activity.getDisplayMode());

        lp = new FrameLayout.LayoutParams((int) size[0], (int) size[1]);
        lp.gravity = android.view.Gravity.CENTER;
        fakeScreenshotImg.setLayoutParams(lp);
        fakeScreenshotImg.setScaleType(ImageView.ScaleType.FIT_XY);
        fakeScreenshotImg.setImageBitmap(screenshot);
        // Sets the downward travel to half the screen height minus 120dp: a 1920px screen with
        // 120dp at density 3 gives 960 - 360 = 600px.
        int translateY = ScreenUtils.getScreenHeight(activity) / 2 - DensityUtil.dp2px(activity, 120);
        container.addView(fakeScreenshotImg);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fakeScreenshotImg, "alpha", new float[]{1.f, 0.0f});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(fakeScreenshotImg, "scaleX", new float[]{1.f, 0.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(fakeScreenshotImg, "scaleY", new float[]{1.f, 0.0f});
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(fakeScreenshotImg, "translationY", new float[]{0.0f, translateY});
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // All four animators run together for 700ms on an accelerating curve, so the image ends
        // fully transparent at zero scale.
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, translateAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The image is removed before the delayed hide so the container is empty when the
                // overlay is reused.
                container.removeView(fakeScreenshotImg);
                scheduleDetach();
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    private void scheduleDetach() {
        DelayedRunner.runDelayed("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1000L);
    }

    /**
     * Reads the prefix string on the calling thread, then writes the file on a pool thread so
     * compression stays off the UI thread.
     */
    private void saveScreenshot(final Bitmap bitmap) {
        final String saveTo = activity.getString(R.string.video_save_to);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                FileOutputStream out = null;
                try {
                    // Names the file after the current time to the second with a .png extension,
                    // placed under DCIM/Screenshots on external storage.
                    String fileName = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + fileName;
                    final String finalPath = path;
                    DelayedRunner.runDelayed("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(activity, saveTo + finalPath);
                        }
                    }, 300);
                    FileUtil.createFile(path, true);
                    out = new FileOutputStream(path);

                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Passes the saved path to MediaItemUtil.scanFile with the application context
                    // once the bitmap is written.
                    MediaItemUtil.scanFile(AppHolder.getInstance().getApplication(), path);
                } catch (Exception e) {
                    // Any failure while creating, writing or scanning is logged and reported with
                    // a failure toast, and the finally block closes the stream.
                    AppConfig.log("CaptureOverlay", e);
                    ToastUtil.show(activity, R.string.screenshot_failed);
                } finally {
                    FileIoUtils.closeQuietly(out);
                }
            }
        });
    }

    /**
     * Order matters: show creates the container, screenshot must be set before
     * playDismissAnimation reads it, and saving starts before the animation so both run at once.
     */
    public void showCapture(Bitmap capture) {
        if (capture == null) {
            ToastUtil.show(activity, R.string.video_cut_error);
        } else {
            show();
            this.screenshot = capture;
            saveScreenshot(capture);
            playDismissAnimation();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View root = activity
                .getLayoutInflater()
                .inflate(R.layout.layout_video_overlay_capture, null);
        // The animated image is added to this container, not to the overlay root.
        container = root.findViewById(R.id.fl_capture);
        return root;
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the field after hiding means the overlay no longer holds the bitmap between
        // captures.
        screenshot = null;
    }

    @Override
    protected Drawable createBackground() {
        // Null turns off the base dark background, so only the animated image is visible.
        return null;
    }

    @Override
    protected boolean isTouchBlocking() {
        // Touches pass through to the video as in the base class.
        return super.isTouchBlocking();
    }
}
