/*
 * Mutable pair of a face and a view point. MessageDispatcher reads it for message 1, sending a
 * null face to onFailure and any other face to onSuccess.
 */
package com.peldavex.sdk.eye.model;

/**
 * Result of the interlace model. A null face means no face was found in the frame.
 */
public class InterlaceResult {
    private K3DFaceResult faceResult;
    private int viewPoint;

    public K3DFaceResult getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(K3DFaceResult faceResult) {
        this.faceResult = faceResult;
    }

    public int getViewPoint() {
        return viewPoint;
    }

    public void setViewPoint(int viewPoint) {
        this.viewPoint = viewPoint;
    }
}
