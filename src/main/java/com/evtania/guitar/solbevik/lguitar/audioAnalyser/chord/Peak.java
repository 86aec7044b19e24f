/*
 * Holds one frequency with its amplitude, ordered so that sorting puts the loudest peak first.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord;

public class Peak implements Comparable<Peak>{
    public float fq, amp;

    public Peak(float fq, float amp){
        this.fq = fq;
        this.amp = amp;
    }

    @Override
    public int compareTo(Peak other){
        // Descending by amplitude: a peak with amp 0.9 returns -1 against 0.4, so it sorts first.
        return amp>other.amp?-1:amp==other.amp?0:1;
    }
}
