/*
 * Walks the app from the home screen through the video-to-MP3 flow under Robolectric, handing each
 * started activity to the next step, then waits for the conversion to finish and inspects the file
 * it wrote.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import media.video.hdplayer.videoplayer.R;
import testutil.Clips;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/**
 * Me → Video to MP3 → a video (quotes in its name) → its range from 1 s to the end saved as an MP3
 * of 2 s with only audio, and the success screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertToMp3Test {

    @Test
    public void videoBecomesMp3OfTheRange() throws Exception {
        // The quotes in the name check that the path reaches ffmpeg as a single argument.
        Clips.make("Movies/Clip \"Live\".mp4", 3);
        Activity main = open();
        tab(main, 3);
        main.findViewById(R.id.mp3_convert_block).performClick();
        settle();
        Activity select = next(main);
        ((ViewPager) select.findViewById(R.id.select_media_view_pager)).setCurrentItem(1);
        settle();
        click(select, "Clip \"Live\"");
        ActivityConvertToMp3 convert = next(select);
        // Moving the start a third of the way along a 3 s clip puts it at 1 s, so the cut runs 2
        // s.
        Clips.dragLeft(convert.findViewById(R.id.vta_range), 1 / 3f);
        convert.findViewById(R.id.vta_save).performClick();
        // Saving finishes asynchronously, so this polls until the success screen has been started.
        Vault.await(() -> shadowOf(convert).peekNextStartedActivity() != null);
        Activity success = next(convert);
        assertEquals(ActivityConvertSuccess.class, success.getClass());
        File mp3 = new File(success.getIntent().getStringExtra("FilePath"));
        // 2000 ms expected, with 150 ms of slack either way.
        assertEquals(2000, Clips.length(mp3), 150);
        // Passes only when the video stream was dropped.
        assertEquals("audio", Clips.streams(mp3));
    }
}
