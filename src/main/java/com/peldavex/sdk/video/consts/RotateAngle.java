/*
 * Enum of four rotation constants, RA_RIGHT_0, RA_RIGHT_90, RA_RIGHT_180 and RA_RIGHT_270, with no
 * behaviour.
 */
package com.peldavex.sdk.video.consts;

public enum RotateAngle {
    RA_RIGHT_0, RA_RIGHT_90, RA_RIGHT_180, RA_RIGHT_270
}
