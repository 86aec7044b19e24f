// Stand-in for android-midi-lib's meta.Tempo (package com.leff.midiplus, not served by any registry):
// the set-tempo meta event (FF 51 03, microseconds per quarter note).
package com.leff.midiplus.event.meta;

import com.leff.midiplus.event.MidiEvent;

public class Tempo extends MidiEvent {
	private int mMpqn;

	public Tempo(long tick, int mpqn) {
		super(tick, null);
		mMpqn = mpqn;
	}

	public float getBpm() {
		return 60000000f / mMpqn;
	}

	public void setBpm(float bpm) {
		mMpqn = Math.round(60000000f / bpm);
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { (byte) 0xFF, 0x51, 3, (byte) (mMpqn >> 16), (byte) (mMpqn >> 8), (byte) mMpqn };
	}
}
