/*
 * Stand-in for the okhttputils library (com.zhy), which no registry serves: an image's width
 * and height in pixels.
 */
package com.zhy.http.okhttp.utils;

public class ImageSize {

	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
