/*
 * Pins the pitch conversions to fixed points: 440 Hz is MIDI 69 and 6900 absolute cents, an octave
 * up adds 1200 cents, and 104 Hz, about 3 cents above key 44, gives key 44.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitchConverterTest {

	@Test
	public void convertsKnownFrequencies() {
		assertEquals(69.0, PitchConverter.hertzToMidiCent(440.0), 1e-9);
		assertEquals(40.0, PitchConverter.hertzToMidiCent(82.407), 1e-3);
		assertEquals(45, PitchConverter.hertzToMidiKey(110.0f));
		assertEquals(44, PitchConverter.hertzToMidiKey(104.0f));
		assertEquals(44.03, PitchConverter.hertzToMidiCent(104.0), 0.01);
		assertEquals(6900.0, PitchConverter.hertzToAbsoluteCent(440.0), 1e-6);
		assertEquals(8100.0, PitchConverter.hertzToAbsoluteCent(880.0), 1e-6);
	}
}
