package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

/**
 * Conversion of raw PCM bytes into float samples.
 */
public class PitchUnit {

    /**
     * Reads nSamples 16-bit little-endian signed samples from in[inOff..] into out[outOff..] as
     * values in [-1, 1).
     */
    public static void toFloatArray16bit(byte[] in, int inOff, float[] out, int outOff, int nSamples) {
        for (int i = 0; i < nSamples; i++) {
            int lo = in[inOff + 2 * i] & 0xff;
            int hi = in[inOff + 2 * i + 1];
            out[outOff + i] = ((hi << 8) | lo) / 32768.0f;
        }
    }
}
