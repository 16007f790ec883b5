/*
 * Lazily creates one process-wide EyeTracker. The kind is chosen by model type (interlace or not)
 * and track type (WZD or not), and is fixed on the first call.
 */
package com.peldavex.sdk.eye.api;

import com.peldavex.sdk.eye.model.K3DEyeTrackType;
import com.peldavex.sdk.eye.model.K3DModelType;
import com.peldavex.sdk.eye.tracking.NativeFaceEyeTracker;
import com.peldavex.sdk.eye.tracking.NativeMeanFilterEyeTracker;
import com.peldavex.sdk.eye.tracking.QvgaFaceEyeTracker;
import com.peldavex.sdk.eye.tracking.QvgaGazeTracker;

public class EyeTrackerFactory {

    // 单例
    private static volatile EyeTracker instance = null;

    /**
     * Arguments only matter on the first successful call; later calls return the existing instance
     * even if different types are passed.
     */
    public static EyeTracker getTracker(
            K3DEyeTrackType eyeTrackType,
            K3DModelType modelType
    ) {
        // Double-checked locking: the volatile field makes a fully built tracker visible to other
        // threads, and the second check inside the lock stops two racing callers from creating two
        // trackers.
        if (instance == null) {
            synchronized (EyeTrackerFactory.class) {
                if (instance == null) {
                    // For example, interlace with WZD gives NativeFaceEyeTracker, interlace
                    // otherwise gives QvgaFaceEyeTracker, and any other model gives
                    // NativeMeanFilterEyeTracker for WZD or QvgaGazeTracker otherwise.
                    if (modelType == K3DModelType.E3D_MODEL_INTERLACE) {
                        instance = eyeTrackType == K3DEyeTrackType.E3D_TYPE_WZD ? new NativeFaceEyeTracker() : new QvgaFaceEyeTracker();
                    } else {
                        instance = eyeTrackType == K3DEyeTrackType.E3D_TYPE_WZD ? new NativeMeanFilterEyeTracker() : new QvgaGazeTracker();
                    }
                }
            }
        }
        return instance;
    }
}
