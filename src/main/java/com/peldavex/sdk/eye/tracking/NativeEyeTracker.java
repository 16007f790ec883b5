/*
 * Fills AbstractEyeTracker's hooks for a 640x480 tracker backed by the GetEyeData native calls.
 * The constructor gives the native side two model file paths in external storage, prepare copies
 * those files there from assets and initializes the native side, and release closes it. Each raw
 * frame is forwarded to MessageDispatcher, and analyzeFrame is left to subclasses, which use the
 * shared orientationHelper.
 */
package com.peldavex.sdk.eye.tracking;

import android.content.Context;
import android.os.Environment;

import com.tec.fontsize.eyetrack.GetEyeData;
import com.peldavex.sdk.eye.detect.vga.KalmanSettings;
import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.model.LocateParam;
import com.peldavex.sdk.eye.util.FileUtils2;

public abstract class NativeEyeTracker extends AbstractEyeTracker {
    protected KalmanSettings orientationHelper;

    public NativeEyeTracker() {
        orientationHelper = new KalmanSettings();
        // Only the paths are set here; the files are copied in prepare, which StartTask runs
        // before opening the camera.
        GetEyeData.EyeSetConfigPath(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/haarcascade_frontalface_alt.xml",Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/shape.model");
    }

    @Override
    public void prepare(Context context) {
        FileUtils2.copyAssetToStorage(context, "haarcascade_frontalface_alt.xml");
        FileUtils2.copyAssetToStorage(context, "shape.model");

        //删除Cv的眼睛检测器
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/haarcascade_eye.xml";
        FileUtils2.deleteFile(path);

        // Native init runs last, after the model files are in place.
        GetEyeData.EyeCvInit();
    }

    @Override
    public void onFrame(byte[] gray) {
        MessageDispatcher.getInstance().dispatch(3, gray);
    }

    @Override
    public void release() {
        GetEyeData.EyeCvClose();
    }


    @Override
    public int getPreviewWidth() {
        return 640;
    }

    @Override
    public int getPreviewHeight() {
        return 480;
    }

    @Override
    public void setOrientation(int orientation) {
        GetEyeData.EyeSetOrientation(orientation);
        // Orientation goes to both the native side and orientationHelper, so the two stay in step.
        orientationHelper.setOrientation(orientation);
    }

    @Override
    public void setParam(LocateParam param)
    {
        // Writes the same 640x480 size that getPreviewWidth and getPreviewHeight give the camera.
        param.setCaptureWidth(640);
        param.setCaptureHeight(480);
    }
}
