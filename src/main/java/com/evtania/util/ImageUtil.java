package com.evtania.util;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * Blurs a bitmap with a tent-shaped kernel reaching radius pixels each way, made of two box
	 * blurs of half the radius, run across the rows and then down the columns. Pixels past the
	 * edges repeat the edge pixel.
	 *
	 * @param canReuseInBitmap blur the given (mutable) bitmap in place instead of a copy
	 */
	public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int r = (radius + 1) / 2;
		for (int pass = 0; pass < 2; pass++) {
			// Rows: h lines of w pixels; then columns: w lines of h pixels.
			boxBlur(pixels, temp, h, w, w, 1, r);
			boxBlur(temp, pixels, w, h, 1, w, r);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box blur of every line, keeping running sums of the 2r+1 pixels around each one.
	 *
	 * @param lines     number of lines
	 * @param len       pixels in a line
	 * @param lineStep  index distance between the starts of two lines
	 * @param step      index distance between two pixels of a line
	 */
	private static void boxBlur(int[] in, int[] out, int lines, int len, int lineStep, int step, int r) {
		int div = 2 * r + 1;
		int last = len - 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[start + Math.min(Math.max(i, 0), last) * step];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[start + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
				// Slide the window one pixel on: drop its first pixel, take the next one in.
				int pOut = in[start + Math.max(i - r, 0) * step];
				int pIn = in[start + Math.min(i + r + 1, last) * step];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
