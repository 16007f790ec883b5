/*
 * Converts a K3DFaceResult into a SlantResult. Slant is copied from the LocateSlantParam, pitch is
 * a linear function of eye distance, and centerView is the face position folded into one period
 * and scaled to 0–28. The locator's arc mode and the stored orientation pick the formula, so
 * setLocator must be called before computeGaze.
 */
package com.peldavex.sdk.eye.gaze;

import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.sdk.eye.model.LocateSlantParam;
import com.peldavex.sdk.eye.model.SlantResult;

public class GazeLocator {

    private static final String TAG = "com.peldavex.sdk.eye.c.b.a";

    /*计算斜率pitch等的基准距离，当前参数基于50~75，最好使用65测试Arc。*/
    protected int referenceDistance = 65;

    /*默认竖屏：0*/
    protected int orientation;

    /**
     * computeGaze dereferences this without a null check, so it must be set through setLocator
     * before computeGaze runs.
     */
    protected LocateSlantParam locator;

    /*获取最基本的斜率参数*/
    public SlantResult computeGaze(K3DFaceResult k3DFaceResult) {

        SlantResult slantResult = new SlantResult();
        slantResult.setFaceResult(k3DFaceResult);

        float distance = 0;
        float pitch = 0;
        float slant = 0;

        // Modes other than these two leave distance, pitch and slant at 0.
        switch (locator.getArcMode()) {
            case E3D_LOC_TYPE1:
                //P1:Calculate pitch and slant
                if (orientation == 0) {

                    slant = locator.getSlant();
                    // Pitch grows linearly with eye spacing, and every orientation in this mode
                    // uses the same pitch.
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance();
                    // Offsets Mx from the capture centre, shears it by the vertical offset times
                    // slant/3, reduces it modulo period, maps that fraction onto 0–28, then adds
                    // offset. For example, with slant 0, period 10, offset 2 and capture width
                    // 320, an Mx of 163 gives 3, then 0.3*28=8.4, then plus 2 gives 10.4.
                    distance = ((k3DFaceResult.getMx() - locator.getCaptureWidth() / 2 - ((k3DFaceResult.getMy() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    // Java's % keeps the sign of the dividend, so a negative result is shifted up
                    // by 28. For example, an Mx of 157 gives -8.4+2=-6.4, which becomes 21.6.
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                } else if (orientation == 1) {
                    slant = locator.getSlant();
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance();
                    // This is the rotated case: My takes the horizontal role against captureWidth,
                    // and the Mx term is added instead of subtracted.
                    distance = ((k3DFaceResult.getMy() - locator.getCaptureWidth() / 2 + ((k3DFaceResult.getMx() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    // A negative slant moves the result by half of the 28-unit span.
                    if (slant < 0)
                        distance += 14.0f;
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                } else if (orientation == 2) {
                    slant = locator.getSlant();
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance();
                    // Mirrors both coordinates against a 640 by 480 frame before the same
                    // projection, then always adds the half-span 14.
                    distance = ((640.0f - k3DFaceResult.getMx() - locator.getCaptureWidth() / 2 - ((480.0f - k3DFaceResult.getMy() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    distance += 14.0f;
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                } else {
                    // Orientations 3 and 4 land here and use exactly the orientation 1 formula.
                    slant = locator.getSlant();
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance();
                    distance = ((k3DFaceResult.getMy() - locator.getCaptureWidth() / 2 + ((k3DFaceResult.getMx() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    if (slant < 0)
                        distance += 14.0f;
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                }
                break;
            case E3D_LOC_TYPE2:
                //P2:Calculate pitch and slant
                if (orientation == 0) {

                    slant = locator.getSlant();
                    // Unlike the first mode, eye distance is scaled by
                    // distanceX/referenceDistance. When distanceX equals referenceDistance, for
                    // example 65 and 65, pitch matches the first mode.
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance() * locator.getDistanceX() / referenceDistance;

                    // The centerView formulas in this mode repeat the first mode's formulas for
                    // each orientation.
                    distance = ((k3DFaceResult.getMx() - locator.getCaptureWidth() / 2 - ((k3DFaceResult.getMy() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                } else if (orientation == 1) {
                    slant = locator.getSlant();
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance() * locator.getDistanceX() / referenceDistance;
                    distance = ((k3DFaceResult.getMy() - locator.getCaptureWidth() / 2 + ((k3DFaceResult.getMx() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    if (slant < 0)
                        distance += 14.0f;
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                } else if (orientation == 2) {
                    slant = locator.getSlant();
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance() * locator.getDistanceX() / referenceDistance;
                    distance = ((640.0f - k3DFaceResult.getMx() - locator.getCaptureWidth() / 2 - ((480.0f - k3DFaceResult.getMy() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    distance += 14.0f;
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                } else {
                    slant = locator.getSlant();
                    pitch = locator.getPitchA() + locator.getPitchB() * k3DFaceResult.getEyeDistance() * locator.getDistanceX() / referenceDistance;
                    distance = ((k3DFaceResult.getMy() - locator.getCaptureWidth() / 2 + ((k3DFaceResult.getMx() - locator.getCaptureHeight() / 2) * locator.getSlant() / 3.0f)) % locator.getPeriod()) / locator.getPeriod() * 28.0f + locator.getOffset();
                    if (slant < 0)
                        distance += 14.0f;
                    distance = distance % 28.0f;
                    if (distance < 0) {
                        distance += 28.0f;
                    }
                }
                break;
        }
        slantResult.setCenterView(distance);
        slantResult.setPitch(pitch);
        slantResult.setSlant(slant);
        return slantResult;
    }

    public void setReferenceDistance(int referenceDistance) {
        // Values outside 50..75 are ignored, and the previous value, 65 by default, stays.
        if (referenceDistance >= 50 && referenceDistance <= 75)
            this.referenceDistance = referenceDistance;
    }

    public void setLocator(LocateSlantParam locator) {
        this.locator = locator;
    }

    public void setOrientation(int orientation) {
        // Out-of-range values reset orientation to 0 instead of being ignored; values 0..4 are
        // accepted.
        if (orientation > 4 || orientation < 0)
            this.orientation = 0;
        else
            this.orientation = orientation;
    }
}
