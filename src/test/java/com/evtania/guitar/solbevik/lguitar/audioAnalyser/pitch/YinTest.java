package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Yin called as TuneListener calls it: 512-byte chunks of 16-bit PCM at 8000 Hz, the window half new each time. */
public class YinTest {

	private static float lastPitch(double hz, double amplitude) {
		Yin yin = new Yin(8000, 512);
		float[] window = new float[512];
		byte[] chunk = new byte[512];
		final float[] pitch = new float[1];
		long n = 0;
		for (int read = 0; read < 8; read++) {
			for (int i = 0; i < 256; i++, n++) {
				short sample = (short) (amplitude * Math.sin(2 * Math.PI * hz * n / 8000));
				chunk[2 * i] = (byte) sample;
				chunk[2 * i + 1] = (byte) (sample >> 8);
			}
			yin.read(chunk, 0, window, 256, 256, (time, found) -> pitch[0] = found);
		}
		return pitch[0];
	}

	/** Within 2 cents, a third of the tuner's in-tune band. */
	private static void assertFinds(double hz, double amplitude) {
		assertEquals(0, 1200 * Math.log(lastPitch(hz, amplitude) / hz) / Math.log(2), 2);
	}

	@Test
	public void findsTheStringsOfAGuitar() {
		assertFinds(82.41, 12000);
		assertFinds(104.0, 12000);
		assertFinds(110.0, 12000);
		assertFinds(196.0, 12000);
		assertFinds(329.63, 3000);
	}

	@Test
	public void reportsMinusOneForSilence() {
		assertEquals(-1f, lastPitch(110.0, 0), 0f);
	}
}
