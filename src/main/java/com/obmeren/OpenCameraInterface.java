/*
 * Contract for code that opens and returns a camera.
 */
package com.obmeren;

import android.hardware.Camera;

public interface OpenCameraInterface {
	Camera open();
}
