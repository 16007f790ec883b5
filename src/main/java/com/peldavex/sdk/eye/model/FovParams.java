/*
 * Immutable holder of a field of view, an image width and a parameter array, with numbered getters
 * for the array's first six entries.
 */
package com.peldavex.sdk.eye.model;

/**
 * Parameters of the interlace (view point) model: the camera's horizontal field of view in
 * degrees, the image width it refers to, and six panel parameters handed to the eye-track library.
 */
public class FovParams extends LocateParam {
    private final float fieldOfView;
    private final int imageWidth;
    /**
     * Kept as passed, not copied, so later writes to the caller's array show through the getters.
     */
    private final float[] parameters;

    /**
     * @param parameters the first to sixth parameter, in that order
     */
    public FovParams(float fieldOfView, int imageWidth, float... parameters) {
        this.fieldOfView = fieldOfView;
        this.imageWidth = imageWidth;
        // Any count of values is accepted here. A getter past the end throws
        // ArrayIndexOutOfBoundsException: with five values, getSixthParameter throws.
        this.parameters = parameters;
    }

    public float getFieldOfView() {
        return fieldOfView;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public float getFirstParameter() {
        return parameters[0];
    }

    public float getSecondParameter() {
        return parameters[1];
    }

    public float getThirdParameter() {
        return parameters[2];
    }

    public float getFourthParameter() {
        return parameters[3];
    }

    public float getFifthParameter() {
        return parameters[4];
    }

    public float getSixthParameter() {
        return parameters[5];
    }
}
