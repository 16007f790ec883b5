/*
 * Computes gaze from each 320x240 frame: FaceDetectorManager finds a face, GazeLocator turns it
 * into a SlantResult, and the result is dispatched under code 2, with no smoothing step.
 */
package com.peldavex.sdk.eye.tracking;

import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.gaze.GazeLocator;
import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.sdk.eye.model.LocateParam;
import com.peldavex.sdk.eye.model.LocateSlantParam;
import com.peldavex.sdk.eye.model.SlantResult;

public class QvgaGazeTracker extends QvgaEyeTracker {

    protected GazeLocator gazeAnalyzer;

    public QvgaGazeTracker() {
        gazeAnalyzer = new GazeLocator();
    }

    @Override
    public void analyzeFrame(byte[] gray) {
        SlantResult result = new SlantResult();
        K3DFaceResult face = detector.detectFace(gray);
        // No face means nothing is dispatched, while a face with My of 0 or less dispatches the
        // default empty SlantResult.
        if (face == null) {
            return;
        } else {
            if (face.getMy() > 0) {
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
    public void setOrientation(int orientation) {
        // The parent's setOrientation does nothing, so only GazeLocator takes up the orientation.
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
