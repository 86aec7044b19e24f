// Stand-in for android-midi-lib's NoteOff (package com.leff.midiplus, not served by any registry).
package com.leff.midiplus.event;

/**
 * Always writes its status byte, unlike android-midi-lib, which uses running status.
 */
public class NoteOff extends MidiEvent {
	private int mChannel, mNote, mVelocity;

	public NoteOff(long tick, int channel, int note, int velocity) {
		super(tick, null);
		mChannel = channel;
		mNote = note;
		mVelocity = velocity;
	}

	public int getNoteValue() {
		return mNote;
	}

	public void setNoteValue(int note) {
		mNote = note;
	}

	public void setVelocity(int velocity) {
		mVelocity = velocity;
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { (byte) (0x80 | mChannel), (byte) mNote, (byte) mVelocity };
	}
}
