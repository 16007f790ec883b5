/*
 * Turns one 640x480 NV21 camera frame into a face result. It converts the frame to ARGB, mirrors
 * it left to right and runs Android's FaceDetector for a single face. The mid point then goes
 * through a Kalman filter that keeps its state in this object between calls and uses one scalar
 * covariance for both x and y. The filter restarts when a frame has no face, when the filter is
 * switched off, or when setOrientation is called. The estimated distance falls as the measured eye
 * distance grows.
 */
package com.peldavex.sdk.eye.detect.vga;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.peldavex.sdk.eye.detect.FaceDetectThread;
import com.peldavex.sdk.eye.filter.kalman.KalmanFilterSettings;
import com.peldavex.sdk.eye.model.K3DFaceResult;

/**
 * Face detector of the 640x480 trackers: the VGA counterpart of FaceDetectorManager. It detects
 * on the calling (camera) thread, in the horizontally mirrored frame as FaceDetectThread does,
 * and smooths the mid point with a Kalman filter while KalmanFilterSettings.enabled is set.
 */
public class KalmanSettings {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    /** Process and measurement noise of the filter, in px². */
    private static final float PROCESS_NOISE = 1f;
    private static final float MEASUREMENT_NOISE = 16f;

    /**
     * An eye distance equal to this value makes the distance come out as 31.
     */
    private float referenceEyeDistance = 45;
    /**
     * Holds the filtered x and y. Null means the next face starts a new track.
     */
    private float[] state;
    private float covariance;

    /**
     * Returns the face, or a result with unset fields (my == 0) when none is found.
     */
    public K3DFaceResult detectFace(byte[] nv21) {
        K3DFaceResult faceResult = new K3DFaceResult();
        int[] argb = FaceDetectThread.yuv420ToArgb(nv21, WIDTH, HEIGHT);
        // FaceDetector needs an RGB_565 bitmap, hence this config.
        Bitmap frame = Bitmap.createBitmap(argb, WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap bitmap = Bitmap.createBitmap(frame, 0, 0, WIDTH, HEIGHT, m, false);
        // The source frame is recycled as soon as the mirrored copy exists, so the two bitmaps
        // made per frame don't pile up.
        frame.recycle();
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        new FaceDetector(WIDTH, HEIGHT, 1).findFaces(bitmap, faces);
        bitmap.recycle();
        // With no face, the filter state is dropped so the next face isn't pulled toward an old
        // position.
        if (faces[0] == null) {
            state = null;
            return faceResult;
        }
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        float[] point = smooth(mid.x, mid.y);
        faceResult.setMx(point[0]);
        faceResult.setMy(point[1]);
        faceResult.setEyeDistance(faces[0].eyesDistance());
        faceResult.setPhotoWidth(WIDTH);
        faceResult.setPhotoHeight(HEIGHT);
        if (faceResult.getEyeDistance() != 0) {
            // With a reference of 45 and a measured eye distance of 90, the distance is 31 * 45 /
            // 90 = 15.5. The check avoids dividing by zero.
            faceResult.setActualDistance(31 * referenceEyeDistance / faceResult.getEyeDistance());
        }
        return faceResult;
    }

    private float[] smooth(float x, float y) {
        if (!KalmanFilterSettings.enabled || state == null) {
            state = new float[]{x, y};
            // The first measurement is taken as is, with a covariance equal to the measurement
            // noise.
            covariance = MEASUREMENT_NOISE;
            // A copy is returned so callers cannot change the stored state.
            return state.clone();
        }
        covariance += PROCESS_NOISE;
        // On the second frame the covariance is 16 + 1 = 17 and the gain is 17 / 33 ≈ 0.515. A
        // jump from 100 to 110 moves the estimate to about 105.2, and the covariance falls to
        // about 8.24.
        float gain = covariance / (covariance + MEASUREMENT_NOISE);
        state[0] += gain * (x - state[0]);
        state[1] += gain * (y - state[1]);
        covariance *= 1 - gain;
        return state.clone();
    }

    /**
     * The frame is detected as captured; a turn of the device only restarts the filter, since the
     * old positions belong to the other orientation.
     */
    public void setOrientation(int orientation) {
        state = null;
    }

    public void setReferenceEyeDistance(float referenceEyeDistance) {
        this.referenceEyeDistance = referenceEyeDistance;
    }
}
