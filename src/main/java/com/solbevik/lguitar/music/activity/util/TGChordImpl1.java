package com.solbevik.lguitar.music.activity.util;

import com.evtania.guitar.solbevik.lguitar.staff.painters.TDPainter;

import java.util.Arrays;

/**
 * A fingering: one fret per string, -1 for a string not played. String 0 is the 1st (highest)
 * string, so its tuning is GDF.tuning[countStrings() - 1 - string].
 */
public class TGChordImpl1 {
	/** Frets shown in a chord diagram. */
	private static final int DIAGRAM_FRETS = 5;
	private final int[] strings;
	private int firstFret;
	private String name;

	public TGChordImpl1(int length) {
		strings = new int[length];
		Arrays.fill(strings, -1);
	}

	public void addFretValue(int string, int fret) {
		strings[string] = fret;
	}

	public int getFretValue(int string) {
		return strings[string];
	}

	public int countStrings() {
		return strings.length;
	}

	public int[] getStrings() {
		return strings;
	}

	public int getFirstFret() {
		return firstFret;
	}

	public void setFirstFret(int firstFret) {
		this.firstFret = firstFret;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the first fret of the diagram when it is unset: 1 when every fret fits in the diagram,
	 * else the lowest fretted fret.
	 */
	public void update(TDPainter painter) {
		if (firstFret <= 0) {
			int min = Integer.MAX_VALUE, max = 0;
			for (int fret : strings) {
				if (fret > 0) {
					min = Math.min(min, fret);
					max = Math.max(max, fret);
				}
			}
			firstFret = max > DIAGRAM_FRETS ? min : 1;
		}
	}
}
