package com.solbevik.lguitar.music.activity.scale;

import static com.solbevik.lguitar.music.activity.chord.ChordScreens.await;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.draw;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.notesOn;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.sent;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.tuner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Scale_MainActivityTest {

	private AppHost host;

	private Activity open() throws Exception {
		host = new AppHost();
		// opened from the main program, which reports no first install
		Activity activity = host.start(host.launchIntent(Scale_MainActivity.class.getName())
				.putExtra("ClickFromParent", "tools"), Duration.ofMillis(500));
		draw(activity);
		return activity;
	}

	/** Picks the key (0 = C) in the row of keys and waits for its first note. */
	private void key(Activity activity, int key) throws Exception {
		int before = notesOn().size();
		((ViewGroup) activity.findViewById(R.id.ScaleView_bottom_linearlayout)).getChildAt(key).performClick();
		await(host, "the key sounds", () -> notesOn().size() > before);
	}

	@Test
	public void theScaleIsListedPlayedAndLitInTheChosenKey() throws Exception {
		Activity activity = open();
		assertTrue(ShadowLog.getLogsForTag("SynthesizerService").toString().contains("program change: channel 0, program 11"));
		assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("C-D-E-F-G-A-B"));

		key(activity, 2);
		assertEquals(50, (int) notesOn().get(notesOn().size() - 1)); // D3, the new key's root
		await(host, "D major listed and lit on the neck", () -> AppHost.texts(activity.getWindow().getDecorView())
				.contains("D-E-F#-G-A-B-C#") && neckShows(new int[]{2, 4, 6, 7, 9, 11, 1}, 2));

		int before = notesOn().size();
		activity.findViewById(R.id.Scale_bt_play).performClick();
		await(host, "the scale played up", () -> notesOn().size() >= before + 8);
		assertEquals(Arrays.asList(50, 52, 54, 55, 57, 59, 61, 62), notesOn().subList(before, before + 8));
	}

	/** Whether the neck lights every fret of the scale's notes, the ones of the sounding note brighter. */
	private static boolean neckShows(int[] scale, int sounding) {
		int[][] current = new int[32][6];
		int[][] next = new int[32][6];
		for (int string = 0; string < 6; string++) {
			for (int fret = 0; fret < 25; fret++) {
				int note = (GDF.tuning[5 - string] + fret) % 12;
				for (int n : scale) {
					next[fret][string] |= n == note ? 1 : 0;
				}
				current[fret][string] = note == sounding ? 1 : 0;
			}
		}
		return sent(current, next);
	}

	@Test
	public void degreeChordsAndTheAccompanimentPlayInTheKey() throws Exception {
		Activity activity = open();
		key(activity, 2);
		draw(activity);
		NoteView notes = (NoteView) activity.findViewById(R.id.Scale_NoteView);
		int noteWidth = (notes.getWidth() - 20) / 7;
		int before = notesOn().size();
		tap(notes, noteWidth + noteWidth / 2f + 10, 15); // 2级
		await(host, "the degree chord", () -> notesOn().size() >= before + 3);
		assertEquals(Arrays.asList(52, 55, 59), notesOn().subList(before, before + 3)); // E minor

		View song = activity.findViewById(R.id.Scale_bt_playSong);
		int started = notesOn().size();
		song.performClick();
		// mode 0 is 1645, five steps a degree: D major five times, then B minor
		await(host, "the accompaniment", () -> notesOn().size() >= started + 18);
		song.performClick();
		await(host, "the accompaniment stopped", () -> !NoteView.PlayingSong);
		assertEquals(Arrays.asList(50, 54, 57), notesOn().subList(started, started + 3));
		assertEquals(Arrays.asList(50, 54, 57), notesOn().subList(started + 12, started + 15));
		assertEquals(Arrays.asList(59, 62, 66), notesOn().subList(started + 15, started + 18));
	}
}
