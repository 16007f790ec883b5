/*
 * Holds one process-wide EyeTracker, built lazily by prepare from the device's eye parameters,
 * then started, stopped and turned by the other static methods. start always calls prepare first;
 * stop and setOrientation do nothing until a tracker exists.
 */
package com.peldavex.weaving.control;

import android.content.Context;

import com.mobile.sdk.configuration.EyeParameter;
import com.peldavex.sdk.eye.api.EyeTracker;
import com.peldavex.sdk.eye.api.EyeTrackerFactory;
import com.peldavex.sdk.eye.model.K3DArcMode;
import com.peldavex.sdk.eye.model.K3DEyeTrackType;
import com.peldavex.sdk.eye.model.K3DModelType;
import com.peldavex.sdk.eye.model.LocateSlantParam;
import com.peldavex.weaving.params.DeviceParams;

/**
 * Drives eye tracking for the KDX views on slant films: the 640x480 slant tracker, set up from
 * the device's eye parameters (DeviceParams, read from eye.properties).
 */
public final class WeaveController {

    /**
     * Null until prepare has run.
     */
    public static EyeTracker eyeTracker;

    /**
     * Creates and configures the tracker once; later calls keep it.
     */
    public static synchronized void prepare() {
        // Because the method is synchronized, two threads racing here still build only one
        // tracker.
        if (eyeTracker != null) {
            return;
        }
        EyeParameter eye = DeviceParams.getEyeParameter();
        EyeTracker tracker = EyeTrackerFactory.getTracker(K3DEyeTrackType.E3D_TYPE_WZD, K3DModelType.E3D_MODEL_SLANT);
        // An ArcMode of 2 picks TYPE2; every other value gives TYPE1.
        tracker.setParam(new LocateSlantParam(eye.ArcMode == 2 ? K3DArcMode.E3D_LOC_TYPE2 : K3DArcMode.E3D_LOC_TYPE1,
                eye.Slant, eye.PitchA, eye.PitchB, eye.Period, eye.Offset, eye.DistanceX));
        tracker.setEC(eye.ec);
        // Published last, after its parameters and EC are set.
        eyeTracker = tracker;
    }

    public static void start(Context context) {
        prepare();
        eyeTracker.start(context);
    }

    public static void stop() {
        if (eyeTracker != null) {
            eyeTracker.stop();
        }
    }

    public static void setOrientation(int orientation) {
        if (eyeTracker != null) {
            eyeTracker.setOrientation(orientation);
        }
    }
}
