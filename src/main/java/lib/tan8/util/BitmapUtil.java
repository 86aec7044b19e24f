package lib.tan8.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

import lib.tan8.global.TanApplication;

public class BitmapUtil {

	/**
	 * Shrinks by the given factors: the result is width / scaleWidth by height / scaleHeight, e.g.
	 * factor 2 halves each side (ImgProcessUtil passes border / 1280, which is at least 1).
	 */
	public static Bitmap scaleImage(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		int width = Math.round(bitmap.getWidth() / scaleWidth);
		int height = Math.round(bitmap.getHeight() / scaleHeight);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** PNG bytes of the bitmap. */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(TanApplication.getContext().getResources(), bitmap);
	}
}
