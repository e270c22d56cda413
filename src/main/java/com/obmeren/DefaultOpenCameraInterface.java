/*
 * Supplies a camera by opening the platform's default camera.
 */
package com.obmeren;

import android.hardware.Camera;

/**
 * Opens the default camera.
 * 
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {
	
	@Override
	public Camera open() {
		return Camera.open();
	}

}
