package com.qq.e.g;

public class Kw {
    // Loads the 'ty64e' native library that implements the methods below.
    static {
        System.loadLibrary("ty64e");
    }

    public native static String b();
    public native static int z(Object[] arr);
    public native static int q(String[] args);
}
