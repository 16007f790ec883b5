/*
 * Immutable set of slant-model calibration values fixed at construction, with a capture size
 * inherited from LocateParam as mutable fields.
 */
package com.peldavex.sdk.eye.model;

/**
 * Lens calibration of the slant model (see GazeLocator): slant, pitch = pitchA + pitchB * eye
 * distance, lens period in capture pixels, center-view offset, and distanceX for E3D_LOC_TYPE2.
 */
public class LocateSlantParam extends LocateParam {
    private final K3DArcMode arcMode;
    private final float slant;
    private final float pitchA;
    private final float pitchB;
    private final float period;
    private final float offset;
    private final float distanceX;

    /**
     * Argument order matters: slant, pitchA, pitchB, period, offset and distanceX are all floats,
     * so swapping two of them still compiles.
     */
    public LocateSlantParam(K3DArcMode arcMode, float slant, float pitchA, float pitchB, float period,
                            float offset, float distanceX) {
        this.arcMode = arcMode;
        this.slant = slant;
        this.pitchA = pitchA;
        this.pitchB = pitchB;
        this.period = period;
        this.offset = offset;
        this.distanceX = distanceX;
    }

    public K3DArcMode getArcMode() {
        return arcMode;
    }

    public float getSlant() {
        return slant;
    }

    public float getPitchA() {
        return pitchA;
    }

    public float getPitchB() {
        return pitchB;
    }

    public float getPeriod() {
        return period;
    }

    public float getOffset() {
        return offset;
    }

    public float getDistanceX() {
        return distanceX;
    }
}
