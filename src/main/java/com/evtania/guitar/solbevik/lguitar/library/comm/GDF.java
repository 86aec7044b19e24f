package com.evtania.guitar.solbevik.lguitar.library.comm;

/**
 * Note-name and tuning tables. Note tables are indexed by pitch class (MIDI key % 12, 0 = C);
 * tunings hold MIDI keys from the lowest-numbered column (string 6, or ukulele string 4) on.
 */
public class GDF {

	/** 音名 */
	public static final String[] Note12_En = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

	/** 音名，乌克丽丽指板上用 */
	public static final String[] Note12_En_Simply = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

	/** 简谱唱名，C 调 */
	public static final String[] Note12_Num = {"1", "#1", "2", "#2", "3", "4", "#4", "5", "#5", "6", "#6", "7"};

	/** 吉他标准调弦 E2 A2 D3 G3 B3 E4，6 弦到 1 弦 */
	public static final int[] tuning = {40, 45, 50, 55, 59, 64};

	/** 乌克丽丽 G4 C4 E4 A4，4 弦到 1 弦 */
	public static final int[] tuning_ukelili = {67, 60, 64, 69};
}
