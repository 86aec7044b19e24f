/*
 * Wraps one packed Android colour int, built either from an existing int or from red, green and
 * blue parts at full opacity, and can split it back into its three channels.
 */
package com.evtania.guitar.solbevik.lguitar.staff.adapter;

/**
 *  如何初始化颜色
 */
public class Color {
    public class RGB{
        public int red;
        public int green;
        public int blue;
        public RGB(int color) {
            this.red=android.graphics.Color.red(color);
            this.green=android.graphics.Color.green(color);
            this.blue=android.graphics.Color.blue(color);
        }
    }
    public RGB getRGB() {
        return new RGB(color);
    }
    public int color;

    public Color(int c) {
        color=c;
    }

    public Color(int r, int g, int b) {
        color=android.graphics.Color.rgb(r, g, b);
    }


}
