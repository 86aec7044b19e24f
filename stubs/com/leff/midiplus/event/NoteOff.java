// Stand-in for android-midi-lib's NoteOff (package com.leff.midiplus, not served by any registry).
package com.leff.midiplus.event;

public class NoteOff extends NoteOn {
	public NoteOff(long tick, int channel, int note, int velocity) {
		super(tick, channel, note, velocity);
	}

	@Override
	protected int status() {
		return 0x80;
	}
}
