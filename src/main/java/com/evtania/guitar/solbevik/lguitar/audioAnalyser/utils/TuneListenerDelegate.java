package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

public interface TuneListenerDelegate {
    /**
     * Called on TuneListener's timer thread after each detected pitch, once TunerInfo is updated.
     */
    void tuneListenerPitchChange();
}
