/*
 * Turns each 320x240 frame into a view point: FaceDetectorManager finds a face,
 * ViewPointCalculator computes an InterlaceResult from it, and the result is dispatched under code
 * 1.
 */
package com.peldavex.sdk.eye.tracking;

import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.nativebridge.ViewPointCalculator;
import com.peldavex.sdk.eye.model.FovParams;
import com.peldavex.sdk.eye.model.InterlaceResult;
import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.sdk.eye.model.LocateParam;

public class QvgaFaceEyeTracker extends QvgaEyeTracker {

    protected ViewPointCalculator faceAnalyzer;

    public QvgaFaceEyeTracker() {
        faceAnalyzer = new ViewPointCalculator();
    }

    @Override
    public void analyzeFrame(byte[] data) {
        InterlaceResult result=new InterlaceResult();
        K3DFaceResult face = detector.detectFace(data);
        // No face means nothing is dispatched, while a face with My of 0 or less dispatches the
        // default empty InterlaceResult.
        if (face == null) {
            return;
        }else {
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
        float fl = (float) ((((FovParams) param).getImageWidth()) / (2 * Math.tan((fow / 2.0f / 180.0f * Math.PI)) * 31.0f) * 6.5f);
        // Half the value from the formula above; with width 320 and fov 60: 320 / 35.80 = 8.94,
        // times 6.5 is 58.1, halved to about 29.05.
        detector.setReferenceEyeDistance(fl/2);
    }
}
