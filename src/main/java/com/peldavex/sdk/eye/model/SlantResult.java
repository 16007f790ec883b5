/*
 * Mutable holder for one slant-model output: the face plus slant, pitch and center view.
 * MessageDispatcher sends it as message 2. A null face gives onFailure(0), and on success
 * VarianceModeSwitcher listeners receive these three values.
 */
package com.peldavex.sdk.eye.model;

/**
 * Result of the slant model. A null face means no face was found in the frame.
 */
public class SlantResult {
    private K3DFaceResult faceResult;
    private float slant;
    private float pitch;
    private float centerView;

    public K3DFaceResult getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(K3DFaceResult faceResult) {
        this.faceResult = faceResult;
    }

    public float getSlant() {
        return slant;
    }

    public void setSlant(float slant) {
        this.slant = slant;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getCenterView() {
        return centerView;
    }

    public void setCenterView(float centerView) {
        this.centerView = centerView;
    }
}
