package com.evtania.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.tan8.global.TanApplication;

public class FileUtil {

	/**
	 * The app's external cache folder, or its internal one when no external storage is mounted.
	 */
	public static String getDiskCacheDir() {
		Context context = TanApplication.getContext();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/**
	 * Writes data to dir/name, creating dir when missing.
	 *
	 * @return the path of the file, or null when it could not be written
	 */
	public static String writeBytesToFile(String dir, String name, byte[] data) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the whole content of the file, or null when it could not be read
	 */
	public static byte[] getFileBytes(String path) {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes everything inside the folder, sub folders included; the folder itself stays.
	 */
	public static void deleteAllFiles(File root) {
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAllFiles(f);
			}
			f.delete();
		}
	}

	/**
	 * Deletes the folder with everything inside it.
	 */
	public static void deleteDirectory(String path) {
		File dir = new File(path);
		deleteAllFiles(dir);
		dir.delete();
	}
}
