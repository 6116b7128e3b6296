/*
 * A frame that builds its own Toolbar in code and exposes it. The setup overloads all end in the
 * four-argument form, which titles the toolbar, installs it as the activity's support action bar
 * and sets the navigation icon and click handler; setTitle alone never attaches the bar to the
 * activity.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import media.video.hdplayer.videoplayer.R;

/**
 * Holds the screen's Toolbar. setup makes it the activity's action bar, so the activity's options
 * menu shows in it.
 */
public class CustomToolbarLayout extends FrameLayout {
    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built here rather than inflated, so every instance holds exactly one toolbar that fills
        // the width and takes the height of its content.
        toolbar = new Toolbar(context);
        toolbar.setTitleTextAppearance(context, R.style.AppToolbarTitle);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setup(AppCompatActivity activity, int titleRes) {
        // Resolves the string resource through the activity, then takes the CharSequence path.
        setup(activity, activity.getString(titleRes));
    }

    /** The navigation arrow goes back as the back key does. */
    public void setup(final AppCompatActivity activity, CharSequence title) {
        setup(activity, title, R.drawable.vector_menu_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through the activity's own back handling, so it behaves the
                // same as the back key.
                activity.onBackPressed();
            }
        });
    }

    public void setup(AppCompatActivity activity, CharSequence title, int navigationIcon, OnClickListener navigationListener) {
        // Titled before it becomes the action bar, so the Activity's label does not replace the title.
        toolbar.setTitle(title == null ? "" : title);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(navigationListener);
    }
}
