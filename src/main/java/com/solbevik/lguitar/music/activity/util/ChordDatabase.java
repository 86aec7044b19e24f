package com.solbevik.lguitar.music.activity.util;

import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

/**
 * The chord types the chord selector offers (the semitones above the root that make each), the
 * naming of a chord, and the twelve-semitone scale type P12.
 */
public class ChordDatabase {

	private static final ChordInfo[] DATA = {
			new ChordInfo("M", new int[]{0, 4, 7}, "大三和弦（M）\n\n　　由根音、大三度、纯五度构成，级数 1 3 5，听起来明亮、稳定。"),
			new ChordInfo("7", new int[]{0, 4, 7, 10}, "属七和弦（7）\n\n　　大三和弦加小七度，级数 1 3 5 b7，有强烈的倾向性，常解决到下方五度的和弦。"),
			new ChordInfo("maj7", new int[]{0, 4, 7, 11}, "大七和弦（maj7）\n\n　　大三和弦加大七度，级数 1 3 5 7，柔和而有色彩。"),
			new ChordInfo("6", new int[]{0, 4, 7, 9}, "大六和弦（6）\n\n　　大三和弦加大六度，级数 1 3 5 6。"),
			new ChordInfo("m", new int[]{0, 3, 7}, "小三和弦（m）\n\n　　由根音、小三度、纯五度构成，级数 1 b3 5，听起来柔和、暗淡。"),
			new ChordInfo("m7", new int[]{0, 3, 7, 10}, "小七和弦（m7）\n\n　　小三和弦加小七度，级数 1 b3 5 b7。"),
			new ChordInfo("m/maj7", new int[]{0, 3, 7, 11}, "小大七和弦（m/maj7）\n\n　　小三和弦加大七度，级数 1 b3 5 7。"),
			new ChordInfo("m6", new int[]{0, 3, 7, 9}, "小六和弦（m6）\n\n　　小三和弦加大六度，级数 1 b3 5 6。"),
			new ChordInfo("sus2", new int[]{0, 2, 7}, "挂二和弦（sus2）\n\n　　用大二度代替三度，级数 1 2 5，没有三音，不分大小调色彩。"),
			new ChordInfo("sus4", new int[]{0, 5, 7}, "挂四和弦（sus4）\n\n　　用纯四度代替三度，级数 1 4 5，常解决到同根音的大三和弦。"),
			new ChordInfo("7sus2", new int[]{0, 2, 7, 10}, "七挂二和弦（7sus2）\n\n　　挂二和弦加小七度，级数 1 2 5 b7。"),
			new ChordInfo("7sus4", new int[]{0, 5, 7, 10}, "七挂四和弦（7sus4）\n\n　　挂四和弦加小七度，级数 1 4 5 b7。"),
			new ChordInfo("dim", new int[]{0, 3, 6}, "减三和弦（dim）\n\n　　由根音、小三度、减五度构成，级数 1 b3 b5，紧张、不稳定。"),
			new ChordInfo("dim7", new int[]{0, 3, 6, 9}, "减七和弦（dim7）\n\n　　减三和弦加减七度，级数 1 b3 b5 bb7，四个音两两相隔小三度。"),
			new ChordInfo("aug", new int[]{0, 4, 8}, "增三和弦（aug）\n\n　　由根音、大三度、增五度构成，级数 1 3 #5，两两相隔大三度。"),
			new ChordInfo("5", new int[]{0, 7}, "强力和弦（5）\n\n　　只有根音和纯五度，级数 1 5，没有三音，常用于摇滚的失真音色。")};

	/** The texts of the 9, 11 and 13 extensions, by alteration - 1. */
	public static final String[] Chord9_11_13 = {
			"九和弦（9）\n\n　　在七和弦上再叠一个三度，加入九度音（高八度的2）。",
			"十一和弦（11）\n\n　　在九和弦上再叠一个三度，加入十一度音（高八度的4）。",
			"十三和弦（13）\n\n　　在十一和弦上再叠一个三度，加入十三度音（高八度的6）。"};

	public static ChordInfo get(int index) {
		return DATA[index];
	}

	public static class ChordInfo {
		private final String name;
		private final int[] notes;
		private final String intro;

		ChordInfo(String name, int[] notes, String intro) {
			this.name = name;
			this.notes = notes;
			this.intro = intro;
		}

		public String getName() {
			return name;
		}

		/** Semitones above the root. */
		public int[] getNotes() {
			return notes;
		}

		public String getIntro() {
			return intro;
		}
	}

	/**
	 * Names a chord: root, type (M is left out), extension with "add" and its +/-, altered 5th,
	 * 9th and 11th in brackets, and the bass after a slash when it is not the root, e.g. "C",
	 * "Am7", "G7(5-)/B". Flats are used when sharp is false.
	 */
	public static class ChordNamingConvention {
		private static final String[] FLATS = {"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"};
		private static final String[] SIGNS = {"", "+", "-"};
		private static final String[] EXTENSIONS = {"9", "11", "13"};

		public String createChordName(int tonic, int chordIndex, int alteration, int plusMinus, boolean add, int add5,
				int add9, int add11, int bass, boolean sharp) {
			String[] notes = sharp ? GDF.Note12_En : FLATS;
			String type = chordIndex == 0 ? "" : get(chordIndex).getName();
			if (alteration > 0) {
				String ext = EXTENSIONS[alteration - 1];
				// A seventh chord's 7 gives way to the extension (C9, Cm11); otherwise it is added.
				type = add ? type + "add" + ext : type.contains("7") ? type.replace("7", ext) : type + ext;
			}
			String name = notes[tonic] + type + SIGNS[plusMinus];
			if (add5 > 0)
				name += "(5" + SIGNS[add5] + ")";
			if (add9 > 0)
				name += "(9" + SIGNS[add9] + ")";
			if (add11 > 0)
				name += "(11" + SIGNS[add11] + ")";
			return bass == tonic ? name : name + "/" + notes[bass];
		}
	}

	// 调式
public static class P12 implements Cloneable{
	public String enName;
	public String cnName;
	public int[] note12;

	public P12(String enName, String cnName, int[] note) {
		this.enName = enName;
		this.cnName = cnName;
		this.note12 = note;
	}
	/**
	 * Shares the note12 array of s rather than copying it; clone gives a separate array.
	 */
	public P12(P12 s){
		this.enName = s.enName;
		this.cnName = s.cnName;
		this.note12 = s.note12;
	}
	 public int getNoteCount() {
		
		 int count = 0;
		// Only entries equal to 1 count.
		for (int k = 0; k < note12.length; k++) {
			if (note12[k] == 1) {
				count++;
			}
		}
		return count;
	 }
	@Override
	public P12 clone() throws CloneNotSupportedException {
		P12 ret = (P12)super.clone();
		if(this.cnName != null)
			ret.cnName = new String(this.cnName);
		if(this.enName != null)
			ret.enName = new String(this.enName);
		// Copies indices 0 to 11 only; fewer than 12 entries throws.
		if(this.note12 != null)
			ret.note12 = new int[]{this.note12[0],this.note12[1],this.note12[2],
								this.note12[3],this.note12[4],this.note12[5],
								this.note12[6],this.note12[7],this.note12[8],
								this.note12[9],this.note12[10],this.note12[11]};
		return ret;
	}
	
	
}
}
