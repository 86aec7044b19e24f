/*
 * Holds the tuner's latest readings as static fields and, through a lazily built singleton, turns
 * the most recent audio frame into a spectrum. getAmplitudes returns null until TuneListener has
 * published a frame; after that it returns the result of transforming a copy of the frame with an
 * FFT sized 512.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.fft.FFT;

/**
 * Process-wide state written by the TuneListener timer thread and read elsewhere. initData resets
 * the values but leaves eq_float and outbuff_float as they were, and PluginNum, the number of tool
 * views the older tuner screen shows, which only that screen sets.
 */
public class TunerInfo{

    public static float Hz=0f;
    public static float FC=0f;
    public static int MidiKey=0;
    public static double MidiCent=0.0;
    public static double MidiCentYU=0.0;
    public static double MidiFENBEI=0.0;
    public static boolean pitched=false;
    public static boolean RUNNING = false;
    public static int PluginNum = 0;
    public static int mAmplitudeSize = 0;
    public static byte[] eq_float = null;
    public static float[] outbuff_float = null;
    public static int drawSleep = GDF1.consumption_time;
    private FFT fft;
    private float[] amplitudes;
    private static TunerInfo instance;

    /**
     * Built on the first call, and setup runs before the instance is returned, so the FFT and the
     * amplitude buffer exist.
     */
    public static TunerInfo instance() {
        if(instance == null) {
            instance = new TunerInfo();
            instance.setup();
        }
        return instance;
    }

    public static void initData(){
        Hz=0.0f;
        FC=0.0f;
        MidiKey=0;
        MidiCent=0.0;
        MidiCentYU=0.0;
        MidiFENBEI=0.0;
        pitched=false;
        RUNNING=false;
        drawSleep = GDF1.consumption_time;
    }

    public boolean hasOutputBuffer() {
        return outbuff_float != null;
    }

    public float[] getAmplitudes() {
        return outbuff_float == null ? null : doConvertAmplitudes();
    }

    private void setup() {
        fft = new FFT(GDF1.bufferSize_512);
        // Writes the static field: 512 / 2 = 256 amplitudes.
        this.mAmplitudeSize = GDF1.bufferSize_512 / 2;
        amplitudes = new float[mAmplitudeSize];
    }

    private float[] doConvertAmplitudes() {
        // Cloned because the timer thread keeps writing into the shared array; the transform works
        // on the copy.
        float[] audioFloatBuffer = outbuff_float.clone();
        float[] transformbuffer = new float[GDF1.bufferSize_512*2];
        System.arraycopy(audioFloatBuffer, 0, transformbuffer, 0, audioFloatBuffer.length);
        fft.forwardTransform(audioFloatBuffer);
        fft.modulus(audioFloatBuffer, amplitudes);
        // A copy is returned because the next call refills amplitudes.
        return amplitudes.clone();
    }
}
