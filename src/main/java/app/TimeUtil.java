/*
 * Gives a monotonic clock in fractional milliseconds by scaling System.nanoTime down.
 */
package app;

/** Time source of the tracking module. */
public final class TimeUtil {

    /** A monotonic time in milliseconds. */
    public static double now() {
        return System.nanoTime() / 1_000_000d;
    }
}
