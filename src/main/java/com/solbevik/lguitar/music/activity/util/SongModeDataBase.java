package com.solbevik.lguitar.music.activity.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Accompaniment loops over the scale's degree chords. A mode's name holds its degrees, one digit
 * a bar; each bar is five steps of that degree, played for the step's time in ms.
 */
public class SongModeDataBase {

	/** Index into songModes of the loop that plays. */
	public static int NowSelectMode = 0;

	private static final float[] BAR = {600, 300, 300, 600, 600};

	public static final SongMode[] songModes = {new SongMode("1645"), new SongMode("1564"), new SongMode("6415"),
			new SongMode("1451")};

	public static class SongMode {
		public final String name;
		public final int[] step;
		public final float[] speed;

		SongMode(String name) {
			this.name = name;
			step = new int[name.length() * BAR.length];
			speed = new float[step.length];
			for (int i = 0; i < step.length; i++) {
				step[i] = name.charAt(i / BAR.length) - '0';
				speed[i] = BAR[i % BAR.length];
			}
		}
	}

	public static List<String> getSMList() {
		List<String> names = new ArrayList<String>();
		for (SongMode mode : songModes) {
			names.add(mode.name);
		}
		return names;
	}
}
