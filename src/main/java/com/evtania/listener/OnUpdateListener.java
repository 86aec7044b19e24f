package com.evtania.listener;

/**
 * Told when the title bar's instrument choice has changed.
 */
public interface OnUpdateListener {
	void onUpdate();
}
