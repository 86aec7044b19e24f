package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Tools {

	/**
	 * Scales to exactly w x h. A zero size returns the input unchanged, and a null bitmap returns
	 * null.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		if (w == 0 || h == 0)
			return bitmap;

		Bitmap newBitmap = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(((float) w) / width, ((float) h) / height);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return newBitmap;
	}

	/**
	 * Binary string to upper-case hex, 4 bits per digit, first bit most significant:
	 * 32 bits give 8 digits, leading zeros kept.
	 */
	public static String b2h(String binary) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < binary.length(); i += 4) {
			hex.append(Integer.toHexString(Integer.parseInt(binary.substring(i, i + 4), 2)).toUpperCase());
		}
		return hex.toString();
	}
}
