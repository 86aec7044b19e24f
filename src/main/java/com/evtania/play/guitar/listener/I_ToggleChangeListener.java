package com.evtania.play.guitar.listener;

/**
 * Told when a side panel opens or closes; orietation is the side it comes from.
 */
public interface I_ToggleChangeListener {
	void onToggleOn(int orietation);

	void onToggleOff(int orietation);
}
