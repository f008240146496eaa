/*
 * Checks the launcher's slider captcha from start to finish. With the default answer the panel
 * stays hidden. With the captcha switched on, a release far from the hole fails and resets. A
 * release where the piece matches the hole passes and goes on to the main screen.
 */
package bian.sheng.san.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    /** Lets go of the slider at the given progress, as a finger lifted there would. */
    static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // The thumb's x inside the paddings: on a 1000 px bar with 20 px paddings and max 1000,
        // progress 500 gives 20 + 960 * 0.5 = 500.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sliderAtTheHolePassesTheCaptcha() throws Exception {
        assertFalse(LauncherActivityTest.launch().cons.isShown());
        // Drops the screen the first launch started, so the later null check only sees this
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        LauncherActivity activity = LauncherActivityTest.launch("\"showCaptcha\": \"0\"", "\"showCaptcha\": \"1\"");
        assertTrue(activity.cons.isShown());
        // The hole lies between 0.3 and 0.7 of the width, so the start is far outside the 0.02
        // tolerance.
        release(activity.seekBar, 0);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.seekBar.getProgress());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        int hole = 0;
        while (!activity.verifyView.isVerificationSuccess(0.02)) activity.seekBar.setProgress(hole += 50);
        release(activity.seekBar, hole);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.cons.getVisibility());
        LauncherActivityTest.untilNextScreen(activity);
        LauncherActivityTest.assertMainStarted();
    }
}
