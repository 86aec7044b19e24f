/*
 * Twiddle factors for one size are precomputed. forwardTransform copies the input in bit-reversed
 * order into the re and im scratch arrays, runs iterative butterflies and packs the result back
 * into the input array, and modulus reads that packed layout. Every call on an instance shares the
 * same scratch arrays, so one FFT must not be used from two threads at once.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.fft;

/**
 * Radix-2 FFT of real input. forwardTransform packs the spectrum in place: data[0] = Re[0],
 * data[1] = Re[size/2], and data[2k], data[2k+1] = Re[k], Im[k] for 0 < k < size/2.
 */
public class FFT {

    private final int size;
    private final double[] cos;
    private final double[] sin;
    private final double[] re;
    private final double[] im;

    /**
     * @param size a power of two
     */
    public FFT(int size) {
        this.size = size;
        cos = new double[size / 2];
        sin = new double[size / 2];
        for (int i = 0; i < size / 2; i++) {
            // Twiddle e^(-2πi·i/size): for size 8, index 2 holds cos = 0 and sin = -1.
            cos[i] = Math.cos(-2 * Math.PI * i / size);
            sin[i] = Math.sin(-2 * Math.PI * i / size);
        }
        re = new double[size];
        im = new double[size];
    }

    public void forwardTransform(float[] data) {
        // Bit-reversed copy.
        int bits = Integer.numberOfTrailingZeros(size);
        for (int i = 0; i < size; i++) {
            // For size 8, bits is 3, so index 1 (001) lands at 4 (100).
            int j = Integer.reverse(i) >>> (32 - bits);
            re[j] = data[i];
            im[j] = 0;
        }
        for (int len = 2; len <= size; len <<= 1) {
            int half = len / 2;
            // Stage len uses every step-th twiddle: with size 8, len 2 gives step 4.
            int step = size / len;
            for (int start = 0; start < size; start += len) {
                for (int k = 0; k < half; k++) {
                    double wr = cos[k * step];
                    double wi = sin[k * step];
                    int a = start + k;
                    int b = a + half;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        data[0] = (float) re[0];
        // Bins 0 and size/2 of a real input have zero imaginary parts, so both real parts fit in
        // the first two slots.
        data[1] = (float) re[size / 2];
        for (int k = 1; k < size / 2; k++) {
            data[2 * k] = (float) re[k];
            data[2 * k + 1] = (float) im[k];
        }
    }

    /**
     * Magnitudes of bins 0..amplitudes.length-1 (at most size/2) of a packed spectrum.
     */
    public void modulus(float[] data, float[] amplitudes) {
        amplitudes[0] = Math.abs(data[0]);
        for (int k = 1; k < amplitudes.length; k++) {
            amplitudes[k] = (float) Math.sqrt(data[2 * k] * data[2 * k] + data[2 * k + 1] * data[2 * k + 1]);
        }
    }
}
