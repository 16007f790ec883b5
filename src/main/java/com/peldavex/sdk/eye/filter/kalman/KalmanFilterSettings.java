/*
 * A global flag, off by default. While it is off, every face resets the filter to the raw
 * measurement.
 */
package com.peldavex.sdk.eye.filter.kalman;

/**
 * Switches the Kalman smoothing of face positions in the 640x480 detector
 * (detect.vga.KalmanSettings) for every tracker.
 */
public class KalmanFilterSettings {
    public static boolean enabled = false;
}
