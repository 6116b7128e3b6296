/*
 * Checks every home-screen widget provider against the running player, and the widget screen's
 * pinning flow. The first test plays a song, then creates and updates each provider's widget in
 * turn through Robolectric's AppWidgetManager shadow. It reads the title and presses the play and
 * next buttons through press, which replays the started service command on the main looper. The
 * second test opens the widget screen twice: once with pinning unsupported, expecting the tips
 * dialogs, and once with pinning supported, expecting one pinned widget and a success toast. Both
 * tests read shared player state through PlayerManager's singleton.
 */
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
import com.prisario.music.activity.ActivityWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/** The home-screen widgets: pinned from the widget screen, each shows the playing song and its buttons control playback. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void widgetsShowTheSongAndControlPlayback() throws Exception {
        Activity main = MusicHome.open();
        // Starting a song first gives every widget a current item and a playing state to show.
        click(main, "Evening Song");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // providers and layouts are parallel arrays: index i pairs a provider class with the
        // layout its widget is created from, so both must keep the same order and length.
        Class<?>[] providers = {Widget2x2.class, Widget4x1.class, Widget4x1White.class, Widget4x2.class, Widget4x2Large.class, WidgetList.class};
        int[] layouts = {R.layout.widget_4x4, R.layout.widget_4x1_large, R.layout.widget_4x1, R.layout.widget_4x2, R.layout.widget_4x2_large, R.layout.widget_list};
        View widget = null;
        for (int i = 0; i < providers.length; i++) {
            int id = widgets.createWidget(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
            // createWidget alone only inflates the layout; the explicit update broadcast to this
            // provider makes it fill in the song title and button intents.
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, providers[i])));
            settle();
            widget = widgets.getViewFor(id);
            String title = ((TextView) widget.findViewById(R.id.widget_tv_small_music_title)).getText().toString();
            // startsWith is used, so a title with extra text after the song name still passes.
            assertTrue(providers[i].getSimpleName() + " shows " + title, title.startsWith(playing()));

            // Each provider's play button is pressed twice: the first press must pause and the
            // second resume, so every provider leaves the player playing for the next iteration.
            press(widget, R.id.btnPlay);
            assertFalse(providers[i].getSimpleName(), PlayerManager.getInstance().isPlaying());
            press(widget, R.id.btnPlay);
            assertTrue(PlayerManager.getInstance().isPlaying());
        }
        // After the loop, widget holds the last provider's view, WidgetList, so next is tested
        // through that widget only.
        String before = playing();
        press(widget, R.id.btnNext);
        // Only a change of title is asserted, not which song follows.
        assertNotEquals(before, playing());
    }

    /** A launcher that cannot pin gets the tips; one that can pins the widget tapped and says so. */
    @Test
    public void widgetScreenPinsOrShowsTips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup drives the activity through create, start and resume, so its list is ready to
        // click.
        ActivityWidget screen = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        // Taps less than half a second apart (or after the clock's start) count as one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, app.getString(R.string.widget_name_4x1));
        // Without pin support, tapping a widget shows the first tips dialog instead of pinning.
        assertTrue(texts(dialog()).contains(app.getString(R.string.dlg_add_widget_tips_1)));
        // The dialog's right button moves on to the second tips text in the same dialog.
        dialog().findViewById(R.id.dialog_widget_right).performClick();
        assertTrue(texts(dialog()).contains(app.getString(R.string.dlg_add_widget_tips_2)));

        // Once the shadow reports pin support, the next tap should request a pin instead of
        // showing tips.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        // A second one-second idle keeps this tap from falling inside the half-second window after
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, app.getString(R.string.widget_name_4x2));
        // Exactly one id for Widget4x2 shows the tapped widget, and only that one, was pinned.
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Widget4x2.class)).length);
        assertEquals(app.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }

    private static String playing() {
        // The current item's title from the shared player, used both for the widget title check
        // and to see that next changed the song.
        return PlayerManager.getInstance().getCurrentItem().getTitle();
    }

    /** Clicks a widget button and runs the service command its PendingIntent starts. */
    private static void press(View widget, int button) throws Exception {
        // Clearing first ensures getNextStartedService returns the intent this click started, not
        // one left over from an earlier press or update.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        widget.findViewById(button).performClick();
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A null here means the button's PendingIntent did not start the service.
        assertNotNull(command);
        // The service is built fresh with the captured intent, and startCommand(0, 1) delivers it
        // with no flags and start id 1, running the command as the system would.
        Robolectric.buildService(MusicPlayService.class, command).create().startCommand(0, 1);
        // Idling the main looper lets posted playback and widget updates finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
