// Stand-in for android-midi-lib's MidiEvent (package com.leff.midiplus, not served by any registry):
// an event at a tick; events the app does not touch keep their raw bytes.
package com.leff.midiplus.event;

public class MidiEvent {
	protected long mTick;
	private byte[] mBytes;

	public MidiEvent(long tick, byte[] bytes) {
		mTick = tick;
		mBytes = bytes;
	}

	public long getTick() {
		return mTick;
	}

	/** The event's bytes after its delta time. */
	public byte[] getBytes() {
		return mBytes;
	}
}
