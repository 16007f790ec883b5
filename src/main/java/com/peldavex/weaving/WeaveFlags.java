/*
 * Global switch that updateTrack checks before turning on orientation sensing.
 */
package com.peldavex.weaving;

public class WeaveFlags {
    public static boolean orientationEnabled = true;
}
