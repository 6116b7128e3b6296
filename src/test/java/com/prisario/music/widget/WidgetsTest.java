package com.prisario.music.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.settle;

/** J31: each home-screen widget shows the playing song, and its buttons reach the player through MusicPlayService. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void widgetsShowTheSongAndControlPlayback() throws Exception {
        Activity main = MusicHome.open();
        click(main, "Evening Song");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        Class<?>[] providers = {Widget2x2.class, Widget4x1.class, Widget4x1White.class, Widget4x2.class, Widget4x2Large.class, WidgetList.class};
        int[] layouts = {R.layout.widget_4x4, R.layout.widget_4x1_large, R.layout.widget_4x1, R.layout.widget_4x2, R.layout.widget_4x2_large, R.layout.widget_list};
        View widget = null;
        for (int i = 0; i < providers.length; i++) {
            int id = widgets.createWidget(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, providers[i])));
            settle();
            widget = widgets.getViewFor(id);
            String title = ((TextView) widget.findViewById(R.id.widget_tv_small_music_title)).getText().toString();
            assertTrue(providers[i].getSimpleName() + " shows " + title, title.startsWith(playing()));

            press(widget, R.id.btnPlay);
            assertFalse(providers[i].getSimpleName(), PlayerManager.getInstance().isPlaying());
            press(widget, R.id.btnPlay);
            assertTrue(PlayerManager.getInstance().isPlaying());
        }
        String before = playing();
        press(widget, R.id.btnNext);
        assertNotEquals(before, playing());
    }

    private static String playing() {
        return PlayerManager.getInstance().getCurrentItem().getCategory();
    }

    /** Clicks a widget button and runs the service command its PendingIntent starts. */
    private static void press(View widget, int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        widget.findViewById(button).performClick();
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(command);
        Robolectric.buildService(MusicPlayService.class, command).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
