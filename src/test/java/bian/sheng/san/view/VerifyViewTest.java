/*
 * Checks VerifyView's slider test. The hole lies between 0.3 and 0.7, and a move passes only
 * within the tolerance of it, bounds included. reset makes a passing move fail again.
 */
package bian.sheng.san.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyViewTest {

    @Test
    public void passesWithinTheToleranceOfTheHoleOnly() {
        VerifyView view = new VerifyView(RuntimeEnvironment.getApplication(), null);
        double hole = view.holePercent;
        assertTrue(hole >= 0.3 && hole <= 0.7);
        // Before any move, the check fails.
        assertFalse(view.isVerificationSuccess(0.02));
        for (double offset : new double[]{0, 0.02, -0.02}) {
            view.setMovePercent(hole + offset);
            assertTrue(view.isVerificationSuccess(0.02));
        }
        // Just past 0.02 either way fails.
        for (double offset : new double[]{0.0201, -0.0201, 0.1}) {
            view.setMovePercent(hole + offset);
            assertFalse(view.isVerificationSuccess(0.02));
        }
        view.setMovePercent(hole);
        view.reset();
        assertFalse(view.isVerificationSuccess(0.02));
    }
}
