/*
 * Decodes an image file at reduced size in two passes over the same path. A bounds-only decode
 * fills outWidth and outHeight, computeSampleSize turns them and the requested size into a ceiling
 * ratio, and a second full decode applies that ratio as inSampleSize.
 */
package com.obvivan.tools.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {

	/**
	 * A zero width or height leaves that side unconstrained, and both zero keep 1; for example
	 * 4000x3000 into 1000x1000 gives max(ceil 3.0, ceil 4.0) = 4.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
		final int outHeight = options.outHeight;
		final int outWidth = options.outWidth;
		int inSampleSize = 1;
	
		if ((width == 0) && (height == 0)) {
		} else if ((height == 0)) {
			inSampleSize = (int) Math.ceil(outWidth * 1.0f / width);
		} else if (width == 0) {
			inSampleSize = (int) Math.ceil(outHeight * 1.0f / height);
		} else if ((outHeight > height) || (outWidth > width)) {
			final int heightRatio = (int) Math.ceil(outHeight * 1.0f / height);
			final int widthRatio = (int) Math.ceil(outWidth * 1.0f / width);
			inSampleSize = Math.max(heightRatio, widthRatio);
		}
	
		// A negative ratio, which negative bounds would produce, falls back to 1 so the second
		// decode is not sampled.
		if (inSampleSize < 0) {
			inSampleSize = 1;
		}
	
		return inSampleSize;
	}

	public static Bitmap decodeSampled(String path, int width, int height) {
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = computeSampleSize(options, width, height);
		
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
    
}
