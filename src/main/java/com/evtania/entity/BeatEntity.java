/*
 * Holds one beat's indices, tick timing, cursor and touch TanRect areas, start tick and
 * GuitarLight list as public fields.
 */
package com.evtania.entity;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.confusion.entity.TanRect;

import java.util.ArrayList;

public class BeatEntity {
    public int beatIndex;
    public int pageIndex;
    public int tickDuration;
    public int cursor;
    public TanRect cursorRect;
    public TanRect touchRect;
    public int beginTick;

    public ArrayList<GuitarLight> lights;

}
