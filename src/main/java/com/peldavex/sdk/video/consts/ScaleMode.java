/*
 * Enum of three scale-mode constants; nothing here gives them behaviour.
 */
package com.peldavex.sdk.video.consts;

public enum ScaleMode {
    SCALE_MODE_RATIO_MAX_FULL, SCALE_MODE_RATIO_MIN_FULL, SCALE_MODE_MIN_MAX_FULL
}
