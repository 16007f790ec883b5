/*
 * Mutable record of one detected face. Only the mid point, eye distance, estimated distance and
 * photo size have setters. The eye points and face box have getters only and start at 0.
 */
package com.peldavex.sdk.eye.model;

/**
 * One detected face in capture pixels: mid point between the eyes, eye points, face box, eye
 * distance, and the distance to the screen in cm.
 */
public class K3DFaceResult {
    /**
     * A fresh result has every field at 0, which is how callers of KalmanSettings.detectFace tell
     * by my == 0 that no face was found.
     */
    private float mx;
    private float my;
    private float lx;
    private float ly;
    private float rx;
    private float ry;
    private float x;
    private float y;
    private float width;
    private float height;
    private float eyeDistance;
    private float actualDistance;
    /**
     * The photo size has setters but no getters here; KalmanSettings sets it to 640x480.
     */
    private int photoWidth;
    private int photoHeight;

    public float getMx() {
        return mx;
    }

    public void setMx(float mx) {
        this.mx = mx;
    }

    public float getMy() {
        return my;
    }

    public void setMy(float my) {
        this.my = my;
    }

    public float getLx() {
        return lx;
    }

    public float getLy() {
        return ly;
    }

    public float getRx() {
        return rx;
    }

    public float getRy() {
        return ry;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeDistance() {
        return eyeDistance;
    }

    public void setEyeDistance(float eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    public float getActualDistance() {
        return actualDistance;
    }

    public void setActualDistance(float actualDistance) {
        this.actualDistance = actualDistance;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }
}
