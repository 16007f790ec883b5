/*
 * Turns each frame into a view point: orientationHelper detects a face, ViewPointCalculator
 * computes an InterlaceResult from it, and the result is dispatched under code 1.
 */
package com.peldavex.sdk.eye.tracking;

import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.nativebridge.ViewPointCalculator;
import com.peldavex.sdk.eye.model.FovParams;
import com.peldavex.sdk.eye.model.InterlaceResult;
import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.sdk.eye.model.LocateParam;

public class NativeFaceEyeTracker extends NativeEyeTracker {

    protected ViewPointCalculator faceAnalyzer;

    public NativeFaceEyeTracker()
    {
        faceAnalyzer = new ViewPointCalculator();
    }

    @Override
    public void analyzeFrame(byte[] data) {
        InterlaceResult result = new InterlaceResult();
        K3DFaceResult face = orientationHelper.detectFace(data);
        // No face means nothing is dispatched, while a face with My of 0 or less dispatches the
        // default empty InterlaceResult.
        if (face == null) {
            return;
        } else {
            if (face.getMy() > 0) {
                result = faceAnalyzer.computeViewPoint(face);
            }
        }

        MessageDispatcher.getInstance().dispatch(1, result);
    }

    @Override
    public void setEC(int ec) {
    }

    @Override
    public void setParam(LocateParam param) {
        super.setParam(param);
        // param must be a FovParams, or the cast throws ClassCastException.
        faceAnalyzer.setConfig((FovParams) param);

        float fow = ((FovParams) param).getFieldOfView();
        // fl = imageWidth / (2 * tan(fov/2 in radians) * 31) * 6.5; with width 640 and fov 60: 2 *
        // 0.5774 * 31 = 35.80, 640 / 35.80 = 17.88, times 6.5 gives about 116.2.
        float fl = (float) ((((FovParams) param).getImageWidth()) / (2 * Math.tan((fow / 2.0f / 180.0f * Math.PI)) * 31.0f) * 6.5f);
        orientationHelper.setReferenceEyeDistance(fl);
    }
}
