package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

/**
 * A recognised chord, as handed to ChordListenerDelegate.
 */
public class Chord {
    /**
     * id % 12 is the root pitch class (0 = C).
     */
    public int id;
}
