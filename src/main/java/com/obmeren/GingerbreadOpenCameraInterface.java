/*
 * Opens the first back-facing camera, falling back to camera 0 if none faces back, or returns null
 * when the device reports no cameras.
 */
package com.obmeren;

import android.hardware.Camera;
import android.util.Log;

public final class GingerbreadOpenCameraInterface implements OpenCameraInterface {

	private static final String TAG = "GingerbreadOpenCamera";
	
	@Override
	public Camera open() {
		int numCameras = Camera.getNumberOfCameras();
		if (numCameras == 0) {
			Log.w(TAG, "No cameras!");
			return null;
		}
		int index = 0;
		while (index < numCameras) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(index, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				break;
			}
			index++;
		}

		Camera camera;
		// The loop leaves index equal to numCameras only when no camera reported facing back.
		if (index < numCameras) {
			camera = Camera.open(index);
		} else {
			camera = Camera.open(0); // Default to 0
		}
		return camera;
	}

}
