/*
 * Scans QR codes from the camera preview. Once the preview surface exists, the camera is opened
 * through GingerbreadOpenCameraInterface, bound to the surface and asked for a single preview
 * frame. Each frame is decoded on an AsyncTask, and another frame is requested only when the text
 * is not a web address, so at most one decode runs at a time. A web address opens MyWebView with
 * request 111 and scanning stops there. surfaceDestroyed releases the camera and clears the field,
 * which keeps late decode results from re-arming a released camera.
 */
package com.obmeren;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.galtavia.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tools.MyWebView;
import com.widget.DoToast;

import java.io.IOException;

/**
 * The QR scanner started from Tools: shows the back camera's preview and decodes its frames one at a
 * time until one holds a QR code. A web address opens in MyWebView; coming back from there with Back
 * ends this screen with result 1 (Tools scans again), with Home with RESULT_OK. Other text is shown
 * and scanning goes on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	/**
	 * Fixed for the life of the screen; open returns null when no camera can be opened.
	 */
	private final OpenCameraInterface openCameraInterface = new GingerbreadOpenCameraInterface();
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		findViewById(R.id.mainheader).setBackgroundResource(R.drawable.top_qr);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.qr_scanner));
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With no camera, only a message appears and no frames are requested; the other callbacks
		// check for null.
		camera = openCameraInterface.open();
		if (camera == null) {
			new DoToast(this, getResources().getString(R.string.no_camera));
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// A failure to bind the display is only printed; the preview is started regardless.
			e.printStackTrace();
		}
		// One-shot, so a frame is requested only after the previous one has been decoded;
		// onPostExecute asks for the next.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The decoder needs the frame's dimensions, which are those of the current preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		new DecodeTask(size.width, size.height).execute(data);
	}

	/** Decodes the luminance (Y) plane of one preview frame; null when it holds no QR code. */
	private class DecodeTask extends AsyncTask<byte[], Void, String> {
		private final int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... data) {
			// PlanarYUVLuminanceSource reads the first width*height bytes as luminance, which is
			// the Y plane of the default NV21 preview format. The crop is the whole frame, e.g.
			// 640x480 reads 307200 bytes, and false means no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data[0], width, height,
					0, 0, width, height, false);
			try {
				// HybridBinarizer turns the luminance into black and white for QRCodeReader;
				// ReaderException covers no code found as well as a damaged or unreadable code.
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String text) {
			// isNetworkUrl accepts only http and https addresses; any other text is shown in a
			// toast instead.
			if (text != null && URLUtil.isNetworkUrl(text)) {
				Intent intent = new Intent(CaptureActivity.this, MyWebView.class);
				intent.putExtra("from", "qrscanner");
				intent.putExtra("title", getResources().getString(R.string.qr_scanner));
				intent.putExtra("website", text);
				startActivityForResult(intent, 111);
				return;
			}
			if (text != null) {
				new DoToast(CaptureActivity.this, text);
			}
			// Null after surfaceDestroyed, so a result arriving after the surface is gone does not
			// touch the released camera.
			if (camera != null) {
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			// Any result other than RESULT_OK, such as Back, becomes 1.
			setResult(resultCode == RESULT_OK ? RESULT_OK : 1);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
