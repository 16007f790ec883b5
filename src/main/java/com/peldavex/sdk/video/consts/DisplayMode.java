/*
 * Enum of the display modes M_2D, M_3D and M_VR, with no behaviour of its own.
 */
package com.peldavex.sdk.video.consts;

public enum DisplayMode {
    M_2D, M_3D, M_VR
}
