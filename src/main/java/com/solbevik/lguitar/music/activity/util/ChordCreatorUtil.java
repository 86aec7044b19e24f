package com.solbevik.lguitar.music.activity.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the fingerings of a chord. A fingering lies within four frets (open strings besides),
 * sounds only the chord's notes with the bass on its lowest string, plays at least four
 * neighbouring strings and needs at most four fingers (a barre on its lowest fret is one).
 */
public class ChordCreatorUtil {
	public static final int SEARCHBY_CHORDSELECTOR_DONE = 1;
	private static final int SPAN = 4, MIN_STRINGS = 4, MAX_FINGERS = 4, MAX_CHORDS = 12, MAX_POSITION = 12;
	/** Semitones above the root of the 9th, 11th and 13th. */
	private static final int[] EXTENSIONS = {14, 17, 21};
	/** Left out in this order, when no fingering holds every note: the 5th, the 11th, the 9th. */
	private static final int[] OMITTABLE = {7, 17, 14};

	/** The last request; add is 1 for true. */
	public static int chordTonic, chordIndex, alteration, add5, add9, add11, plusMinus, bassTonic, add;

	private static List<TGChordImpl1> chordList = new ArrayList<TGChordImpl1>();

	/**
	 * tuning runs from the lowest string up. Builds the named fingerings on a worker thread, keeps
	 * them for getChordList, then sends SEARCHBY_CHORDSELECTOR_DONE to the handler.
	 */
	public static void getChords_thread(final int[] tuning, final int chordIndex, final int alteration,
			final int plusMinus, final boolean add, final int add5, final int add9, final int add11,
			final int bassTonic, final int chordTonic, final boolean sharp, final Handler handler) {
		ChordCreatorUtil.chordTonic = chordTonic;
		ChordCreatorUtil.chordIndex = chordIndex;
		ChordCreatorUtil.alteration = alteration;
		ChordCreatorUtil.plusMinus = plusMinus;
		ChordCreatorUtil.add = add ? 1 : 0;
		ChordCreatorUtil.add5 = add5;
		ChordCreatorUtil.add9 = add9;
		ChordCreatorUtil.add11 = add11;
		ChordCreatorUtil.bassTonic = bassTonic;
		new Thread() {
			@Override
			public void run() {
				chordList = getChords(tuning, chordIndex, alteration, plusMinus, add, add5, add9, add11, bassTonic,
						chordTonic, sharp);
				handler.sendEmptyMessage(SEARCHBY_CHORDSELECTOR_DONE);
			}
		}.start();
	}

	public static List<TGChordImpl1> getChordList() {
		return chordList;
	}

	/**
	 * The semitones above the root. An extension without add brings the lower extensions and a
	 * minor 7th (when the chord has no 6th or 7th); plus/minus raises or lowers the extension, or
	 * the 5th when there is none. The modifier values are 1 for + and 2 for -.
	 */
	public static List<Integer> getChordNotes(int chordIndex, int alteration, int plusMinus, boolean add, int add5,
			int add9, int add11) {
		List<Integer> notes = new ArrayList<Integer>();
		for (int note : ChordDatabase.get(chordIndex).getNotes()) {
			notes.add(note);
		}
		if (alteration > 0) {
			if (!add) {
				if (!notes.contains(9) && !notes.contains(10) && !notes.contains(11)) {
					notes.add(10);
				}
				for (int i = 0; i < alteration - 1; i++) {
					notes.add(EXTENSIONS[i]);
				}
			}
			notes.add(EXTENSIONS[alteration - 1] + sign(plusMinus));
		} else if (plusMinus > 0) {
			alterFifth(notes, plusMinus);
		}
		if (add5 > 0) {
			alterFifth(notes, add5);
		}
		if (add9 > 0) {
			notes.add(EXTENSIONS[0] + sign(add9));
		}
		if (add11 > 0) {
			notes.add(EXTENSIONS[1] + sign(add11));
		}
		return notes;
	}

	private static int sign(int modifier) {
		return modifier == 1 ? 1 : modifier == 2 ? -1 : 0;
	}

	private static void alterFifth(List<Integer> notes, int modifier) {
		notes.remove((Integer) 7);
		notes.add(7 + sign(modifier));
	}

	static List<TGChordImpl1> getChords(int[] tuning, int chordIndex, int alteration, int plusMinus, boolean add,
			int add5, int add9, int add11, int bassTonic, int chordTonic, boolean sharp) {
		List<Integer> notes = getChordNotes(chordIndex, alteration, plusMinus, add, add5, add9, add11);
		boolean[] allowed = new boolean[12];
		for (int note : notes) {
			allowed[(chordTonic + note) % 12] = true;
		}
		allowed[bassTonic] = true;
		List<int[]> found = new ArrayList<int[]>();
		for (int omit = 0; found.isEmpty() && omit <= OMITTABLE.length; omit++) {
			Set<Integer> required = new HashSet<Integer>();
			required.add(bassTonic);
			for (int note : notes) {
				if (!omitted(note, omit)) {
					required.add((chordTonic + note) % 12);
				}
			}
			Set<String> seen = new HashSet<String>();
			for (int start = 1; start <= MAX_POSITION; start++) {
				search(tuning, allowed, required, bassTonic, start, new int[tuning.length], 0, found, seen);
			}
		}
		Collections.sort(found, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return score(a) - score(b);
			}
		});
		String name = new ChordDatabase.ChordNamingConvention().createChordName(chordTonic, chordIndex, alteration,
				plusMinus, add, add5, add9, add11, bassTonic, sharp);
		List<TGChordImpl1> chords = new ArrayList<TGChordImpl1>();
		for (int[] frets : found.subList(0, Math.min(MAX_CHORDS, found.size()))) {
			TGChordImpl1 chord = new TGChordImpl1(frets.length);
			for (int s = 0; s < frets.length; s++) {
				chord.addFretValue(frets.length - 1 - s, frets[s]);
			}
			chord.setName(name);
			chords.add(chord);
		}
		return chords;
	}

	/** Whether the note is among the first omit of OMITTABLE. */
	private static boolean omitted(int note, int omit) {
		for (int i = 0; i < omit; i++) {
			if (OMITTABLE[i] == note) {
				return true;
			}
		}
		return false;
	}

	/** Tries every fret of string s and up: muted, open, or within the window from start. */
	private static void search(int[] tuning, boolean[] allowed, Set<Integer> required, int bass, int start,
			int[] frets, int s, List<int[]> found, Set<String> seen) {
		if (s == tuning.length) {
			if (playable(tuning, frets, required, bass) && seen.add(Arrays.toString(frets))) {
				found.add(frets.clone());
			}
			return;
		}
		for (int fret = -1; fret < start + SPAN; fret++) {
			if (fret == -1 || (fret == 0 || fret >= start) && allowed[(tuning[s] + fret) % 12]) {
				frets[s] = fret;
				search(tuning, allowed, required, bass, start, frets, s + 1, found, seen);
			}
		}
	}

	private static boolean playable(int[] tuning, int[] frets, Set<Integer> required, int bass) {
		int low = 0, high = frets.length - 1;
		while (low < frets.length && frets[low] < 0) {
			low++;
		}
		while (high > low && frets[high] < 0) {
			high--;
		}
		if (high - low + 1 < MIN_STRINGS || (tuning[low] + frets[low]) % 12 != bass) {
			return false;
		}
		Set<Integer> sounding = new HashSet<Integer>();
		for (int s = low; s <= high; s++) {
			if (frets[s] < 0) {
				return false;
			}
			sounding.add((tuning[s] + frets[s]) % 12);
		}
		return sounding.containsAll(required) && measure(frets)[1] <= MAX_FINGERS;
	}

	/** Lower is easier: few fingers, many strings, a low position, a short reach. */
	private static int score(int[] frets) {
		int[] m = measure(frets);
		return (m[1] - m[0] + m[2] + m[3]) * 2;
	}

	/**
	 * {sounding strings, fingers, lowest fretted fret or 0, frets from the lowest to the highest
	 * fretted}. Without open strings, one finger bars the lowest fret.
	 */
	private static int[] measure(int[] frets) {
		int strings = 0, open = 0, fretted = 0, min = Integer.MAX_VALUE, max = 0, onMin = 0;
		for (int fret : frets) {
			if (fret >= 0) {
				strings++;
			}
			if (fret == 0) {
				open++;
			}
			if (fret > 0) {
				fretted++;
				max = Math.max(max, fret);
				if (fret < min) {
					min = fret;
					onMin = 0;
				}
				if (fret == min) {
					onMin++;
				}
			}
		}
		int barred = open == 0 ? Math.max(onMin - 1, 0) : 0;
		return fretted == 0 ? new int[]{strings, 0, 0, 0} : new int[]{strings, fretted - barred, min, max - min};
	}
}
