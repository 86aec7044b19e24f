package com.evtania.play.guitar.listener;

/**
 * A side panel RightPanelManager shows and hides: 0 left, 1 top, 2 right, 3 bottom.
 */
public interface I_PanelToggleable {
	int getOrietation();

	void toggleOn();

	void toggleOff();
}
