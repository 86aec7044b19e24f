package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.graphics.Bitmap;

import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;

public class Tools {

	/**
	 * Scales to exactly w x h; ChordListenView.resizeBitmap does the work.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		return ChordListenView.resizeBitmap(bitmap, w, h);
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
