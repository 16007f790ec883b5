/*
 * Computes gaze from each frame: orientationHelper detects a face, an optional moving average over
 * the last windowSize faces smooths its Mx and My, and GazeLocator turns the face into a
 * SlantResult, which is dispatched under code 2. setMeanFilter sets the window; the default of 0
 * skips smoothing.
 */
package com.peldavex.sdk.eye.tracking;

import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.gaze.GazeLocator;
import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.sdk.eye.model.LocateParam;
import com.peldavex.sdk.eye.model.LocateSlantParam;
import com.peldavex.sdk.eye.model.SlantResult;

import java.util.ArrayList;

public class NativeMeanFilterEyeTracker extends NativeEyeTracker {
    protected int windowSize = 0;
    private ArrayList<K3DFaceResult> history = new ArrayList<K3DFaceResult>();
    protected GazeLocator gazeAnalyzer;

    /**
     * Adds the face, drops the oldest entry when history exceeds windowSize, and writes the
     * integer mean back into the same object; with window 3 and My values 10, 11 and 13, the mean
     * is 34 / 3 = 11. Because the stored object is overwritten, later means use earlier frames'
     * smoothed values, and since only one entry is dropped per call, shrinking the window trims
     * history over several frames.
     */
    public K3DFaceResult smooth(K3DFaceResult result) {
        history.add(result);
        if (history.size() > this.windowSize) {
            history.remove(0);
        }
        //总点数
        int sx = 0;
        int sy = 0;
        for (K3DFaceResult e : history) {
            sx += e.getMx();
            sy += e.getMy();
        }
        sx = sx / history.size();
        sy = sy / history.size();
        result.setMx(sx);
        result.setMy(sy);
        return result;
    }

    public NativeMeanFilterEyeTracker() {
        gazeAnalyzer = new GazeLocator();
    }

    @Override
    public void analyzeFrame(byte[] data) {
        SlantResult result = new SlantResult();
        K3DFaceResult face = orientationHelper.detectFace(data);
        if (face == null) {
            return;
        } else {
            if (face.getMy() > 0) {
                // With a window of 0, smooth would add and then remove the only entry and divide
                // by zero, so smoothing runs only for a positive window.
                if (windowSize > 0)
                    face = this.smooth(face);
                result = gazeAnalyzer.computeGaze(face);
            }
        }

        MessageDispatcher.getInstance().dispatch(2, result);
    }

    @Override
    public void setEC(int ec) {
        // The value goes to GazeLocator as its reference distance.
        gazeAnalyzer.setReferenceDistance(ec);
    }

    @Override
    public void setMeanFilter(int windowSize) {
        super.setMeanFilter(windowSize);
        // The new size applies to the next frame; entries already in history are kept.
        this.windowSize = windowSize;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        gazeAnalyzer.setOrientation(orientation);
    }

    @Override
    public void setParam(LocateParam param) {
        super.setParam(param);
        // param must be a LocateSlantParam, or the cast throws ClassCastException.
        gazeAnalyzer.setLocator((LocateSlantParam) param);
    }
}
