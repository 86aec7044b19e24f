package com.evtania.db;

import android.content.Context;

import java.io.File;

/**
 * Work folder for decoding song files (data.zip and tmp/ go there).
 */
public class MusicFileCache {
	private Context mContext;

	public MusicFileCache(Context context) {
		mContext = context;
	}

	public File getTempDir() {
		File dir = new File(mContext.getCacheDir(), "music_temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
