/*
 * Shows a full-screen guide overlay with two sample rows and a button that leaves the guide
 * through the activity's back handling. The two rows slide in opposite directions in an endless
 * loop. The animations are built in startGuideAnimation and started in onStart after any old ones
 * are cleared. onStop clears them again, so they run only while the fragment is started.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import media.video.hdplayer.videoplayer.R;

import app.util.ClickGuard;

public class PlayListGuideFragment extends BaseFragment implements View.OnClickListener {
    private View guideItem1;
    private View guideItem2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_list_guide;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume all touches so the views below the guide get none
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        guideItem1 = rootView.findViewById(R.id.gide_item_1);
        guideItem2 = rootView.findViewById(R.id.gide_item_2);

        // Both sample rows read as zero songs, using the localized word for song.
        String song = ((BaseActivity) activity).getString(R.string.song);
        TextView textView = rootView.findViewById(R.id.music_item_extra_1);
        textView.setText(String.valueOf("0 " + song));
        textView = rootView.findViewById(R.id.music_item_artist);
        textView.setText(String.valueOf("0 " + song));

        rootView.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    protected void startGuideAnimation() {

        // Moves its view up by one of its own heights, 1500 ms per run after a 2000 ms start
        // offset, repeating forever; it drives guideItem2.
        TranslateAnimation animation1 =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        -1f);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setRepeatCount(Animation.INFINITE);
        animation1.setDuration(1500);
        animation1.setStartOffset(2000);

        // Mirror of animation1, moving down by one of its own heights. It drives guideItem1, so
        // the two items travel in opposite directions.
        TranslateAnimation animation2 =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
        animation2.setDuration(1500);
        animation2.setRepeatCount(Animation.INFINITE);
        animation2.setStartOffset(2000);
        guideItem1.startAnimation(animation2);
        guideItem2.startAnimation(animation1);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeat taps. Closing goes through onBackPressed rather than
        // removing the fragment here.
        if (ClickGuard.isAllowed()) {
            ((BaseActivity) activity).onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Old animations are cleared first, because onStart runs again each time the fragment
        // returns from being stopped.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        startGuideAnimation();
    }

    @Override
    public void onStop() {
        // The infinite animations are cleared before stopping so they do not keep running while
        // the guide is stopped.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        super.onStop();
    }
}
