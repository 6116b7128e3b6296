/*
 * Drives LockActivity and the screens it starts (QuestionActivity, ResetPasswordActivity,
 * SecuritySettingActivity) by tapping keypad views and sending touch events to PatternLockView. It
 * then reads the stored values back from VideoPreferences. Screens are built with Robolectric
 * directly, and since a started intent is only recorded, deliver hands each finished screen's
 * result back to its starter. setUp clears stored passwords, the question, lock style, the
 * countdown and the wrong-try counter before every test. The last two tests cover
 * PressStateTracker's away timing and the forgotten-password reset.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.model.lock.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.lock.LockType;
import app.media.RequestCodes;
import app.media.VideoPreferences;
import app.media.util.PlayCounter;
import app.playback.monitor.PressStateTracker;
import app.ui.CountdownTimer;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;
import testutil.VideoHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vault's lock as the privacy screen starts it: a PIN or a pattern is set, confirmed and
 * verified, five wrong tries lock out for the countdown, and the security question resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /**
     * Keypad view ids indexed by digit, so KEYS[7] is keyboard_7.
     */
    private static final int[] KEYS = {R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
            R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9};
    /**
     * Set by fromMe to the privacy screen so later steps in the same test can pass the lock's
     * result to it and open its menu.
     */
    private static VideoPrivacyActivity vault;

    /**
     * Clears every stored lock value, the countdown, the wrong-try counter and the tracker flag,
     * because singletons and static fields can carry state from one test into the next; style 0
     * with no password is where fromMe's lock screen takes a drawn pattern.
     */
    @Before
    public void setUp() {
        VideoPreferences prefs = VideoPreferences.getInstance();
        prefs.setSafePassword(null);
        prefs.setHidePassword(null);
        prefs.setSecurityQuestion(null);
        prefs.setSecurityAnswer(null);
        prefs.setQuestionSkip(false);
        prefs.setLockStyle(0);
        prefs.setNewLockImmediately(LockType.TYPE_AFTER.getValue());
        CountdownTimer.getInstance().reset();
        PlayCounter.getInstance().reset();
        PressStateTracker.enabled = true;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup creates, starts and resumes the screen and visible attaches its window, so views
        // get laid out with sizes; draw relies on a non-zero width.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static LockActivity lock() {
        // With a null intent the screen has no extras and works from the stored preferences alone.
        return start(LockActivity.class, null);
    }

    /** The vault opened from the Me tab of the main screen: it asks for the lock first. */
    private static LockActivity fromMe() throws Exception {
        // Tab 3's privacy block opens the privacy screen, which in turn starts the lock screen;
        // both are taken from the started intents with VideoHome.next.
        Vault.allFilesAccess(true);
        Activity main = VideoHome.open();
        VideoHome.tab(main, 3);
        main.findViewById(R.id.privacy_block).performClick();
        vault = VideoHome.next(main);
        return VideoHome.next(vault);
    }

    private static void idle(long millis) {
        // Moves the main looper ahead by the given time so posted delays and timers fire.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character into its keypad index, so only the characters 0 to 9
            // are valid; the 400 ms idle afterwards lets the screen react to the last key.
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
        idle(400);
    }

    private static void draw(Activity activity, int... cells) {
        PatternLockView view = activity.findViewById(R.id.slide_lock_view);
        // Cells are numbered 0 to 8 row by row on a 3 by 3 grid of equal squares, and each touch
        // lands at a cell's centre; for cell 5, x is 2.5 cell sizes and y is 1.5.
        float cell = view.getWidth() / 3f;
        assertTrue(cell > 0);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cell;
            float y = (cells[i] / 3 + 0.5f) * cell;
            // The first point is ACTION_DOWN and the rest ACTION_MOVE, with an UP at the last
            // point ending the stroke; all events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(700);
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.password_tip_view)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity consumes the recorded intent, so successive calls check the
        // screens started in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertResult(Activity activity, int resultCode) {
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    /** Hands the finished screen's result to the one that started it. */
    private static void deliver(Activity from, Activity to, Intent started) {
        ShadowActivity shadow = shadowOf(from);
        // Feeds the finished screen's result code and data to its starter, together with the
        // intent that started it, so the starter's result handling runs.
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void pinIsSetWithQuestionVerifiedAndLocksOutAfterFiveWrongTries() throws Exception {
        LockActivity lock = fromMe();
        // Switches the setup screen from pattern to PIN entry; the stored style later reads 1.
        lock.findViewById(R.id.change_lock_style_layout).performClick();
        type(lock, "1234");
        assertEquals(lock.getString(R.string.lock_confirm_password), tip(lock));
        // The first PIN is taken and the tip asks to confirm it; the matching second entry starts
        // QuestionActivity.
        type(lock, "1234");
        Intent questionIntent = next(lock, QuestionActivity.class);

        QuestionActivity question = start(QuestionActivity.class, questionIntent);
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText("Rex");
        question.findViewById(R.id.secrecy_button).performClick();
        assertResult(question, Activity.RESULT_OK);
        deliver(question, lock, questionIntent);
        assertResult(lock, Activity.RESULT_OK);
        // The PIN is stored as the hide password, and the tracker flag is cleared once setup
        // completes.
        assertEquals("1234", VideoPreferences.getInstance().getHidePassword());
        assertEquals(1, VideoPreferences.getInstance().getLockStyle());
        assertEquals("Rex", VideoPreferences.getInstance().getSecurityAnswer());
        assertFalse(PressStateTracker.enabled);
        // The lock's OK result, passed on to the privacy screen, keeps that screen open.
        deliver(lock, vault, shadowOf(vault).getNextStartedActivityForResult().intent);
        assertFalse(vault.isFinishing());

        LockActivity verify = lock();
        type(verify, "1234");
        assertResult(verify, Activity.RESULT_OK);

        LockActivity wrong = lock();
        for (int i = 1; i <= 4; i++) {
            type(wrong, "0000");
            idle(700);
            // 5 - i is the count of tries left: after the first wrong PIN the tip uses
            // pwd_not_match_02 with "4", and after the fourth, pwd_not_match_03 with "1".
            assertEquals(wrong.getString(5 - i > 1 ? R.string.pwd_not_match_02 : R.string.pwd_not_match_03, (5 - i) + ""), tip(wrong));
        }
        type(wrong, "0000");
        idle(1000);
        // The fifth wrong try brings the counter to 5 and starts a lockout; the tip shows the
        // seconds left, more than 20 at this point.
        assertEquals(5, PlayCounter.getInstance().getCount());
        long left = VideoPreferences.getInstance().getLockTimeCountDown();
        assertTrue(left > 20);
        assertEquals(wrong.getString(R.string.retry_seconds, left + ""), tip(wrong));
        // A wrong try on a lock screen opened again restarts the countdown at one second a second.
        type(lock(), "0000");
        // A wrong try on a new lock screen during the lockout, followed by one second idle, leaves
        // the stored countdown at 28.
        idle(1000);
        assertEquals(28, VideoPreferences.getInstance().getLockTimeCountDown());
        // The right PIN is refused while the lockout runs; after 30 s the counter returns to 0 and
        // the same PIN succeeds.
        type(wrong, "1234");
        assertFalse(wrong.isFinishing());
        idle(30_000);
        assertEquals(0, PlayCounter.getInstance().getCount());
        type(wrong, "1234");
        assertResult(wrong, Activity.RESULT_OK);
    }

    @Test
    public void patternIsSetQuestionSkippedAndSettingsSwitchToPin() throws Exception {
        LockActivity lock = fromMe();
        // Three cells are refused with the least-four-points tip; cells 0, 1, 2, 5 are taken and
        // then confirmed by the same stroke.
        draw(lock, 0, 1, 2);
        assertEquals(lock.getString(R.string.least_draw_four_point), tip(lock));
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.lock_confirm_pattern), tip(lock));
        draw(lock, 0, 1, 2, 5);
        Intent questionIntent = next(lock, QuestionActivity.class);
        QuestionActivity question = start(QuestionActivity.class, questionIntent);
        // Skipping the question still returns OK and is stored as question skip.
        question.findViewById(R.id.skip_button).performClick();
        assertResult(question, Activity.RESULT_OK);
        deliver(question, lock, questionIntent);
        assertResult(lock, Activity.RESULT_OK);
        deliver(lock, vault, shadowOf(vault).getNextStartedActivityForResult().intent);
        // A pattern is stored as its cell indices in order, so 0, 1, 2, 5 becomes "0125", kept as
        // the safe password rather than the hide password.
        assertEquals("0125", VideoPreferences.getInstance().getSafePassword());
        assertTrue(VideoPreferences.getInstance().isQuestionSkip());

        LockActivity verify = lock();
        draw(verify, 0, 1, 2, 5);
        assertResult(verify, Activity.RESULT_OK);

        // The privacy screen's more menu leads to security settings, where the pattern style icon
        // starts selected.
        vault.findViewById(R.id.main_title_image_more).performClick();
        VideoHome.click(VideoHome.popup(), vault.getString(R.string.security_settings));
        SecuritySettingActivity settings = VideoHome.next(vault);
        assertTrue(settings.findViewById(R.id.pattern_lock_style_icon).isSelected());
        settings.findViewById(R.id.number_lock_style_layout).performClick();
        Intent otherIntent = next(settings, LockActivity.class);
        LockActivity other = start(LockActivity.class, otherIntent);
        // Changing to PIN style first asks for the current pattern, then takes the new PIN twice.
        draw(other, 0, 1, 2, 5);
        type(other, "2468");
        type(other, "2468");
        assertResult(other, Activity.RESULT_OK);
        deliver(other, settings, otherIntent);
        assertTrue(settings.findViewById(R.id.number_lock_style_icon).isSelected());
        assertEquals("2468", VideoPreferences.getInstance().getHidePassword());

        // Tapping lock immediately stores TYPE_IMMEDIATELY and selects its icon.
        settings.findViewById(R.id.lock_immediately_layout).performClick();
        assertEquals(LockType.TYPE_IMMEDIATELY.getValue(), VideoPreferences.getInstance().getNewLockImmediately());
        assertTrue(settings.findViewById(R.id.lock_immediately_icon).isSelected());
    }

    @Test
    public void vaultAsksAgainOnlyAfterTheAppWasLeftLongEnough() {
        // The tracker is driven directly with state 0, a wait, then state 1: with the TYPE_AFTER
        // value from setUp, 30 s away leaves enabled false while 61 s sets it true.
        PressStateTracker tracker = new PressStateTracker();
        PressStateTracker.enabled = false;
        tracker.onStateChanged(0);
        idle(30_000);
        tracker.onStateChanged(1);
        assertFalse(PressStateTracker.enabled);
        tracker.onStateChanged(0);
        idle(61_000);
        tracker.onStateChanged(1);
        assertTrue(PressStateTracker.enabled);

        // With TYPE_LEAVE, even 1 s away turns the flag back on.
        VideoPreferences.getInstance().setNewLockImmediately(LockType.TYPE_LEAVE.getValue());
        PressStateTracker.enabled = false;
        tracker.onStateChanged(0);
        idle(1_000);
        tracker.onStateChanged(1);
        assertTrue(PressStateTracker.enabled);
    }

    @Test
    public void securityQuestionResetsTheForgottenPassword() {
        VideoPreferences prefs = VideoPreferences.getInstance();
        prefs.setHidePassword("1234");
        prefs.setLockStyle(1);
        prefs.setSecurityQuestion("Pet?");
        prefs.setSecurityAnswer("Rex");
        LockActivity lock = lock();
        // With a question and answer stored, the lock screen shows the forgot-password entry.
        View forget = lock.findViewById(R.id.forget_password_layout);
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();
        Intent questionIntent = next(lock, QuestionActivity.class);
        QuestionActivity question = start(QuestionActivity.class, questionIntent);
        assertEquals("Pet?", ((EditText) question.findViewById(R.id.secrecy_eridtext_01)).getText().toString());
        EditText answer = question.findViewById(R.id.secrecy_eridtext_02);
        answer.setText("Max");
        question.findViewById(R.id.secrecy_button).performClick();
        // The wrong answer Max keeps the question screen open; Rex finishes it with OK.
        assertFalse(question.isFinishing());
        answer.setText("Rex");
        question.findViewById(R.id.secrecy_button).performClick();
        assertResult(question, Activity.RESULT_OK);
        deliver(question, lock, questionIntent);

        // The lock screen then opens ResetPasswordActivity; the new PIN typed twice replaces the
        // hide password, and passing reset's result back finishes the lock with OK.
        Intent resetIntent = next(lock, ResetPasswordActivity.class);
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, resetIntent);
        type(reset, "5678");
        type(reset, "5678");
        assertResult(reset, Activity.RESULT_OK);
        assertEquals("5678", prefs.getHidePassword());
        deliver(reset, lock, resetIntent);
        assertResult(lock, Activity.RESULT_OK);
    }
}
