/*
 * Robolectric tests drive MainActivity through its four digit buttons, reset button and minutes
 * field, and check the four-digit target, countdown text, result messages and vibration alarm.
 * Simulated time moves only when the main looper is idled in assertTime, so countdown callbacks
 * run just at those points.
 */
package teltedex.fokus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly set-up activity whose
     * countdown starts at full time.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    /** Reads the target and blanks it, so that a later check sees whether a new one was shown. */
    private String takeTarget() {
        String target = text(R.id.displayTextView);
        view(R.id.displayTextView).setText("");
        return target;
    }

    private void key(String digits) {
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        for (char c : digits.toCharArray()) {
            // Subtracting '1' maps digits '1' to '4' onto indexes 0 to 3, so "3" clicks button3.
            activity.findViewById(buttons[c - '1']).performClick();
        }
    }

    private String wrong(String target) {
        // The guess differs from the target in its first digit: target "1342" gives "2222", target
        // "2111" gives "1111".
        return target.startsWith("1") ? "2222" : "1111";
    }

    private void assertTime(int wait, String shown) {
        // A wait of 0 still runs tasks already due, which is how the first tick shows 9:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait));
        assertEquals("Time Remaining: " + shown, text(R.id.timeTextView));
    }

    private void assertNewTarget() {
        assertTrue(text(R.id.displayTextView).matches("[1-4]{4}"));
    }

    @Test
    public void startShowsTargetAndCountsDown() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNewTarget();
        assertTime(0, "9:59");
        assertTime(1, "9:58");
    }

    @Test
    public void countdownShowsWholeMinutesAsZeroSeconds() {
        // From 9:59, 54 seconds gives 9:05 and five more give 9:00, so seconds are zero-padded.
        assertTime(54, "9:05");
        assertTime(5, "9:00");
        assertTime(1, "8:59");
    }

    @Test
    public void wrongGuessSaysTryAgainAndFifthPressStartsNewEntry() {
        String guess = wrong(takeTarget());
        key(guess);
        assertEquals(guess, text(R.id.ResultTextView));
        assertEquals("Try Again", text(R.id.answerTextView));
        // The fifth press replaces the four-digit entry instead of extending it.
        key("3");
        assertEquals("3", text(R.id.ResultTextView));
    }

    @Test
    public void rightGuessGivesNewTargetAndRestartsCountdown() {
        // Thirty seconds in shows 9:29, and a right guess restarts at 9:59.
        assertTime(30, "9:29");
        key(takeTarget());
        assertEquals("You Got It", text(R.id.answerTextView));
        assertNewTarget();
        assertTime(0, "9:59");
        view(R.id.setMinEditText).setText("2");
        key(takeTarget());
        assertTime(0, "1:59");
        // An empty minutes field keeps the last set length, so the restart still shows 1:59.
        view(R.id.setMinEditText).setText("");
        key(takeTarget());
        assertTime(0, "1:59");
    }

    @Test
    public void resetGivesNewTargetAndKeepsCountdown() {
        assertTime(5, "9:54");
        takeTarget();
        key("12");
        activity.findViewById(R.id.resetButton).performClick();
        assertNewTarget();
        assertEquals("", text(R.id.ResultTextView));
        assertTime(1, "9:53");
    }

    @Test
    public void alarmVibratesUntilRightGuess() {
        assertTime(599, "0:00");
        // One second past 0:00 the text drops to "0" and the alarm starts.
        assertTime(1, "0");
        assertEquals("WAKE UP!!", text(R.id.answerTextView));
        ShadowVibrator vibrator = shadowOf(activity.vibrator);
        assertTrue(vibrator.isVibrating());
        // The pattern waits 0 ms, vibrates 5000 ms, then pauses 1000 ms; repeat index 0 loops it.
        assertArrayEquals(new long[] {0, 5000, 1000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        String target = takeTarget();
        key(wrong(target));
        assertTrue(vibrator.isVibrating());
        key(target);
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void leavingStopsCountdownAndAlarm() {
        ShadowVibrator vibrator = shadowOf(activity.vibrator);
        controller.pause().stop().destroy();
        // The destroyed activity's countdown no longer ticks, so its text stays at 9:59.
        assertTime(600, "9:59");
        assertFalse(vibrator.isVibrating());
        ActivityController<MainActivity> ringing = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        // The second activity's alarm drives the same shadow vibrator, and destroying that
        // activity stops it.
        assertTrue(vibrator.isVibrating());
        ringing.pause().stop().destroy();
        assertFalse(vibrator.isVibrating());
    }
}
