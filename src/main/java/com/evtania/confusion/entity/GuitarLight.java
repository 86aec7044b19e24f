/*
 * Holds one light as note, string and fret numbers plus an enable flag; GuitarBeatDecoder fills
 * the three numbers and leaves isEnable false.
 */
package com.evtania.confusion.entity;

import com.evtania.play.guitar.listener.ToStringAble;

public class GuitarLight implements ToStringAble{
    public boolean isEnable = false;
    
    public int note;
    
    public int string;
    
    public int fret;

    @Override
    public String toString() {
        return "GuitarLight{" +
                "note=" + note +
                ", string=" + string +
                ", fret=" + fret +
                ", isEnable=" + isEnable +
                '}';
    }
}
