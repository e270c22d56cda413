/*
 * Feeds the QR scanner camera frames made in the test and checks what it does with the decoded
 * text. A @Before hook registers one back-facing camera with Robolectric. startPreview calls
 * surfaceCreated so the activity opens that camera and starts previewing. frame draws a QR code
 * into a buffer the size of the preview, which invokePreviewCallback hands to the scanner. A web
 * address starts MyWebView, while any other text is shown in a toast and scanning goes on.
 */
package com.obmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tools.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CaptureActivityTest extends AppTestBase {

	@Before
	public void backCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers camera id 0 as back-facing so the scanner has a camera to open.
		ShadowCamera.addCameraInfo(0, back);
	}

	/** Opens the scanner with its preview surface up and returns its camera. */
	private static Camera startPreview(CaptureActivity scanner) {
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		// The camera is read from the activity's private field named camera.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	/** A preview frame (NV21: luminance plane, then chroma) showing a QR code of this text. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded at the exact preview width and height, so its pixels map one to one
		// onto the luminance plane.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width×height luminance bytes plus half as many chroma bytes; for a 640×480
		// preview that is 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, which keeps the image grey; the luminance plane is overwritten
		// below.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luminance 0 and light ones 255, written row by row at index
				// y×width+x.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void aScannedWebAddressOpensInTheWebViewAndBackScansAgain() throws Exception {
		CaptureActivity scanner = open(CaptureActivity.class, new Intent());
		Camera camera = startPreview(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, "https://www.example.com/offers"));
		idle();

		Intent page = shadowOf(scanner).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("qrscanner", page.getStringExtra("from"));
		MyWebView web = open(MyWebView.class, page);
		assertEquals("https://www.example.com/offers",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// Back from the page: result 1, which Tools reads as "scan again"; Home: RESULT_OK
		shadowOf(scanner).receiveResult(page, Activity.RESULT_CANCELED, null);
		assertTrue(scanner.isFinishing());
		assertEquals(1, shadowOf(scanner).getResultCode());
		// A new scanner is needed because the first one has already finished.
		CaptureActivity again = open(CaptureActivity.class, new Intent());
		shadowOf(again).receiveResult(page, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void otherTextIsShownAndScanningGoesOn() throws Exception {
		CaptureActivity scanner = open(CaptureActivity.class, new Intent());
		Camera camera = startPreview(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, "PARKING LEVEL 3"));
		idle();
		// The toast uses its own layout, so the text is read from that view's R.id.text.
		assertEquals("PARKING LEVEL 3", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.text)).getText().toString());
		assertNull(shadowOf(scanner).getNextStartedActivity());

		// The same scanner still decodes a later frame, which shows scanning continued after the
		// toast.
		shadowOf(camera).invokePreviewCallback(frame(camera, "https://www.example.com/"));
		idle();
		assertEquals("https://www.example.com/",
				shadowOf(scanner).getNextStartedActivity().getStringExtra("website"));
	}
}
