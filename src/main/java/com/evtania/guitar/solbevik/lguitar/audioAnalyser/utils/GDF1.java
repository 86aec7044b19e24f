package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

/**
 * Shared analysis constants. The float and int tuning thresholds are mutable statics, so changing
 * one affects every listener at once.
 */
public class GDF1 {

    public static final int sampleRate_8000 = 8000;

    /**
     * Size of the buffer where the audio data is read
     */
    public static final int bufferSize_512 = 512;

    /**
     * Windows size for the analysis and consumption buffers
     */
    public static final int consumption_time = 30;
    public static final int consumption_bufferSize_512 = 512;
    /**
     * The TuneListener timer writes each converted chunk into outbuff_float starting at this
     * sample offset.
     */
    public static final int consumption_overlap = 256;

    public static final int framesize = 2;


    /**
     * 中心线误差值
     **/
    public static float CENT_RANGE = 0.06f;

    /**
     * 能够显示的最大展差值
     **/
    public static float FANG_CHA_MAX = 0.4f;

    /**
     * 调音时的展差值
     **/
    public static float FANG_CHA_MIN = 0.2f;

    /**
     * 计算展差的样本量
     **/
    public static int FANG_CHA_LISTCOUNT = 14;

    /**
     * 符合条件的sound的次数
     * **/
    public static int SUCCESS_TOTAL = 9;
}
