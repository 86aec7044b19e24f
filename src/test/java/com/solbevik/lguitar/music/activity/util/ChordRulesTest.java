/*
 * Checks the chord tools against music theory. Generated voicings must sound their chord's pitch
 * classes over the right bass, and note lists and names must follow the modifiers. A fingering
 * must be named by the chord it holds, scales must follow the key, and a diagram must pick its
 * first fret. Fret arrays list the 1st string first and use -1 for a muted string; the helpers
 * turn them into pitch classes, with 0 as C, through GDF.tuning.
 */
package com.solbevik.lguitar.music.activity.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChordRulesTest {

	private static final ChordDatabase.ChordNamingConvention NAMING = new ChordDatabase.ChordNamingConvention();

	/** Frets by string, the 1st string first. */
	private static int[] frets(TGChordImpl1 chord) {
		return chord.getStrings();
	}

	/** The pitch classes a fingering sounds, and its lowest one at index 12. */
	private static Set<Integer> sounding(int[] frets) {
		Set<Integer> notes = new HashSet<>();
		for (int i = 0; i < frets.length; i++) {
			if (frets[i] >= 0) {
				// frets runs from the 1st string while GDF.tuning runs the other way, so the last
				// fret entry pairs with tuning[0].
				notes.add((GDF.tuning[frets.length - 1 - i] + frets[i]) % 12);
			}
		}
		return notes;
	}

	private static int bass(int[] frets) {
		// Walks from the last entry, the lowest string, to the first one that sounds; -1 when
		// every string is muted.
		for (int i = frets.length - 1; i >= 0; i--) {
			if (frets[i] >= 0) {
				return (GDF.tuning[frets.length - 1 - i] + frets[i]) % 12;
			}
		}
		return -1;
	}

	@Test
	public void cMajorVoicingsStartWithTheOpenChordAndSoundOnlyItsNotes() {
		List<TGChordImpl1> chords = ChordCreatorUtil.getChords(GDF.tuning, 0, 0, 0, false, 0, 0, 0, 0, 0, true);
		assertTrue(chords.size() > 3);
		// The open C shape x32010, written 1st string first.
		assertArrayEquals(new int[]{0, 1, 0, 2, 3, -1}, frets(chords.get(0)));
		for (TGChordImpl1 chord : chords) {
			String shape = Arrays.toString(frets(chord));
			assertEquals(shape, new HashSet<>(Arrays.asList(0, 4, 7)), sounding(frets(chord)));
			assertEquals(shape, 0, bass(frets(chord)));
			assertEquals("C", chord.getName());
			// Spans fretted notes only, leaving out open and muted strings: frets 3, 2, 1 give 3 -
			// 1 = 2, within the limit of 3.
			int min = 99, max = 0;
			for (int fret : frets(chord)) {
				if (fret > 0) {
					min = Math.min(min, fret);
					max = Math.max(max, fret);
				}
			}
			assertTrue(shape, max - min < 4);
		}
	}

	@Test
	public void theBassGoesOnTheLowestStringAndAFifthIsLeftOutOnlyWhenNothingElseFits() {
		// G7 over B: B in the bass, all of G B D F
		for (TGChordImpl1 chord : ChordCreatorUtil.getChords(GDF.tuning, 1, 0, 0, false, 0, 0, 0, 11, 7, true)) {
			assertEquals(11, bass(frets(chord)));
			assertEquals(new HashSet<>(Arrays.asList(7, 11, 2, 5)), sounding(frets(chord)));
			assertEquals("G7/B", chord.getName());
		}
		// C13 (C E G Bb D F A) cannot be fingered whole: the 5th, 11th and 9th give way
		List<TGChordImpl1> c13 = ChordCreatorUtil.getChords(GDF.tuning, 0, 3, 0, false, 0, 0, 0, 0, 0, true);
		assertFalse(c13.isEmpty());
		for (TGChordImpl1 chord : c13) {
			// Root, 3rd, flat 7th and 13th (0, 4, 10, 9) must stay in every voicing.
			assertTrue(sounding(frets(chord)).containsAll(Arrays.asList(0, 4, 10, 9)));
			assertEquals("C13", chord.getName());
		}
	}

	@Test
	public void theModifiersChangeTheNotesAndTheName() {
		// Notes are semitones above the root, so 14 is a 9th (12 + 2), 6 a flat 5th and 15 a sharp
		// 9th.
		assertEquals(Arrays.asList(0, 4, 7, 14), ChordCreatorUtil.getChordNotes(0, 1, 0, true, 0, 0, 0));
		assertEquals(Arrays.asList(0, 3, 7, 10, 14), ChordCreatorUtil.getChordNotes(4, 1, 0, false, 0, 0, 0));
		assertEquals(Arrays.asList(0, 4, 10, 6, 15), ChordCreatorUtil.getChordNotes(1, 0, 0, false, 2, 1, 0));
		assertEquals("Cadd9", NAMING.createChordName(0, 0, 1, 0, true, 0, 0, 0, 0, true));
		assertEquals("Am9", NAMING.createChordName(9, 4, 1, 0, false, 0, 0, 0, 9, true));
		assertEquals("Bbmaj11+", NAMING.createChordName(10, 2, 2, 1, false, 0, 0, 0, 10, false));
		assertEquals("D7(5-)(9+)/F#", NAMING.createChordName(2, 1, 0, 0, false, 2, 1, 0, 6, true));
	}

	@Test
	public void aFingeringIsNamedByTheChordItHoldsTheExactOneFirst() {
		assertEquals("C", name(new int[]{0, 1, 0, 2, 3, -1}));
		assertEquals("Am7", name(new int[]{0, 1, 0, 2, 0, -1}));
		assertEquals("G7/B", name(new int[]{1, 0, 0, 0, 2, -1}));
		// E and B only: E5, the 5th may be missing from none but a power chord's name
		assertEquals("E5", name(new int[]{-1, -1, -1, 2, 2, 0}));
		// a C major triad missing its 5th is still C
		assertEquals("C", name(new int[]{0, 1, -1, 2, 3, -1}));
		// With all six strings muted there is nothing to name.
		assertTrue(ChordRecognizer.propose(new int[]{-1, -1, -1, -1, -1, -1}, GDF.tuning).isEmpty());
		// C C# D: no chord holds them
		assertTrue(ChordRecognizer.propose(new int[]{-1, -1, -1, 0, 4, 3}, GDF.tuning).isEmpty());
	}

	private static String name(int[] frets) {
		int[] p = ChordRecognizer.propose(frets, GDF.tuning).get(0);
		// Moves the proposal's fields into createChordName's order: p[5] == 1 becomes its boolean
		// and p[4] goes ninth.
		return NAMING.createChordName(p[0], p[1], p[2], p[3], p[5] == 1, p[6], p[7], p[8], p[4], true);
	}

	@Test
	public void scaleNotesFollowTheKey() {
		ScaleDataBase scales = new ScaleDataBase();
		// Key numbers are pitch classes: 0 is C, 2 is D with its F# and C#, and 9 is A.
		assertEquals(Arrays.asList("C", "D", "E", "F", "G", "A", "B"), scales.getMusicScaleNotes(ScaleDataBase.Data[0], 0));
		assertEquals(Arrays.asList("D", "E", "F#", "G", "A", "B", "C#"), scales.getMusicScaleNotes(ScaleDataBase.Data[0], 2));
		assertEquals(Arrays.asList("A", "C", "D", "E", "G"), scales.getMusicScaleNotes(ScaleDataBase.Data[5], 9));
	}

	@Test
	public void aDiagramStartsAtFretOneUnlessItsFretsReachPastTheFifth() {
		TGChordImpl1 open = new TGChordImpl1(6);
		open.addFretValue(4, 3);
		open.update(null);
		// A single fret 3 stays within the first five, so the diagram starts at 1.
		assertEquals(1, open.getFirstFret());
		TGChordImpl1 high = new TGChordImpl1(6);
		high.addFretValue(5, 8);
		high.addFretValue(3, 10);
		high.update(null);
		// Frets 8 and 10 reach past the fifth, so the diagram starts at the lowest of them, 8.
		assertEquals(8, high.getFirstFret());
	}
}
