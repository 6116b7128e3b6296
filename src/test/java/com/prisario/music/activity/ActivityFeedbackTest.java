/*
 * Checks that Settings opens the feedback screen, then builds ActivityFeedback on its own and
 * follows one submission through it. Two tags, a text that enables submit, and an image served
 * through a registered content stream produce an email chooser. The email's attachments are
 * checked as FileProvider URIs, one a cache copy of the image and one the recent app log. A result
 * back from the chooser brings up the completed dialog, whose OK finishes the screen.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.dialog.FeedbackCompletedDialog;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;
import testutil.VideoHome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with tags, text and a picked image becomes an email whose attachments go through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    /** From the start: Me → Settings → Feedback opens the feedback screen. */
    @Test
    public void openedFromSettings() throws Exception {
        Activity main = VideoHome.open();
        // Tab 3 is the Me tab, whose settings block opens the settings screen.
        VideoHome.tab(main, 3);
        main.findViewById(R.id.setting_block).performClick();
        Activity settings = VideoHome.next(main);
        settings.findViewById(R.id.layout_settings_feedback).performClick();
        // Only the started intent is checked; the feedback screen itself is built in the next
        // test.
        assertEquals(ActivityFeedback.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackBuildsItsEmail() throws Exception {
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ViewGroup tags = activity.findViewById(R.id.feedback_tags);
        tags.getChildAt(0).performClick();
        // Tags 0 and 2 give Playback and Music, which the display lists in click order, each with
        // a '#' and a trailing space.
        tags.getChildAt(2).performClick();
        Vault.settle();
        assertEquals("#Playback #Music ", ((TextView) activity.findViewById(R.id.feedback_tag_display)).getText().toString());

        EditText input = activity.findViewById(R.id.feedback_input);
        TextView submit = activity.findViewById(R.id.feedback_submit);
        input.setText(" a b c d ");
        // Spaced single letters leave submit disabled, while the short sentence below enables it.
        assertFalse(submit.isEnabled());
        input.setText("Video stutters");
        assertTrue(submit.isEnabled());

        RecyclerView attachments = activity.findViewById(R.id.feedback_attachment_recycler);
        // The first attachment slot starts an image picker for a result.
        attachments.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        byte[] image = {1, 2, 3, 4};
        Uri picked = Uri.parse("content://media/picker/0/images/7");
        // The picked URI must be readable through the content resolver, so the four bytes are
        // registered for it before the result is delivered.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The list grows from 1 to 2 items once the picked image is taken in; the wait covers the
        // delay before that happens.
        Vault.await(() -> attachments.getAdapter().getItemCount() == 2);

        submit.performClick();
        // Submit returns before the chooser is started, so the test waits for it.
        Vault.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser carries the actual email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed text and ends with the tags joined by commas on a
        // category line.
        assertTrue(body, body.startsWith("Video stutters") && body.endsWith("Category : Playback,Music"));
        ArrayList<Uri> streams = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals(activity.getString(R.string.file_provider_name), streams.get(0).getAuthority());
        // The URI path begins with /cache/ for the cache directory, so stripping it gives the
        // copied file, which must hold exactly the picked bytes.
        File copy = new File(activity.getCacheDir(), streams.get(0).getPath().substring("/cache/".length()));
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
        assertTrue(streams.get(1).getPath().endsWith("/log/recent_app.log"));

        // A result from the chooser counts as sent, and the completed dialog's OK then finishes
        // the activity.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Vault.settle();
        Vault.click(activity, FeedbackCompletedDialog.class, R.id.dialog_button_ok);
        assertTrue(activity.isFinishing());
    }
}
