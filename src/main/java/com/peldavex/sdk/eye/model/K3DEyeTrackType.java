/*
 * Selects the detection resolution and detector that a tracker uses.
 */
package com.peldavex.sdk.eye.model;

/**
 * E3D_TYPE_WZD detects at 640x480 through the eye-track library; E3D_TYPE_QVGA detects at
 * 320x240 with android.media.FaceDetector.
 */
public enum K3DEyeTrackType {
    E3D_TYPE_WZD, E3D_TYPE_QVGA
}
