package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

/**
 * YIN pitch detector over a window of bufferSize samples. Each read() takes the newest half of
 * the window; the caller's float buffer keeps the previous half in front of it, so successive
 * windows overlap by 50 %.
 */
public class Yin {

    /**
     * Absolute threshold on the cumulative mean normalized difference.
     */
    private static final float THRESHOLD = 0.15f;

    public interface DetectedPitchHandler {
        /**
         * @param time  end of the analysed window, in seconds since the first read
         * @param pitch frequency in Hz, or -1 when no pitch was found
         */
        void handleDetectedPitch(float time, float pitch);
    }

    private final float sampleRate;
    private final int bufferSize;
    private final float[] yinBuffer;
    private long processedSamples = 0;

    public Yin(float sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        this.yinBuffer = new float[bufferSize / 2];
    }

    /**
     * Converts nSamples 16-bit samples of pcm into buf[floatOff..], analyses the whole window
     * buf[0..bufferSize), reports the pitch, then moves the new samples to the front of buf for
     * the next call.
     */
    public void read(byte[] pcm, int byteOff, float[] buf, int floatOff, int nSamples, DetectedPitchHandler handler) {
        PitchUnit.toFloatArray16bit(pcm, byteOff, buf, floatOff, nSamples);
        processedSamples += nSamples;
        float pitch = getPitch(buf);
        handler.handleDetectedPitch(processedSamples / sampleRate, pitch);
        System.arraycopy(buf, floatOff, buf, 0, nSamples);
    }

    private float getPitch(float[] audio) {
        int w = yinBuffer.length;
        // Difference function d(tau).
        for (int tau = 0; tau < w; tau++) {
            float sum = 0;
            for (int j = 0; j < w; j++) {
                float delta = audio[j] - audio[j + tau];
                sum += delta * delta;
            }
            yinBuffer[tau] = sum;
        }
        // Cumulative mean normalized difference d'(tau). Silence gives 0/0 = NaN, which never
        // passes the threshold.
        yinBuffer[0] = 1;
        float runningSum = 0;
        for (int tau = 1; tau < w; tau++) {
            runningSum += yinBuffer[tau];
            yinBuffer[tau] *= tau / runningSum;
        }
        // Absolute threshold: the first dip below it, followed down to its local minimum.
        int tau;
        for (tau = 2; tau < w; tau++) {
            if (yinBuffer[tau] < THRESHOLD) {
                while (tau + 1 < w && yinBuffer[tau + 1] < yinBuffer[tau]) {
                    tau++;
                }
                break;
            }
        }
        if (tau == w) {
            return -1;
        }
        return sampleRate / parabolicInterpolation(tau);
    }

    /**
     * Refines tau with the vertex of the parabola through its two neighbours.
     */
    private float parabolicInterpolation(int tau) {
        if (tau + 1 >= yinBuffer.length) {
            return tau;
        }
        float s0 = yinBuffer[tau - 1];
        float s1 = yinBuffer[tau];
        float s2 = yinBuffer[tau + 1];
        float denominator = 2 * (2 * s1 - s2 - s0);
        if (denominator == 0) {
            return tau;
        }
        return tau + (s2 - s0) / denominator;
    }
}
