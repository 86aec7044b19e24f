package lib.tan8.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import com.evtania.util.SPUtil;

import lib.tan8.global.TanApplication;

/**
 * Paths, instrument type and URLs shared by the lib and the app.
 */
public class CommonConstant {

	/** 1 turns on Xiaomi's automatic URL statistics. */
	public static final int MI_NET_LISTEN = 0;

	/* ---- instrument type ---- */
	public static final String TYPE_PIANO = "piano";
	public static final String TYPE_GUITAR = "guitar";
	public static final String TYPE_UKELILI = "ukulele";
	/** Int types are indexes into TYPES: piano 0, guitar 1, ukulele 2. */
	public static final int TYPE_UKELILI_INT = 2;
	private static final List<String> TYPES = Arrays.asList(TYPE_PIANO, TYPE_GUITAR, TYPE_UKELILI);

	/** In memory; callers that want it kept store it under SP "music_type" themselves. */
	private static String sMusicType;

	/** The current instrument: the last one set, else SP "music_type", else guitar. */
	public static String getMusicType() {
		if (sMusicType == null) {
			sMusicType = SPUtil.getString("music_type", TYPE_GUITAR);
		}
		return sMusicType;
	}

	public static void setMusicType(String musicType) {
		sMusicType = musicType;
	}

	/** 0-based int type to its string, e.g. 2 gives TYPE_UKELILI. */
	public static String getMusicStringTypeFromInt(int type) {
		return TYPES.get(type);
	}

	/** String type to its 0-based int type; -1 for an unknown one. */
	public static int getIntTypeFromString(String type) {
		return TYPES.indexOf(type);
	}

	public static int getCurrentIntType() {
		return getIntTypeFromString(getMusicType());
	}

	public static int getMusicTypeNew() {
		return getCurrentIntType();
	}

	public static boolean isCurrentPiano() {
		return TYPE_PIANO.equals(getMusicType());
	}

	public static boolean isCurrentGuitar() {
		return TYPE_GUITAR.equals(getMusicType());
	}

	public static boolean isCurrentUkelili() {
		return TYPE_UKELILI.equals(getMusicType());
	}

	/* ---- files ---- */
	/** Root of the downloaded sheets, in the app's files dir. */
	public static final String GUITAR_DIR_TEMP = TanApplication.getContext().getFilesDir().getPath() + "/music/";
	/** Prefix of a downloaded guitar sheet's folder; the music id follows. */
	public static final String GUITAR_DIR_GUITAR = GUITAR_DIR_TEMP + "guitar/";
	/** Decoded MIDI of the sheet being played, in the disk cache. */
	public static final String MIDI_NAME_ORI2 = "ori2.mid";
	/** MIDI written for playback, in the disk cache. */
	public static final String GUITAR_FILENAME_TEMP = "guitar_temp.mid";

	/** The app's cache dir: HTTP cache, config cache, log file. */
	public static File getCacheDir() {
		return TanApplication.getContext().getCacheDir();
	}

	public static String getCachePath() {
		return getCacheDir().getPath();
	}

	/* ---- URLs ---- */
	/** Format with the music id. */
	public static String getGT_MUSIC_CONTENT() {
		return "http://music.example.invalid/codeindex.php?c=music&m=content&id=%s";
	}

	/** Format with 0 for piano, 1 for the other instruments. */
	public static final String GET_TOOL_TEARCH_URL = "http://tools.example.invalid/codeindex.php?c=tool&m=teach&type=%d";
}
