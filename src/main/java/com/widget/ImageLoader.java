/*
 * DisplayImage tags the view with the address, answers from the memory cache at once, or shows the
 * stub and queues getBitmap on a three-thread pool. getBitmap downloads into a file named after
 * the address's hash code when that file is missing, measures the image and decodes it at a
 * power-of-two sample size. The bitmap is then cached in memory and posted to the view only if the
 * view's tag still names the same address.
 */
package com.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from an address: the stub image at once, then the picture from the memory cache,
 * the file cache or the network, down-sampled to about the required size.
 */
public class ImageLoader {

	/**
	 * Synchronized because worker threads put while the main thread gets; entries are never
	 * removed.
	 */
	private final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private final File cacheDir;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, int stubResId, final ImageView imageView,
			final int requiredSize) {
		// The tag marks the latest request for a recycled view; older downloads check it before
		// drawing.
		imageView.setTag(url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(stubResId);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, requiredSize);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// Drops the picture when the view has since been given another address.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int requiredSize) {
		// The file name comes from the address's hashCode, so later calls for the same address
		// find the stored file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			int scale = 1;
			// Doubles scale while both halved sides still reach requiredSize; for 1000x800 and
			// 200, 500x400 and 250x200 pass but 125 does not, so scale 4 decodes at 250x200.
			while (bounds.outWidth / scale / 2 >= requiredSize
					&& bounds.outHeight / scale / 2 >= requiredSize) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
			// Any failure deletes the file, so a partial download is not kept and is fetched again
			// next time.
			file.delete();
			return null;
		}
	}
}
