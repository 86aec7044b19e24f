// Stand-in for android-midi-lib's NoteOn (package com.leff.midiplus, not served by any registry).
package com.leff.midiplus.event;

/**
 * Always writes its status byte, unlike android-midi-lib, which omits it under running status.
 */
public class NoteOn extends MidiEvent {
	private int mChannel, mNote, mVelocity;

	public NoteOn(long tick, int channel, int note, int velocity) {
		super(tick, null);
		mChannel = channel;
		mNote = note;
		mVelocity = velocity;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getNoteValue() {
		return mNote;
	}

	public void setNoteValue(int note) {
		mNote = note;
	}

	public int getVelocity() {
		return mVelocity;
	}

	public void setVelocity(int velocity) {
		mVelocity = velocity;
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { (byte) (0x90 | mChannel), (byte) mNote, (byte) mVelocity };
	}
}
