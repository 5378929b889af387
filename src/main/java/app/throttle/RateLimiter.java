/*
 * Lets at most one call succeed per interval of elapsed realtime, with one lock guarding both the
 * last success time and the interval.
 */
package app.throttle;

import timing.ClockProvider;

public final class RateLimiter {

    private final Object lock = new Object();
    /**
     * Starting at Long.MIN_VALUE lets the first call succeed for a non-negative interval and clock
     * reading.
     */
    private long lastAcquired = Long.MIN_VALUE;
    private long interval;

    public RateLimiter(long interval) {
        this.interval = interval;
    }

    public final boolean tryAcquire() {
        synchronized (lock) {
            long nowElapsed = ClockProvider.getInstance().elapsedRealtime();
            // not enough time has passed
            if (lastAcquired + interval > nowElapsed) return false;
            // Only successes move the window: with interval 100 and a success at 50, a call at 120
            // fails, and one at 150 succeeds.
            lastAcquired = nowElapsed;
        }
        return true;
    }

    public final void setInterval(long interval) {
        synchronized (lock) {
            this.interval = interval;
        }
    }
}
