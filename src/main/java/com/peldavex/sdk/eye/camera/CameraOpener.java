/*
 * Opens a camera for tracking and returns null instead of throwing when none can be opened.
 */
package com.peldavex.sdk.eye.camera;

import android.hardware.Camera;

/**
 * camera打开类
 *
 */
public class CameraOpener {

	public static Camera openCamera() {
		Camera cameraDevice = null;
		try {
			// With exactly one camera, opens id CAMERA_FACING_BACK; otherwise opens id
			// CAMERA_FACING_FRONT.
			if (Camera.getNumberOfCameras() == 1) {
				cameraDevice = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			} else {
				cameraDevice = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
		} catch (Exception e) {
			// Callers must check for null, as EyeTracker.isCameraSupported does.
			cameraDevice = null;
		}
		return cameraDevice;
	}
}
