package com.quatatia.util;

/**
 * The drawable state sets SelectorUtil adds its states under. WILD_CARD matches any state, so it
 * goes last in a StateListDrawable.
 */
public enum SelectorState {
	WILD_CARD(),
	PRESSED(android.R.attr.state_pressed),
	SELECTED(android.R.attr.state_selected);

	private final int[] states;

	SelectorState(int... states) {
		this.states = states;
	}

	public int[] getStates() {
		return states;
	}
}
