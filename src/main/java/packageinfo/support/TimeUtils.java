/*
 * Provides static wrappers over two clocks: wall time, which can jump when the clock is set, and
 * time since boot, which only moves forward.
 */
package packageinfo.support;

import android.os.SystemClock;

public class TimeUtils {

    /**
     * Wall-clock time in milliseconds since the epoch.
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Nanoseconds since boot, sleep included.
     */
    public static long getElapsedRealtimeNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
