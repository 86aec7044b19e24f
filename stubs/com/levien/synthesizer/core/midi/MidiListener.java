/*
 * Stand-in for the Levien synthesizer library, whose native renderer cannot be had here: the
 * MIDI messages the app sends to the synthesizer.
 */
package com.levien.synthesizer.core.midi;

public interface MidiListener {

	void onNoteOn(int channel, int note, int velocity);

	void onNoteOff(int channel, int note, int velocity);

	void onProgramChange(int channel, int program);
}
