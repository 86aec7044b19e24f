/*
 * Holds a mutable ARGB_8888 bitmap of the given size, four bytes per pixel, that can be drawn
 * into.
 */
package com.evtania.guitar.solbevik.lguitar.staff.adapter;

import android.graphics.Bitmap;

/**
 * 如何有一个image 对象
 */
public class Image {
    public Bitmap bitmap;
    public Image(int width, int height) {
        bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

}
