/*
 * Robolectric tests open the sound screens from the now-playing screen and check, by reflection,
 * the Android audio effects that helpers in app.sound hold as static fields. They cover the
 * equalizer with its presets, bass boost and reverb; the effect groups; the tempo dialog's speed
 * and pitch, including how they persist across a new AudioController; and the Visualizer-driven
 * bars of EffectView. Shared state lives in singletons such as AudioEffectManager, AudioController
 * and VisualizerManager, so each check reads them after settle() lets posted work run. The
 * effect() helper fetches an effect, and longestBar() measures what an EffectView drew.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.audio.AudioController;
import app.dialog.TempoDialog;
import app.sound.AudioEffectManager;
import app.sound.BassUtils;
import app.sound.EqualizerUtils;
import com.prisario.music.view.effect.EffectView;
import visualizer.VisualizerManager;
import app.sound.EqualizerState;
import media.video.hdplayer.videoplayer.R;
import testutil.MusicHome;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.next;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sound screens reached from the now-playing screen, on a playing song.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {

    /** The effect that the given helper of app.sound keeps on the playback session. */
    static <T extends AudioEffect> T effect(Class<?> helper, String field) {
        // The caller's cast picks T, and the field name serves as the failure message, so a
        // missing effect names the field that was null.
        T effect = ReflectionHelpers.getStaticField(helper, field);
        assertNotNull(field, effect);
        return effect;
    }

    /** A preset and a band change reach the equalizer; a custom preset is saved, renamed and deleted. */
    @Test
    public void equalizer() throws Exception {
        Activity play = MusicHome.nowPlaying();
        play.findViewById(R.id.play_pager_equalizer).performClick();
        ActivityEqualizer eq = next(play);
        // The state object is taken once and read again after every later step, so its values must
        // reflect changes made through the screen.
        EqualizerState state = AudioEffectManager.getInstance().getEqualizerState();

        eq.findViewById(R.id.equalizer_text_layout).performClick();
        click(popup(), "Classical");
        assertEquals("Classical", ((android.widget.TextView) eq.findViewById(R.id.equalizer_text)).getText().toString());
        // The Classical preset's first band in the state must equal band 0 on the live Equalizer,
        // which shows the preset reached the effect and not only the label.
        assertEquals(state.getCurrentPreset().getBandValue(0), ((Equalizer) effect(EqualizerUtils.class, "equalizer")).getBandLevel((short) 0));

        RecyclerView bands = eq.findViewById(R.id.equalizer_recycler);
        // Child 1 of the recycler is the second band, which is why later checks read band index 1.
        SeekBar2 band = bands.getChildAt(1).findViewById(R.id.band_seek_bar);
        // Calling the listener with fromUser true treats the change as a user drag, and that is
        // what switches the state's effect index to 0.
        eq.onProgressChanged(band, 100, true);
        settle();
        assertEquals(0, state.getEffectIndex());
        assertEquals(1500, ((Equalizer) effect(EqualizerUtils.class, "equalizer")).getBandLevel((short) 1));

        com.prisario.music.view.RotateStepBar bass = eq.findViewById(R.id.equalizer_bass_rotate);
        // Half the rotate bar's maximum is expected to give strength 500, the middle of
        // BassBoost's 0 to 1000 strength range.
        eq.onRotateChanged(bass, bass.getMax() / 2);
        settle();
        assertEquals(500, ((BassBoost) effect(BassUtils.class, "bassBoost")).getRoundedStrength());
        eq.findViewById(R.id.equalizer_reverb_layout).performClick();
        click(dialog(), "Medium room");
        assertEquals(2, AudioEffectManager.getInstance().getReverbIndex());

        // The image beside the preset name saves the current bands under a typed name, so "Mine"
        // must keep band 1 at 1500.
        eq.findViewById(R.id.equalizer_text_image).performClick();
        settle();
        ((EditText) dialog().findViewById(R.id.dialog_edittext)).setText("Mine");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("Mine", state.getCurrentPreset().getName());
        assertEquals(1500, state.getCurrentPreset().getBandValue(1));

        ListView list = popupList(eq);
        // The newly saved custom preset is the last row of the list, so a long press on the last
        // position opens its rename or delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getCount() - 1, 0);
        settle();
        click(dialog(), eq.getString(R.string.rename));
        ((EditText) dialog().findViewById(R.id.dialog_edittext)).setText("Loud");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("Loud", state.getCurrentPreset().getName());

        // The list is fetched again because choosing an action closes the popup.
        list = popupList(eq);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getCount() - 1, 0);
        settle();
        click(dialog(), eq.getString(R.string.delete));
        assertFalse(texts(popupList(eq)).contains("Loud"));
        // Once the current custom preset is deleted, the state falls back to a built-in preset.
        assertTrue(state.getCurrentPreset().isPreset());
    }

    /** Choosing a group applies its settings to the effects. */
    @Test
    public void effectGroup() throws Exception {
        Activity play = MusicHome.nowPlaying();
        play.findViewById(R.id.play_pager_effect).performClick();
        Activity groups = next(play);
        click(groups, groups.getString(R.string.equalizer_effect_surround_sound));
        // Surround sound is group index 3, and applying it must also enable the bass boost at
        // strength 900.
        assertEquals(3, AudioEffectManager.getInstance().getEffectData().getGroupIndex());
        // The screen marks the tapped group and switches effects on at once.
        assertTrue(find(groups.getWindow().getDecorView(), groups.getString(R.string.equalizer_effect_surround_sound)).isSelected());
        assertTrue(groups.findViewById(R.id.effect_group_select_box).isSelected());
        assertTrue(((BassBoost) effect(BassUtils.class, "bassBoost")).getEnabled());
        assertEquals(900, ((BassBoost) effect(BassUtils.class, "bassBoost")).getRoundedStrength());
    }

    /** The speed and pitch bars change the playing song's speed and pitch, kept for the next session. */
    @Test
    public void speedAndPitch() throws Exception {
        Activity play = MusicHome.nowPlaying();
        play.findViewById(R.id.play_pager_speed).performClick();
        // The speed button shows a TempoDialog fragment, and its bars are driven through the
        // dialog's own listener.
        TempoDialog tempo = Vault.shown((androidx.fragment.app.FragmentActivity) play, TempoDialog.class);
        SeekBar2 speed = tempo.getView().findViewById(R.id.popup_seek_speed);
        SeekBar2 pitch = tempo.getView().findViewById(R.id.popup_seek_pitch);
        // The middle of the speed bar is expected to give 1.25x, and pitch progress 24 is expected
        // to set the core player's pitch field to 2 and show "+12" on reopening.
        tempo.onProgressChanged(speed, speed.getMax() / 2, true);
        tempo.onProgressChanged(pitch, 24, true);
        settle();
        Object core = ReflectionHelpers.getField(AudioController.getInstance(), "player");
        assertEquals(1.25f, AudioController.getInstance().getSpeed(), 0.01f);
        assertEquals(2f, (Float) ReflectionHelpers.getField(core, "pitch"), 0.01f);
        assertTrue(texts(tempo.getView()).contains("1.25 x"));
        // Reopened, the dialog labels the stored values as the bars do.
        tempo.dismiss();
        settle();
        // Resetting lastClickTime lets the second tap on the speed button count so soon after the
        // first.
        ReflectionHelpers.setStaticField(app.util.ClickGuard.class, "lastClickTime", 0L);
        play.findViewById(R.id.play_pager_speed).performClick();
        tempo = Vault.shown((androidx.fragment.app.FragmentActivity) play, TempoDialog.class);
        assertTrue(texts(tempo.getView()).contains("|Pitch: +12"));
        // The refresh button resets only the speed label to 1.00 x, and the next line moves the
        // bar back to the middle so that 1.25 is the stored value for the session check.
        tempo.getView().findViewById(R.id.popup_refresh_speed).performClick();
        settle();
        assertTrue(texts(tempo.getView()).contains("|Speed: 1.00 x"));
        tempo.onProgressChanged(speed, speed.getMax() / 2, true);

        // The next session (the controller made anew) plays at the stored speed and pitch.
        ReflectionHelpers.setStaticField(AudioController.class, "instance", null);
        core = ReflectionHelpers.getField(AudioController.getInstance(), "player");
        assertEquals(1.25f, AudioController.getInstance().getSpeed(), 0.01f);
        assertEquals(2f, (Float) ReflectionHelpers.getField(core, "pitch"), 0.01f);
    }

    /** The device's capture sizes, which Robolectric's shadow leaves out. */
    @Implements(Visualizer.class)
    public static class CaptureSizes extends ShadowVisualizer {
        /**
         * Returns a fixed capture-size range so the code that picks a Visualizer capture size has
         * values to choose from.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    /**
     * The effects screen, opened over the now-playing screen, draws the bars from the Visualizer's FFT;
     * back on the now-playing screen the album page's effect draws them too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = CaptureSizes.class)
    public void visualizer() throws Exception {
        // The Visualizer is only set up when recording audio is permitted, so the permission is
        // granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // MusicHome.nowPlaying's steps, keeping the screen's controller to leave it and come back.
        Activity main = MusicHome.open();
        click(main, "Evening Song");
        ReflectionHelpers.setStaticField(app.util.ClickGuard.class, "lastClickTime", 0L);
        click(main.findViewById(R.id.play_controller_container), "Evening Song");
        // Keeping the ActivityController lets the test pause, stop and later restart this exact
        // now-playing screen.
        ActivityController<MusicPlayActivity> shown = Robolectric.buildActivity(MusicPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity play = shown.get();
        settle();
        play.findViewById(R.id.play_pager_more).performClick();
        settle();
        click(dialog(), play.getString(R.string.dlg_more_effect));
        // Stopping the screen mimics it being covered by the effects screen, so its own visualizer
        // work is released before the effects screen takes over.
        shown.pause().stop();
        JYEffectActivity effects = next(play);
        effects.findViewById(R.id.use_effect).performClick();
        settle();
        // Each capture fills the FFT with 100 in every byte, a large and steady magnitude that
        // should lengthen every bar.
        ShadowVisualizer.VisualizerSource source = new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                java.util.Arrays.fill(fft, (byte) 100);
                return Visualizer.SUCCESS;
            }
        };
        Visualizer visualizer = ReflectionHelpers.getField(VisualizerManager.getInstance(), "visualizer");
        ((ShadowVisualizer) Shadow.extract(visualizer)).setSource(source);
        EffectView view = find(effects.findViewById(R.id.viewpager), EffectView.class);
        // The bars are measured before a capture, so the check shows that the data, not the first
        // draw, made them longer.
        float before = longestBar(view);
        ((ShadowVisualizer) Shadow.extract(visualizer)).triggerDataCapture();
        // Requiring more than double the earlier length guards against small changes from
        // redrawing alone.
        assertTrue(longestBar(view) > before * 2);

        effects.finish();
        // Restarting and resuming brings back the album page, whose effect uses the static
        // visualizer held on audio.MusicPlayer and not the manager's.
        shown.restart().start().resume();
        settle();
        Visualizer album = ReflectionHelpers.getStaticField(audio.MusicPlayer.class, "visualizer");
        assertNotNull(album);
        ((ShadowVisualizer) Shadow.extract(album)).setSource(source);
        view = play.findViewById(R.id.effectView);
        before = longestBar(view);
        ((ShadowVisualizer) Shadow.extract(album)).triggerDataCapture();
        assertTrue(longestBar(view) > before * 2);
    }

    /**
     * Lays the view out at 400 by 400, draws it onto a bitmap canvas and, through the legacy
     * ShadowCanvas record, returns the longest drawn line; for example, a line from (0, 400) to
     * (0, 100) counts as 300.
     */
    private static float longestBar(EffectView view) {
        view.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        float longest = 0;
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = shadow.getDrawnLine(i);
            longest = Math.max(longest, (float) Math.hypot(line.stopX - line.startX, line.stopY - line.startY));
        }
        return longest;
    }

    /**
     * Opens the preset popup by tapping the preset name and returns its list, so each call gets a
     * freshly shown list.
     */
    private static ListView popupList(Activity eq) throws Exception {
        eq.findViewById(R.id.equalizer_text_layout).performClick();
        settle();
        return find(popup(), ListView.class);
    }
}
