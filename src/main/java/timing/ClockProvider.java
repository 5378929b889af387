package timing;

import android.os.SystemClock;

/**
 * The clock for intervals: time since boot, which wall-clock changes do not move.
 */
public class ClockProvider {
    private static final ClockProvider INSTANCE = new ClockProvider();

    public static ClockProvider getInstance() {
        return INSTANCE;
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
