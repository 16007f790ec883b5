/*
 * Throttles taps with one static timestamp shared by every caller, so a tap on any guarded button
 * within 800 ms of the last accepted tap is rejected.
 */
package com.norvatia.gamemarket.utils;

/**
 * Stops a second page from opening when a button is tapped twice quickly.
 */
public class DoubleClickGuard {
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastClickTime;

    /** True when called again within 800 ms of the last call that returned false. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        // Only accepted taps move the timestamp, so a run of rejected taps cannot stretch the
        // block.
        lastClickTime = now;
        return false;
    }
}
