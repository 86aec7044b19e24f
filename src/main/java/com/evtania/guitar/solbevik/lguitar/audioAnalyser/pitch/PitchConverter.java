package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

/**
 * Frequency to MIDI note and cent conversions, with A4 = 440 Hz = MIDI key 69.
 */
public class PitchConverter {

    /**
     * Frequency of MIDI key 0, the reference of the absolute cent scale.
     */
    private static final double REF_FREQUENCY = 440.0 * Math.pow(2.0, -69 / 12.0);

    /**
     * Fractional MIDI note: 82.41 Hz gives 40.0, 440 Hz gives 69.0.
     */
    public static double hertzToMidiCent(double hertz) {
        return 69.0 + 12.0 * Math.log(hertz / 440.0) / Math.log(2.0);
    }

    /**
     * Nearest MIDI key.
     */
    public static int hertzToMidiKey(double hertz) {
        return (int) Math.round(hertzToMidiCent(hertz));
    }

    /**
     * Cents above MIDI key 0 (about 8.18 Hz), so 100 cents per key.
     */
    public static double hertzToAbsoluteCent(double hertz) {
        return 1200.0 * Math.log(hertz / REF_FREQUENCY) / Math.log(2.0);
    }
}
