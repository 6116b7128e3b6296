/*
 * Base class for views that float over the video activity's content view. show builds the view
 * through createView on first use, optionally swallows touches, applies createBackground and
 * attaches the view on top of the existing children. hide only detaches it, so the next show
 * reuses the same view unless isBusy asks for a rebuild. Subclasses shape the overlay through
 * getWidth, getHeight, isTouchBlocking and the lifecycle hooks. runInBackground runs
 * doInBackground on the thread pool and delivers the result to onTaskResult on the UI thread,
 * skipping each step once the activity is destroyed.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import concurrent.ThreadPool;

import util.DensityUtil;
import util.ViewUtil;

public abstract class VideoOverlay {
    protected VideoPlayActivity activity;
    /**
     * Created on the first show and kept across hide; isShowing tests whether it has a parent.
     */
    protected View overlayView;

    public VideoOverlay(VideoPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * 后台运行结束通知
     *
     * @param data 数据
     * @param ret  结果
     */
    protected void onTaskResult(Object data, Object ret) {
    }

    /**
     * 创建叠加布局
     */
    protected abstract View createView();

    protected void attachView() {
        // The content view must be a FrameLayout, and adding at index getChildCount places the
        // overlay above every existing child, centered at getWidth by getHeight.
        FrameLayout decor = (FrameLayout) activity.getContentView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
        layoutParams.gravity = Gravity.CENTER;
        decor.addView(overlayView, decor.getChildCount(), layoutParams);
    }

    public void show() {
        // A new view is built only when none exists or isBusy returns true; a rebuild first
        // removes the old attached view so two copies are never stacked.
        if (overlayView == null || isBusy()) {
            if (isShowing()) {
                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            }
            overlayView = createView();
            if (isTouchBlocking()) {
                // Consuming every touch stops gestures from reaching the video underneath.
                overlayView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            if (createBackground() != null) {
                ViewUtil.setBackground(overlayView, createBackground());
            }
        }
        // Attaches only when detached, so repeated show calls add the view once.
        if (overlayView.getParent() == null) {
            attachView();
        }
    }

    /**
     * 隐藏覆盖层视图
     */
    public void hide() {
        if (isShowing()) {
            // Detaches but keeps overlayView, so later shows reattach the same view with its
            // state.
            ViewGroup decorView = (ViewGroup) overlayView.getParent();
            decorView.removeView(overlayView);
        }
    }

    /**
     * 创建覆盖层背景
     */
    protected Drawable createBackground() {
        // By default uses 40%-alpha black with 4dp corners; subclasses return null to skip the
        // background.
        int radius = DensityUtil.dp2px(activity, 4);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(0x66000000);
        backgroundDrawable.setCornerRadius(radius);
        return backgroundDrawable;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean isTouchBlocking() {
        // False lets touches pass through to the video unless a subclass overrides this.
        return false;
    }


    /**
     * 覆盖层是否可见
     *
     * @return 是否可见
     */
    public boolean isShowing() {
        return overlayView != null && overlayView.getParent() != null;
    }

    /** 相关的任务启动 **/

    protected void startTask() {
        // Starts a background run with null as its data.
        runInBackground(null);
    }

    protected void runInBackground(Object data) {
        // Each call submits a fresh task; onTaskResult receives the same data object together with
        // the result.
        ThreadPool.getExecutor().execute(new BackgroundTask2(this, data));
    }

    protected Object doInBackground(Object data) {
        return null;
    }

    /**
     * 显示时是否重新创建视图
     *
     * @return true 重新创建视图
     */
    protected boolean isBusy() {
        return false;
    }


    public void onResume() {

    }

    public void onPause() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onDestroy() {
        // Removes an attached overlay so it does not stay in the destroyed activity's view
        // hierarchy.
        if (isShowing()) {
            hide();
        }
    }


    private static class BackgroundTask2 implements Runnable {
        private final VideoOverlay overlay;
        private final Object data;

        BackgroundTask2(VideoOverlay overlay, Object data) {
            this.overlay = overlay;
            this.data = data;
        }

        @Override
        public void run() {
            // The destroyed-activity checks before the work, after it and again on the UI thread
            // mean onTaskResult is never called once the activity is destroyed.
            if (overlay.activity.isDestroyed()) {
                return;
            }
            Object ret = overlay.doInBackground(data);
            if (overlay.activity.isDestroyed()) {
                return;
            }
            overlay.activity.runOnUiThread(new UiCallback(this, ret));
        }

        private static class UiCallback implements Runnable {
            private final BackgroundTask2 task;
            private final Object ret;

            UiCallback(BackgroundTask2 task, Object ret) {
                this.task = task;
                this.ret = ret;
            }

            @Override
            public void run() {
                if (task.overlay.activity.isDestroyed()) {
                    return;
                }
                task.overlay.onTaskResult(task.data, ret);
            }
        }
    }

}
