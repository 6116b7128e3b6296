/*
 * Shows a text or percentage tip that hides itself 500 ms after the last call. Each call cancels
 * the pending hide before posting a new one, so rapid updates keep the tip visible without
 * stacking hides.
 */
package video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import media.video.hdplayer.videoplayer.R;

public class ZoomTip extends VideoOverlay {
    private TextView textView;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ZoomTip.this.hide();
        }
    };

    public ZoomTip(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    public void showText(String text) {
        show();
        textView.setText(text);
        if (hideRunnable != null) {
            textView.removeCallbacks(hideRunnable);
        }
        // Free text is drawn at 36sp, while showScale uses 56sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
        textView.postDelayed(hideRunnable, 500L);
    }

    public void showScale(float scale) {
        show();
        // The scale is converted to a whole percent with truncation: 1.5 gives "150%" and 0.755
        // gives "75%".
        textView.setText((int) (scale * 100) + "%");
        if (hideRunnable != null) {
            textView.removeCallbacks(hideRunnable);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56f);
        textView.postDelayed(hideRunnable, 500L);
    }

    @Override
    protected Drawable createBackground() {
        // ColorDrawable(0) is fully transparent.
        return new ColorDrawable(0);
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_zoom, null);
        textView = (TextView) view.findViewById(R.id.tv_scale);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected boolean isTouchBlocking() {
        return false;
    }
}
