package com.evtania.play.guitar;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evtania.entity.DBMusicData;
import com.evtania.entity.GpadEntity;
import com.evtania.util.FileUtil;
import com.evtania.util.TimeSignatureConvertor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;

/**
 * A made-up song, put where the download leaves its files and where decodeDataAndGenOrignal puts
 * the decoded song (the decryption itself needs the native keys): 16 quarter beats at 120 bpm in 4/4,
 * two tracks (guitar patch 25 on channel 0, piano on channel 1), each on two 720x1000 pages, 8 beats a
 * page in two rows of four.
 */
public class PlaySong {
	public static final String ID = "7001";
	public static final int BEATS = 16;
	public static final int TPQ = 480;
	/** Player duration of the song in ms at 120 bpm. */
	public static final int DURATION = 8000;

	/** Light of beat i on track t: string i % 6, fret (i % 5) + 1 + t. */
	public static int string(int i) {
		return i % 6;
	}

	public static int fret(int track, int i) {
		return i % 5 + 1 + track;
	}

	public static int note(int track, int i) {
		return 52 + i + track * 12;
	}

	public static int rectX(int i) {
		return 40 + (i % 4) * 160;
	}

	public static int rectY(int i) {
		return 100 + (i % 8) / 4 * 400;
	}

	static String beat(int track, int i) {
		int x = rectX(i), y = rectY(i);
		return i + "," + (i / 8) + "," + (i * TPQ) + "," + TPQ + "," + x + "," + y + ",120,300," + x + "," + y
				+ ",120,300," + note(track, i) + "|" + string(i) + "|" + fret(track, i);
	}

	static String track(int t, int patch, int capo) {
		StringBuilder beats = new StringBuilder();
		for (int i = 0; i < BEATS; i++) {
			beats.append(i == 0 ? "" : ",").append('"').append(beat(t, i)).append('"');
		}
		return "{\"track_index\":" + t + ",\"is_drum\":false,\"patch\":" + patch + ",\"channel\":" + t + ",\"capo\":" + capo
				+ ",\"track_name\":\"t" + t + "\",\"beat_count\":" + BEATS + ",\"page_count\":2,\"is_harmony\":0,\"beats\":["
				+ beats + "]}";
	}

	public static String gpad(int capo1) {
		return "{\"ticks_per_quarter\":" + TPQ + ",\"total_ticks\":" + (BEATS * TPQ) + ",\"page_width\":720,\"page_height\":1000,"
				+ "\"track_count\":2,\"tempo_list\":[{\"tick\":0,\"tempo\":120}],"
				+ "\"time_signature_list\":[{\"tick\":0,\"numerator\":4,\"denominator\":4}],\"track_data\":["
				+ track(0, 25, 0) + "," + track(1, 0, capo1) + "]}";
	}

	/** Standard MIDI file: conductor track (tempo 120, 4/4) and one track per score track. */
	public static byte[] midi() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 3, TPQ >> 8, TPQ & 0xFF);
		chunk(out, bytes(0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20, 0, 0xFF, 0x58, 4, 4, 2, 24, 8, 0, 0xFF, 0x2F, 0));
		for (int t = 0; t < 2; t++) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			write(body, 0, 0xC0 | t, t == 0 ? 25 : 0);
			for (int i = 0; i < BEATS; i++) {
				write(body, 0, 0x90 | t, note(t, i), 100, 0x83, 0x60, 0x80 | t, note(t, i), 0);
			}
			write(body, 0, 0xFF, 0x2F, 0);
			chunk(out, body.toByteArray());
		}
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, byte[] body) {
		int n = body.length;
		write(out, 'M', 'T', 'r', 'k', n >> 24, n >> 16 & 0xFF, n >> 8 & 0xFF, n & 0xFF);
		out.write(body, 0, n);
	}

	private static byte[] bytes(int... v) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, v);
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, int... v) {
		for (int b : v) {
			out.write(b);
		}
	}

	private static void writeFile(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(data);
		}
	}

	private static byte[] page(int color) {
		Bitmap bitmap = Bitmap.createBitmap(72, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The song's folder as the download leaves it: gpad, mid and page images named group_order. */
	public static File dir() {
		return new File(CommonConstant.GUITAR_DIR_GUITAR + ID);
	}

	public static DBMusicData install(String title) throws Exception {
		return install(title, 0);
	}

	/** Puts the song in place, decoded, as GuitarPlayActivity expects it; capo1 is track 1's capo. */
	public static DBMusicData install(String title, int capo1) throws Exception {
		File dir = dir();
		FileUtil.deleteAllFiles(dir);
		writeFile(new File(dir, "song.gpad"), gpad(capo1).getBytes("UTF-8"));
		writeFile(new File(dir, "song.mid"), midi());
		int[] colors = { Color.YELLOW, Color.CYAN };
		for (int g = 1; g <= 2; g++) {
			for (int p = 0; p < 2; p++) {
				writeFile(new File(dir, g + "_" + p + ".image" + (1000 + p)), page(colors[p]));
			}
		}
		// What decodeDataAndGenOrignal does, with the files already plain.
		Method getMessage = GuitarPlayControl.class.getDeclaredMethod("getMessage", String.class);
		getMessage.setAccessible(true);
		getMessage.invoke(null, ID);
		GuitarPlayControl.getInstance().setCurrentTractIndex(0);
		GpadEntity entity = VolleyUtil.strToObjByGson(GpadEntity.class, gpad(capo1));
		TimeSignatureConvertor.build(entity.getTime_signature_list(), entity.getTicks_per_quarter());
		TimeSignatureConvertor.build2((int) entity.getTotal_ticks());
		set("gpadEntity", entity);
		String midPath = FileUtil.getDiskCacheDir() + "/" + CommonConstant.MIDI_NAME_ORI2;
		writeFile(new File(midPath), midi());
		set("midPath", midPath);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playingMidi().getPath()),
				new ShadowMediaPlayer.MediaInfo(DURATION, 0));

		DBMusicData music = new DBMusicData();
		music.setId(ID);
		music.setTitle(title);
		return music;
	}

	/** The MIDI the player plays. */
	public static File playingMidi() {
		return new File(FileUtil.getDiskCacheDir() + "/" + CommonConstant.GUITAR_FILENAME_TEMP);
	}

	private static void set(String name, Object value) throws Exception {
		Field field = GuitarPlayControl.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
