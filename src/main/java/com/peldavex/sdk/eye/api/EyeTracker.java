/*
 * Base for eye trackers that subclasses implement: start and stop with a Context, orientation,
 * locate parameters, an EC base value and mean filtering. Kalman filtering is a single static
 * flag, so setting it through any tracker affects all of them. isCameraSupported opens a camera
 * through CameraOpener, checks it for a 640x480 preview and then releases it.
 */
package com.peldavex.sdk.eye.api;

import android.content.Context;
import android.hardware.Camera;

import com.peldavex.sdk.eye.camera.CameraOpener;
import com.peldavex.sdk.eye.model.K3DEyeTrackState;
import com.peldavex.sdk.eye.model.LocateParam;

import java.util.List;

public abstract class EyeTracker {

	public abstract K3DEyeTrackState getState();

	public abstract void setOrientation(int orientation);

	public abstract void setParam(LocateParam param);

	public abstract void setEC(int base_value);

	public abstract void setMeanFilter(int meanFilter);

	public String getVersion() {
		return "3.6.5";
	}

	/**
	 * Writes a static setting shared by every tracker instance, not a per-instance field.
	 */
	public void setKalmanFilter(boolean kalmanFilter) {
		com.peldavex.sdk.eye.filter.kalman.KalmanFilterSettings.enabled = kalmanFilter;
	}

	/**
	 * Returns false when no camera could be opened; otherwise true only if a 640x480 preview size
	 * is listed.
	 */
	public boolean isCameraSupported() {
		Camera camera = CameraOpener.openCamera();
		if (camera == null) {
			return false;
		}

		List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
		boolean resolutionSupported = false;
		for (Camera.Size size : previewSizes) {
			if (size.width == 640 && size.height == 480) {
				resolutionSupported = true;
				break;
			}
		}
		// Releases the device so a tracker started later can open it again.
		camera.release();
		return resolutionSupported;
	}

	public abstract void start(Context context);

	public abstract void stop();

}
