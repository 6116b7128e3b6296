/*
 * Sizes, zooms, pans and mirrors the player's video TextureView, and also sets window flags,
 * screen orientation, the ad container size and a layered progress drawable. The static fields are
 * shared state: setTouchPoint stores a gesture focus, applyZoom either shrinks the layout (zoom at
 * or below 1) or scales scaleMatrix around that focus (zoom above 1), translateView pans, and
 * clampTranslation pulls the panned image back toward the screen. computeVideoSize maps a display
 * mode to a width and height, and its {0, 0} result makes every caller fall back to
 * NavigationBarHelper.getDisplaySize. Calling setTouchPoint before applyZoom makes the zoom pivot
 * follow the finger.
 */
package app.media;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.audio.PlayerSettings;

import player.PlayerManager;

import media.video.hdplayer.videoplayer.R;

import util.ScreenUtils;

public abstract class VideoViewHelper {
    /**
     * Last point given to setTouchPoint; applyZoom uses it as the pivot only when it lies inside
     * the view's global visible rect.
     */
    private static float touchX;
    private static float touchY;
    /**
     * Accumulated transform pushed to the TextureView; zooms above 1 stack postScale calls on it,
     * and it is reset when zoom drops to 1 or below.
     */
    public static Matrix scaleMatrix = new Matrix();
    /**
     * Current zoom factor: values up to 1 shrink the layout size, values above 1 are carried by
     * scaleMatrix on an unscaled layout.
     */
    public static float zoomScale = 1;
    /**
     * Starts at -1, which hits the default case of computeVideoSize; clampTranslation reads it,
     * and applyZoom compares it with oldDisplayMode.
     */
    public static int displayMode = -1;
    /**
     * Layout height recorded whenever applyZoom runs with a scale of exactly 1.
     */
    public static float fitHeight;

    /**
     * Both animators write into the same LayoutParams object, so each update re-applies the other
     * dimension's latest value too; they run together for 400 ms. The view's params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    public static void animateSize(final TextureView view, int startWidth, int startHeight, int endWidth, int endHeight) {
        if (view == null) return;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutParams.width = value;
                view.setLayoutParams(layoutParams);
            }
        });
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(valueAnimator, valueAnimator2);
        set.start();
    }

    /**
     * Builds solid rounded bars by giving each GradientDrawable two equal colors; the secondary
     * and primary layers are wrapped in left-anchored horizontal ClipDrawables, so a level from 0
     * to 10000 reveals that fraction from the left.
     */
    public static Drawable createProgressDrawable(int bgColor, int fgColor, int secondColor, int round) {
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bgColor, bgColor});
        gd1.setCornerRadius(round);
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{fgColor, fgColor});
        gd2.setCornerRadius(round);
        ClipDrawable clip1 = new ClipDrawable(gd2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{secondColor, secondColor});
        gd3.setCornerRadius(round);
        ClipDrawable clip2 = new ClipDrawable(gd3, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Layers are drawn in array order, so the primary-progress clip is painted over the
        // secondary one. The ids let ProgressBar find each layer and drive the clip levels.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd1, clip2, clip1});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Returns a filtered bitmap flipped horizontally, because scaling x by -1 mirrors every column
     * about the left edge before createBitmap lays it out.
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bm;
    }

    /**
     * Returns {width, height} for the mode: 1 to 7 pick a specific helper and any other value,
     * including -1, uses the default size. The aspect ratio passed on is width over height, for
     * example 1920 by 1080 gives about 1.78.
     */
    public static float[] computeVideoSize(VideoPlayActivity activity, int oldDisplayMode) {
        int realWidth = PlayerSettings.getInstance().getVideoWidth();
        int realHeight = PlayerSettings.getInstance().getVideoHeight();
        float[] scale = {0, 0};
        // Unknown video dimensions return {0, 0}, which avoids dividing by zero and tells callers
        // to use the display size.
        if (realHeight == 0 || realWidth == 0) return scale;
        float videoSA = (float) realWidth / realHeight;
        switch (oldDisplayMode) {
            case 1:
                scale = NavigationBarHelper.getOriginSize(activity);
                break;
            case 2:
                scale = NavigationBarHelper.getCustomSize(activity, realWidth, realHeight);
                break;
            case 3:
                scale = NavigationBarHelper.get16x9Size(activity, videoSA);
                break;
            case 4:
                scale = NavigationBarHelper.get4x3Size(activity, videoSA);
                break;
            case 5:
                scale = NavigationBarHelper.getCrop16x9Size(activity, videoSA);
                break;
            case 6:
                scale = NavigationBarHelper.getCrop4x3Size(activity, videoSA);
                break;
            case 7:
                scale = NavigationBarHelper.getFitParentSize(activity, videoSA);
                break;
            default:
                scale = NavigationBarHelper.getDefaultSize(activity, videoSA);
        }
        return scale;
    }

    /**
     * 防止图像出屏幕外
     */
    public static void clampTranslation(VideoPlayActivity activity, TextureView textureView) {
        // Base size comes from the current displayMode, with display size as the fallback; the
        // non-zero sizes are truncated to whole pixels.
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        boolean isPortrait = !ScreenUtils.isLandscape(activity);
        float[] scale = computeVideoSize(activity, displayMode);
        float w = scale[0] == 0 ? NavigationBarHelper.getDisplaySize(activity)[0] : (int) scale[0];
        float h = scale[1] == 0 ? NavigationBarHelper.getDisplaySize(activity)[1] : (int) scale[1];
        float realWidth = w;
        float realHeight = h;
        if (textureView == null) return;
        // Only zooms more than 0.1 above 1 are clamped; anything closer to 1 snaps back to an
        // untransformed view in the else branch.
        if (zoomScale - 1 > 0.1) {
            realWidth *= zoomScale;
            realHeight *= zoomScale;
            // All points in this zeroed array map to the matrix translation, so index MTRANS_X (2)
            // receives tx and index MTRANS_Y (5) receives ty.
            float[] navigationBarHeight = new float[9];
            scaleMatrix.mapPoints(navigationBarHeight);
            float left = navigationBarHeight[Matrix.MTRANS_X] + textureView.getTranslationX();
            float right = left + realWidth;
            float top = navigationBarHeight[Matrix.MTRANS_Y] + textureView.getTranslationY();
            float bottom = top + realHeight;
            // In portrait the edges are measured against width horizontally; left is pinned to 0
            // or the right edge to the screen width by cancelling the matrix translation.
            if (isPortrait) {
                if (left > 0) {
                    textureView.setTranslationX(-navigationBarHeight[Matrix.MTRANS_X]);
                } else if (right < width) {
                    textureView.setTranslationX(-navigationBarHeight[Matrix.MTRANS_X] - (realWidth - width));
                }
                // Vertical correction only fires once the image is past the letterbox padding.
                // Example: height 1920 and h 1080 give padding 420, so a top at or below 1500
                // moves it up by half its scaled height.
                float padding = Math.abs((height - h)) / 2;
                if (top >= height - padding) {
                    textureView.setTranslationY(textureView.getTranslationY() - realHeight / 2);
                } else if (bottom <= 0 - padding) {
                    textureView.setTranslationY(textureView.getTranslationY() + realHeight / 2);
                }
            } else {
                // In landscape, horizontal limits are compared against height and vertical limits
                // against width, the reverse of the portrait branch.
                float padding = (height - w) / 2;
                if (left + padding < -realWidth / 2) {
                    textureView.setTranslationX(-navigationBarHeight[Matrix.MTRANS_X] - padding);
                } else if (right + padding > realWidth / 2 + height) {
                    textureView.setTranslationX(textureView.getTranslationX() + (height - padding - right));
                }
                if (top > 0) {
                    textureView.setTranslationY(-(navigationBarHeight[Matrix.MTRANS_Y]));
                } else if (bottom < width) {
                    textureView.setTranslationY(textureView.getTranslationY() + (width - bottom));
                }
            }
        } else {
            // Resetting the matrix and both translations undoes any pan; mirroring is re-applied
            // when the activity reports a full-screen lock.
            scaleMatrix.reset();
            if (activity.isFullScreenLock()) {
                setMirrored(textureView, true);
            }
            textureView.setTranslationX(0);
            textureView.setTranslationY(0);
            textureView.setTransform(scaleMatrix);
        }
        // A paused video produces no new frames, so the view is asked to redraw to show the new
        // position.
        if (!PlayerManager.getInstance().isPlaying()) {
            textureView.postInvalidate();
        }
    }

    /**
     * Rotating 180 degrees around the Y axis shows the view horizontally mirrored; 0 restores it.
     * The value is an angle despite the variable name.
     */
    public static void setMirrored(TextureView video, boolean mirrored) {
        if (video == null) return;
        float scaleX = mirrored ? 180 : 0;
        video.setRotationY(scaleX);
    }

    /**
     * Width is two thirds and height half of the screen width, for example 1080 gives 720 by 540;
     * the container must sit in a LinearLayout.
     */
    public static void resizeAdContainer(Activity activity, NativeAdsContainer detailsAdContainer) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailsAdContainer.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(activity) * 2 / 3;
        params.height = ScreenUtils.getScreenWidth(activity) / 2;
        detailsAdContainer.setLayoutParams(params);
    }

    /**
     * One flag drives full screen, navigation bar and status bar together, so they are always
     * shown or hidden as a group.
     */
    public static void applyWindowFlags(Activity activity, boolean isFullScreen) {
        WindowHelper.setFullScreen(activity, isFullScreen);
        WindowHelper.setNavigationBarHidden(activity, isFullScreen);
        WindowHelper.setStatusBarHidden(activity, isFullScreen);
    }

    /**
     * Coordinates should be in the space of getGlobalVisibleRect, since applyZoom tests them
     * against that rect.
     */
    public static void setTouchPoint(float x, float y) {
        VideoViewHelper.touchX = x;
        VideoViewHelper.touchY = y;
    }

    /**
     * Uses the same codes as applyOrientation: 1 portrait, 2 landscape, anything else the
     * free-rotation icon.
     */
    public static void updateRotateIcon(ImageView scaleImage) {
        int videoOrientation = VideoPreferences.getInstance().getScreenOrientation();
        switch (videoOrientation) {
            case 1:
                scaleImage.setImageResource(R.drawable.video_ic_player_screen_portrait);
                break;
            case 2:
                scaleImage.setImageResource(R.drawable.video_ic_player_screen_landscape);
                break;
            default:
                scaleImage.setImageResource(R.drawable.video_ic_player_screen_rotate);
        }
    }

    /**
     * Sensor variants let the device flip between the two sides of the chosen orientation; codes
     * other than 1 or 2 follow the sensor freely.
     */
    public static void applyOrientation(VideoPlayActivity activity) {
        int videoOrientation = VideoPreferences.getInstance().getScreenOrientation();
        switch (videoOrientation) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Adds the delta to the current translation without limits; clampTranslation can pull the view
     * back afterwards.
     */
    public static void translateView(VideoPlayActivity activity, TextureView textureView, int dx, int dy) {
        if (textureView == null) return;
        textureView.setTranslationX(textureView.getTranslationX() + dx);
        textureView.setTranslationY(textureView.getTranslationY() + dy);
    }

    /**
     * Zoom at or below 1 resizes the layout, animating from the old size when playing or paused;
     * zoom above 1 keeps the base layout size and scales the matrix around a pivot.
     */
    public static void applyZoom(VideoPlayActivity activity, TextureView textureView, View videoContainer, int oldDisplayMode, float scale, boolean isFullScreenLock, boolean isPlayingOrPause) {
        if (textureView == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        float[] oldWidthHeight = computeVideoSize(activity, oldDisplayMode);
        if (scale <= 1) {
            VideoViewHelper.scaleMatrix.reset();
            zoomScale = scale;
            int width = params.width;
            int height = params.height;
            // Example: a base of 1080 by 608 at scale 0.8 gives 864 by 486 (truncated); a {0, 0}
            // base uses the display size unscaled.
            params.width = (int) (oldWidthHeight[0] == 0 ? NavigationBarHelper.getDisplaySize(activity)[0] : (oldWidthHeight[0] * scale));
            params.height = (int) (oldWidthHeight[1] == 0 ? NavigationBarHelper.getDisplaySize(activity)[1] : (oldWidthHeight[1] * scale));
            if (scale == 1) {
                fitHeight = params.height;
            }
            // The reset matrix is pushed to the view only when the display mode has changed.
            if (displayMode != oldDisplayMode) {
                textureView.setTransform(VideoViewHelper.scaleMatrix);
            }
            textureView.setTranslationX(0);
            textureView.setTranslationY(0);
            if (isPlayingOrPause) {
                animateSize(textureView, width, height, params.width, params.height);
            } else {
                textureView.setLayoutParams(params);
            }
            setMirrored(textureView, isFullScreenLock);
        } else {
            // Above 1 the layout keeps the unscaled base size, because the extra zoom lives
            // entirely in scaleMatrix.
            params.width = (int) (oldWidthHeight[0] == 0 ? NavigationBarHelper.getDisplaySize(activity)[0] : oldWidthHeight[0]);
            params.height = (int) (oldWidthHeight[1] == 0 ? NavigationBarHelper.getDisplaySize(activity)[1] : oldWidthHeight[1]);
            float oldX = VideoViewHelper.touchX;
            float oldY = VideoViewHelper.touchY;

            Rect location = new Rect();
            textureView.getGlobalVisibleRect(location);

            int screenWidth = ScreenUtils.getRealScreenWidth(activity);
            int screenHeight = ScreenUtils.getRealScreenHeight(activity);
            float px;
            float py;
            // The pivot is the touch point relative to the view when it falls inside the visible
            // rect, otherwise the screen center shifted into view-local coordinates.
            if (location.contains((int) oldX, (int) oldY)) {
                px = oldX - location.left;
                py = oldY - location.top;
            } else {
                px = screenWidth / 2 - location.left;
                py = screenHeight / 2 - location.top;
            }
            // The matrix already holds any previous zoom above 1x, so only the ratio is applied.
            // Example: going from 1.5 to 2 posts 2 / 1.5 ≈ 1.33, which gives a total of 2.
            float baseScale = Math.max(zoomScale, 1);
            VideoViewHelper.scaleMatrix.postScale(scale / baseScale, scale / baseScale, px, py);
            textureView.setTransform(VideoViewHelper.scaleMatrix);

            if (!PlayerManager.getInstance().isPlaying()) {
                textureView.postInvalidate();
            }
        }
        // Stored after scaling so the next call can divide by the previous zoom.
        zoomScale = scale;
    }

    /**
     * Any value other than true places the container at the bottom.
     */
    public static void setGravityTop(View videoContainer, boolean isTop) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        params.gravity = isTop ? Gravity.TOP : Gravity.BOTTOM;
        videoContainer.setLayoutParams(params);
    }

    /**
     * Does nothing unless playing or paused. At zoom up to 1 the base size is multiplied by
     * zoomScale; above 1 the base size is kept and the matrix supplies the zoom.
     */
    public static void updateLayoutSize(VideoPlayActivity activity, TextureView textureView, int displayMode, boolean isPlayingOrPause) {
        if (!isPlayingOrPause || textureView == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        float[] scale = computeVideoSize(activity, displayMode);
        if (VideoViewHelper.zoomScale <= 1) {
            params.width = (int) (scale[0] == 0 ? (NavigationBarHelper.getDisplaySize(activity)[0]) : scale[0] * VideoViewHelper.zoomScale);
            params.height = (int) (scale[1] == 0 ? (NavigationBarHelper.getDisplaySize(activity)[1]) : scale[1] * VideoViewHelper.zoomScale);
        } else {
            params.width = (int) (scale[0] == 0 ? (NavigationBarHelper.getDisplaySize(activity)[0]) : scale[0]);
            params.height = (int) (scale[1] == 0 ? (NavigationBarHelper.getDisplaySize(activity)[1]) : scale[1]);
        }
        textureView.setLayoutParams(params);
    }

}
