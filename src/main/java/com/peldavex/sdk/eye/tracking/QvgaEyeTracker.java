/*
 * Fills AbstractEyeTracker's hooks for a 320x240 tracker that needs no native setup: prepare,
 * release and setOrientation do nothing, frames are forwarded to MessageDispatcher under code 4,
 * and subclasses detect faces through the shared FaceDetectorManager.
 */
package com.peldavex.sdk.eye.tracking;

import android.content.Context;

import com.peldavex.sdk.eye.detect.FaceDetectorManager;
import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.model.LocateParam;

public abstract class QvgaEyeTracker extends AbstractEyeTracker {

    protected FaceDetectorManager detector = new FaceDetectorManager();

    @Override
    public void prepare(Context context) {
    }

    @Override
    public void onFrame(byte[] gray) {
        MessageDispatcher.getInstance().dispatch(4, gray);
    }

    @Override
    public void release() {
    }

    @Override
    public int getPreviewWidth() {
        return 320;
    }

    @Override
    public int getPreviewHeight() {
        return 240;
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void setParam(LocateParam param) {
        // Writes the same 320x240 size that the camera preview is set to.
        param.setCaptureWidth(320);
        param.setCaptureHeight(240);
    }
}
