package com.solbevik.lguitar.music.activity.util;

import android.os.Handler;

import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Names a fingering. A proposal is a chord of the 16 types, with or without a 9th, 11th or 13th,
 * that holds every note played (the bass may lie outside it) and misses none but its 5th. Exact
 * chords come first, then the ones with the root in the bass, then the simpler ones.
 */
public class ChordRecognizer {
	public static final int SEARCHBY_CHORDTAB_DONE = 2;
	private static final int MAX_PROPOSALS = 10;

	/** Each int[9]: tonic, chord, alteration, plusMinus, bass, add (1 = true), 5th, 9th, 11th. */
	private List<int[]> proposalParameters = new ArrayList<int[]>();
	private List<String> proposalList = new ArrayList<String>();

	/**
	 * Works on a copy of the frets on a worker thread, then sends SEARCHBY_CHORDTAB_DONE to the
	 * handler; with setName the chord takes the first name. The fingering is not redecorated.
	 */
	public void recognize(final TGChordImpl1 chord, boolean redecorate, final boolean setName, final Handler handler) {
		final int[] frets = chord.getStrings().clone();
		new Thread() {
			@Override
			public void run() {
				List<int[]> params = propose(frets, GDF.tuning);
				List<String> names = new ArrayList<String>();
				for (int[] p : params) {
					names.add(new ChordDatabase.ChordNamingConvention().createChordName(p[0], p[1], p[2], p[3],
							p[5] == 1, p[6], p[7], p[8], p[4], true));
				}
				proposalParameters = params;
				proposalList = names;
				if (setName && !names.isEmpty()) {
					chord.setName(names.get(0));
				}
				handler.sendEmptyMessage(SEARCHBY_CHORDTAB_DONE);
			}
		}.start();
	}

	public List<int[]> getproposalParameters() {
		return proposalParameters;
	}

	public List<String> getProposalList() {
		return proposalList;
	}

	/** frets by string, the highest string first; tuning from the lowest string up. */
	static List<int[]> propose(int[] frets, int[] tuning) {
		boolean[] played = new boolean[12];
		int bass = -1;
		for (int i = 0; i < frets.length; i++) {
			if (frets[i] >= 0) {
				bass = (tuning[frets.length - 1 - i] + frets[i]) % 12;
				played[bass] = true;
			}
		}
		// Each candidate is a proposal followed by its score.
		List<int[]> found = new ArrayList<int[]>();
		for (int tonic = 0; tonic < 12 && bass >= 0; tonic++) {
			for (int type = 0; type < 16; type++) {
				for (int alteration = 0; alteration <= 3; alteration++) {
					for (int add = 0; add <= (alteration > 0 ? 1 : 0); add++) {
						boolean[] chord = new boolean[12];
						for (int note : ChordCreatorUtil.getChordNotes(type, alteration, 0, add == 1, 0, 0, 0)) {
							chord[(tonic + note) % 12] = true;
						}
						int score = (chord[bass] ? 0 : 20) + (bass == tonic ? 0 : 10) + alteration * 3 + add;
						for (int pc = 0; pc < 12; pc++) {
							if (played[pc] && !chord[pc] && pc != bass
									|| chord[pc] && !played[pc] && pc != (tonic + 7) % 12) {
								score = -1;
								break;
							}
							if (chord[pc] && !played[pc]) {
								score += 100;
							}
						}
						if (score >= 0) {
							found.add(new int[]{tonic, type, alteration, 0, bass, add, 0, 0, 0, score});
						}
					}
				}
			}
		}
		Collections.sort(found, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return a[9] - b[9];
			}
		});
		List<int[]> proposals = new ArrayList<int[]>();
		for (int[] candidate : found.subList(0, Math.min(MAX_PROPOSALS, found.size()))) {
			proposals.add(Arrays.copyOf(candidate, 9));
		}
		return proposals;
	}
}
