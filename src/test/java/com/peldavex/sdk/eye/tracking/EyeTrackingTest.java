/*
 * Starts the eye tracker through WeaveController from an eye.properties file written to external
 * storage and a registered camera. It then feeds two preview frames through the shadow camera: one
 * where ShadowFaceDetector reports a face and one where it reports none. A listener on the
 * MessageDispatcher singleton records each callback as text, and after stopping the test compares
 * the whole sequence and checks that the camera was released. The tracker changes state on another
 * thread, so awaitState polls it and then idles the main looper so callbacks posted there have
 * run.
 */
package com.peldavex.sdk.eye.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Environment;
import android.os.Looper;

import com.peldavex.sdk.eye.callback.VarianceModeSwitcher;
import com.peldavex.sdk.eye.dispatch.MessageDispatcher;
import com.peldavex.sdk.eye.model.K3DEyeTrackState;
import com.peldavex.sdk.eye.model.K3DFaceResult;
import com.peldavex.weaving.control.WeaveController;
import com.peldavex.weaving.params.DeviceParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EyeTrackingTest.ShadowFaceDetector.class)
public class EyeTrackingTest {

    /**
     * Android's face finder is native (and Robolectric's pictures hold no pixels): here it sees the
     * face the test puts in front of the camera, in the mirrored 640x480 picture it is given.
     */
    @Implements(FaceDetector.class)
    public static class ShadowFaceDetector {
        /**
         * Static so the test can set them while the tracker owns the detector instance; a null
         * face makes findFaces report none.
         */
        static PointF face;
        static float eyesDistance;

        /**
         * An empty body replaces the real constructor, so no native detector is set up.
         */
        @Implementation
        protected void __constructor__(int width, int height, int maxFaces) {
        }

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // The frame must reach the detector as a 640-wide bitmap.
            assertEquals(640, bitmap.getWidth());
            if (face == null) {
                return 0;
            }
            // Face is an inner class, so its constructor takes the outer FaceDetector, here null;
            // its private fields are then filled with the midpoint and eye distance the test
            // chose.
            FaceDetector.Face found = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, null));
            ReflectionHelpers.setField(found, "mMidPointX", face.x);
            ReflectionHelpers.setField(found, "mMidPointY", face.y);
            ReflectionHelpers.setField(found, "mEyesDist", eyesDistance);
            faces[0] = found;
            return 1;
        }
    }

    /**
     * Polls up to 500 times at 10 ms intervals, about 5 s, before asserting.
     */
    private static void awaitState(K3DEyeTrackState state) throws InterruptedException {
        for (int i = 0; i < 500 && WeaveController.eyeTracker.getState() != state; i++) {
            Thread.sleep(10);
        }
        assertEquals(state, WeaveController.eyeTracker.getState());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraFramesReachTheListenersAsSlantResults() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File config = new File(Environment.getExternalStorageDirectory(), "K3DX/config");
        config.mkdirs();
        FileWriter eye = new FileWriter(new File(config, "eye.properties"));
        // Slant, PitchA, PitchB, Period and Offset are the values the worked example below uses.
        eye.write("Slant=0\nPitchA=2\nPitchB=0.5\nPeriod=100\nOffset=1\nArcMode=1\nec=65\n");
        eye.close();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        final List<String> events = new ArrayList<String>();
        VarianceModeSwitcher listener = new VarianceModeSwitcher() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onFailure(int viewpoint) { events.add("lost"); }
            @Override public void onSuccess(K3DFaceResult face) { events.add("face " + face.getMx() + "," + face.getMy()); }
            @Override public void logState(float slant, float pitch, float centerView) {
                events.add("slant " + slant + " pitch " + pitch + " view " + centerView);
            }
        };
        // Added before start, so "start" is among the recorded events.
        MessageDispatcher.getInstance().addListener(listener);
        // Another test in this sandbox may have set the tracker up from other parameters.
        DeviceParams.reset();
        WeaveController.eyeTracker = null;
        WeaveController.prepare();
        WeaveController.start(RuntimeEnvironment.getApplication());
        awaitState(K3DEyeTrackState.STARTED);
        AbstractEyeTracker tracker = (AbstractEyeTracker) WeaveController.eyeTracker;
        assertTrue(shadowOf(tracker.camera).isPreviewing());

        // A face at (345, 200) with eyes 20.5 px apart: view = ((345 - 320) % 100) / 100 * 28 + 1 = 8;
        // pitch = 2 + 0.5 * 20.5.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        ShadowFaceDetector.face = new PointF(345, 200);
        ShadowFaceDetector.eyesDistance = 20.5f;
        // The frame is 640 * 480 * 3 / 2 = 460800 bytes, the NV21 size of a 640x480 preview; the
        // shadow detector never looks at its content.
        shadowOf(tracker.camera).invokePreviewCallback(frame);
        // With the face cleared, the second frame finds none, which produces "lost".
        ShadowFaceDetector.face = null;
        shadowOf(tracker.camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        WeaveController.stop();
        awaitState(K3DEyeTrackState.STOPPED);

        assertEquals(Arrays.asList("start", "face 345.0,200.0", "slant 0.0 pitch 12.25 view 8.0", "lost", "stop"), events);
        assertTrue(shadowOf(tracker.camera).isReleased());
        // The dispatcher is a singleton shared within the sandbox, so the listener is taken off
        // once the checks pass.
        MessageDispatcher.getInstance().removeListener(listener);
    }
}
