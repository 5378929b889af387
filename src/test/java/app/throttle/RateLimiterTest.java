/*
 * Checks a rate limiter that grants a permit only after its interval has passed since the last
 * granted permit. Time is moved forward with Robolectric's shadow clock.
 */
package app.throttle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateLimiterTest {
    @Test
    public void firstCallPassesAndARefusedCallDoesNotMoveTheWindow() {
        // The constructor gets 3000, but setInterval lowers it to 1500 before the first call, so
        // the steps below follow 1500 ms.
        RateLimiter limiter = new RateLimiter(3000);
        limiter.setInterval(1500);
        assertTrue(limiter.tryAcquire());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertFalse(limiter.tryAcquire());

        // 1500 ms after the permit, not after the refused call.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(limiter.tryAcquire());
        // The permit just granted at 1500 ms starts a new interval, so an immediate second call is
        // refused.
        assertFalse(limiter.tryAcquire());
    }
}
