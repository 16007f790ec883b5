// Stand-in for GetEyeData of the native eye-tracking library (com.tec.fontsize.eyetrack), which no
// registry serves. It keeps the paths, the initialised flag and the orientation it is given; face
// detection itself runs in Java (com.peldavex.sdk.eye.detect.vga.KalmanSettings).
package com.tec.fontsize.eyetrack;

public class GetEyeData {
    static String cascadePath;
    static String shapeModelPath;
    static boolean initialized;
    static int orientation;

    public static void EyeSetConfigPath(String cascade, String shapeModel) {
        cascadePath = cascade;
        shapeModelPath = shapeModel;
    }

    public static void EyeCvInit() {
        initialized = true;
    }

    public static void EyeCvClose() {
        initialized = false;
    }

    public static void EyeSetOrientation(int value) {
        orientation = value;
    }
}
