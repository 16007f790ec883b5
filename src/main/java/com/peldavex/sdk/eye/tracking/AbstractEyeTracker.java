/*
 * Base for camera-driven trackers: start() and stop() each hand their work to a new thread.
 * StartTask moves the shared state from STOPPED through STARTING to STARTED while it calls
 * prepare, opens and configures the camera and registers for preview frames. Each preview frame
 * goes to onFrame and then analyzeFrame, which subclasses supply. StopTask acts only from STARTED:
 * it stops and releases the camera, calls release and returns to STOPPED. Every read and write of
 * state locks on EyeTracker.class, and because the field is static, all tracker instances share
 * one lifecycle.
 */
package com.peldavex.sdk.eye.tracking;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.peldavex.sdk.eye.api.EyeTracker;
import com.peldavex.sdk.eye.camera.CameraOpener;
import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.model.K3DEyeTrackState;

import java.util.List;

public abstract class AbstractEyeTracker extends EyeTracker implements Camera.PreviewCallback {
    public static final String TAG = "com.peldavex.sdk.eye.b.a";
    protected static K3DEyeTrackState state = K3DEyeTrackState.STOPPED;
    protected Camera camera;
    /**
     * The camera streams preview frames into this texture, so the preview runs without an
     * on-screen view.
     */
    protected SurfaceTexture previewTexture = new SurfaceTexture(10);

    public abstract void prepare(Context context);

    /**
     * 收到一帧预览数据，可对该帧数据进行相应操作
     */
    public abstract void onFrame(byte[] frame);

    /**
     * 分析人脸位置,子类需要派发分析结果
     */
    public abstract void analyzeFrame(byte[] data);

    /**
     * 释放检测器等相关资源
     */
    public abstract void release();

    /**
     * 提供摄像机的预览图像大小(width)
     */
    abstract public int getPreviewWidth();

    /**
     * 提供摄像机的预览图像大小(height)
     */
    abstract public int getPreviewHeight();

    /**
     * 检查是否支持该摄像机，（子类可根据需求重载）
     */
    public boolean isCameraSupported(Camera camera) {
        // Returns true only when the camera lists a 640x480 preview size; a null camera, or one
        // without that size, is logged and gives false.
        if (camera != null) {
            List<Camera.Size> cameraList = camera.getParameters().getSupportedPreviewSizes();
            boolean supported = false;

            for (Camera.Size size : cameraList) {
                if (size.width == 640 && size.height == 480) {
                    supported = true;
                    break;
                }
            }
            if (supported == false) {
                Log.d(TAG, "UnSupported device.");
            } else {
                return true;
            }
        } else {
            Log.d(TAG, "Null Camera.");
        }
        return false;
    }

    /**
     * 获取当前工作状态（同步）
     */
    @Override
    public K3DEyeTrackState getState() {
        K3DEyeTrackState tmp;
        // Locks on the same monitor the start and stop tasks use, so a caller never sees a
        // half-made transition.
        synchronized (EyeTracker.class) {
            tmp = state;
        }
        return tmp;
    }

    @Override
    public void onPreviewFrame(byte[] image, Camera camera) {
        // The raw frame goes to onFrame before analysis, so a frame is always forwarded even when
        // analysis finds no face.
        onFrame(image);
        analyzeFrame(image);
    }

    @Override
    public void setMeanFilter(int windowSize) {
    }

    public class StartTask implements Runnable {
        private Context context;
        private AbstractEyeTracker owner;

        public StartTask(Context context, AbstractEyeTracker owner) {
            this.context = context;
            this.owner = owner;
        }

        @Override
        public void run() {
            synchronized (EyeTracker.class) {
                // The check and the switch to STARTING share one lock, so two start calls racing
                // each other cannot both get past it; a start while STARTING or STARTED does
                // nothing.
                if (state != K3DEyeTrackState.STOPPED) {
                    return;
                } else {
                    state = K3DEyeTrackState.STARTING;
                }
            }
            // Subclass setup runs before the camera is opened.
            prepare(context);

            long start = System.currentTimeMillis();
            camera = CameraOpener.openCamera();
            if (isCameraSupported(camera) && camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPreviewSize(getPreviewWidth(), getPreviewHeight());

                    // Auto focus is set only when the camera lists it, because setParameters
                    // throws on a value the camera does not support.
                    if (parameters.getSupportedFocusModes().contains(
                            Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }

                    camera.setParameters(parameters);
                    camera.setPreviewTexture(previewTexture);
                    camera.startPreview();
                    // Frames go to owner, the tracker that created this task, and only after the
                    // preview has started.
                    camera.setPreviewCallback(owner);
                } catch (Exception e) {
                    // Setup errors are logged and not rethrown, so the task still goes on to the
                    // state change and dispatch below.
                    Log.d("This", "Error starting camera preview: " + e.getMessage());
                }
            }

            synchronized (EyeTracker.class) {
                state = K3DEyeTrackState.STARTED;
            }
            long end = System.currentTimeMillis();
            Log.d(TAG, "start used:" + (end - start));
            MessageDispatcher.getInstance().dispatch(5, 1);
        }
    }

    @Override
    public void start(Context context) {
        // Returns at once; the camera is opened later on the new thread, and the task ends with a
        // MessageDispatcher message.
        new Thread(new StartTask(context, this)).start();
    }

    public class StopTask implements Runnable {
        @Override
        public void run() {
            long start = System.currentTimeMillis();

            synchronized (EyeTracker.class) {
                // Only a started tracker can stop, so a stop issued while STARTING is dropped and
                // not queued.
                if (state != K3DEyeTrackState.STARTED) {
                    return;
                } else {
                    state = K3DEyeTrackState.STOPPING;
                }
            }

            if (camera != null) {
                try {
                    // Preview is stopped and the callback cleared before the camera is released.
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                } catch (Exception e) {
                    Log.d("This", "Error stoping camera preview: " + e.getMessage());
                }
            }

            // The subclass frees its resources only after frame delivery has been turned off.
            release();

            synchronized (EyeTracker.class) {
                state = K3DEyeTrackState.STOPPED;
            }
            long end = System.currentTimeMillis();
            Log.d(TAG, "stop used:" + (end - start));
            MessageDispatcher.getInstance().dispatch(6, 1);
        }
    }

    @Override
    public void stop() {
        // Like start, this returns before the camera is actually released.
        new Thread(new StopTask()).start();
    }
}
