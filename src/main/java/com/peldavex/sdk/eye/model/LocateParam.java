/*
 * Base class that carries the capture width and height for the parameter subclasses. Both start at
 * 0 until set.
 */
package com.peldavex.sdk.eye.model;

/**
 * Base of the tracker parameters: the capture size, set by the tracker from its preview size.
 */
public class LocateParam {
    private int captureWidth;
    private int captureHeight;

    public int getCaptureWidth() {
        return captureWidth;
    }

    public void setCaptureWidth(int captureWidth) {
        this.captureWidth = captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public void setCaptureHeight(int captureHeight) {
        this.captureHeight = captureHeight;
    }
}
