package com.solbevik.lguitar.music.activity.util;

import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

import java.util.ArrayList;
import java.util.List;

/**
 * The scales, each as the semitones above its root that belong to it (1) or not (0). Data[0] is
 * the major scale.
 */
public class ScaleDataBase {

	public static final ChordDatabase.P12[] Data = {
			new ChordDatabase.P12("Major", "大调音阶", new int[]{1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1}),
			new ChordDatabase.P12("Natural Minor", "自然小调音阶", new int[]{1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 1, 0}),
			new ChordDatabase.P12("Harmonic Minor", "和声小调音阶", new int[]{1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 0, 1}),
			new ChordDatabase.P12("Melodic Minor", "旋律小调音阶", new int[]{1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1}),
			new ChordDatabase.P12("Major Pentatonic", "大调五声音阶", new int[]{1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0}),
			new ChordDatabase.P12("Minor Pentatonic", "小调五声音阶", new int[]{1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 0}),
			new ChordDatabase.P12("Blues", "布鲁斯音阶", new int[]{1, 0, 0, 1, 0, 1, 1, 1, 0, 0, 1, 0}),
			new ChordDatabase.P12("Dorian", "多利亚调式", new int[]{1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 1, 0}),
			new ChordDatabase.P12("Phrygian", "弗里几亚调式", new int[]{1, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0}),
			new ChordDatabase.P12("Lydian", "利底亚调式", new int[]{1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1}),
			new ChordDatabase.P12("Mixolydian", "混合利底亚调式", new int[]{1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 1, 0}),
			new ChordDatabase.P12("Locrian", "洛克里亚调式", new int[]{1, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0})};

	/** The names of the scale's notes from the key's root up, e.g. D major gives D E F# G A B C#. */
	public List<String> getMusicScaleNotes(ChordDatabase.P12 scale, int key) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			if (scale.note12[i] == 1) {
				names.add(GDF.Note12_En[(i + key) % 12]);
			}
		}
		return names;
	}
}
