// Stand-in for the app's time signature of the MIDI fork (package com.leff.midiplus, not served by any
// registry): filled by Gson from the gpad's time_signature_list; made empty it is 4/4 at tick 0, bar 0.
package com.leff.midiplus.event.meta;

public class TanTimeSignature {
	public int tick;
	public int bar;
	public int numerator = 4;
	public int denominator = 4;

	public int getTick() {
		return tick;
	}

	public int getNumerator() {
		return numerator;
	}
}
