/*
 * Connects face results to K3DEyeTrackNative. setConfig pushes the capture size and six FovParams
 * values into it, and computeViewPoint asks it for an integer view point from Mx and distance.
 */
package com.peldavex.sdk.eye.nativebridge;

import com.tec.fontsize.eyetrack.K3DEyeTrackNative;
import com.peldavex.sdk.eye.model.FovParams;
import com.peldavex.sdk.eye.model.InterlaceResult;
import com.peldavex.sdk.eye.model.K3DFaceResult;

public class ViewPointCalculator {

    private static final String TAG = "com.peldavex.sdk.eye.c.a.a";
    private FovParams config;

    public ViewPointCalculator() {
    }

    public InterlaceResult computeViewPoint(K3DFaceResult k3DFaceResult) {

        InterlaceResult interlaceResult = new InterlaceResult();
        interlaceResult.setFaceResult(k3DFaceResult);

        // The int cast truncates the actual distance toward zero, so 15.5 is passed as 15.
        int viewPoint = K3DEyeTrackNative.calculatePosition(k3DFaceResult.getMx(), (int) k3DFaceResult.getActualDistance());
        interlaceResult.setViewPoint(viewPoint);
        return interlaceResult;
    }

    public void setConfig(FovParams config) {
        this.config = config;
        // A null config throws a NullPointerException at the first getter, before any native call
        // is made.
        K3DEyeTrackNative.setCaptureSize(this.config.getCaptureWidth(), this.config.getCaptureHeight());
        K3DEyeTrackNative.setParameter(this.config.getFirstParameter(), this.config.getSecondParameter(), this.config.getThirdParameter()
                , this.config.getFourthParameter(), this.config.getFifthParameter(), this.config.getSixthParameter());
    }
}
