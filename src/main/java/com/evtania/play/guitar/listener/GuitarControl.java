package com.evtania.play.guitar.listener;

import com.evtania.play.guitar.GuitarPlayControl;

/**
 * What the player screen offers its panels: rebuild the MIDI, speed, track, capo.
 */
public interface GuitarControl {
	void changeMidi();

	void onChangeTempo(float value);

	void trackChange(int trackIndex);

	GuitarPlayControl getPlayControl();

	int getCurrentModu();

	boolean onModulationChange(int capoStep);
}
