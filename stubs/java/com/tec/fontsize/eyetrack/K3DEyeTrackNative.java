// Stand-in for K3DEyeTrackNative of the native eye-tracking library (com.tec.fontsize.eyetrack),
// which no registry serves. It keeps the capture size and the six panel parameters it is given and
// answers from the capture size: a face in the left half of the mirrored capture sees view point
// 0, in the right half view point 1. The library's own formula is not known.
package com.tec.fontsize.eyetrack;

public class K3DEyeTrackNative {
    static int captureWidth = 640;
    static int captureHeight = 480;
    static float[] parameters = new float[6];

    public static void setCaptureSize(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public static void setParameter(float p1, float p2, float p3, float p4, float p5, float p6) {
        parameters = new float[]{p1, p2, p3, p4, p5, p6};
    }

    public static int calculatePosition(float x, int distance) {
        return x < captureWidth / 2f ? 0 : 1;
    }
}
