package com.solbevik.lguitar.music.activity.tuner;

import android.media.AudioRecord;
import android.os.SystemClock;

import com.evtania.tuner.AppHost;

import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The microphone of the tuner tests: a sine of the frequency set, 16-bit little-endian at 8000 Hz,
 * handed to each AudioRecord as its own unbroken stream at the pace a real microphone gives it.
 */
public class Mic {

	private static volatile double hz;
	private static final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> STREAMS = Collections.synchronizedMap(new WeakHashMap<>());

	private static class Sine implements ShadowAudioRecord.AudioRecordSource {
		private double phase;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i + 1 < size; i += 2) {
				short sample = (short) (Math.sin(phase) * 12000);
				phase += 2 * Math.PI * hz / 8000;
				data[offset + i] = (byte) sample;
				data[offset + i + 1] = (byte) (sample >> 8);
			}
			try {
				Thread.sleep(size / 2 / 8);
			} catch (InterruptedException e) {
				return 0;
			}
			return size;
		}
	}

	/** From now on the microphone hears a sine of this frequency. */
	public static void play(double frequency) {
		hz = frequency;
		ShadowAudioRecord.setSourceProvider(record -> STREAMS.computeIfAbsent(record, r -> new Sine()));
	}

	/**
	 * Runs the app in steps of the main looper's 100 ms (more when Robolectric runs a view animation
	 * through), each followed by frames drawn every 16 ms for that looper time plus a tenth of real
	 * time: the app compares the wall clock with its looper's delays, so the wall clock must not fall
	 * behind, and its audio threads need the time. Stops once the condition holds; false if it still
	 * fails after the steps.
	 */
	public static boolean runUntil(AppHost host, int steps, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < steps; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			long looper = SystemClock.uptimeMillis();
			host.run(Duration.ofMillis(100));
			long until = System.nanoTime() + (SystemClock.uptimeMillis() - looper) * 1_100_000L;
			do {
				host.drawFrame();
				Thread.sleep(16);
			} while (System.nanoTime() < until);
		}
		return condition.getAsBoolean();
	}
}
