/*
 * Opens the chord dictionary screen in each mode through the type extra: 0 with the chord
 * selector, 1 with the fingering board, 2 with the listening view. Each test checks the voicings
 * ChordCreatorUtil builds and the names ChordListView draws. Every test calls open first, which
 * sets the host and list fields that the await conditions read. Voicings run from the high E
 * string at index 0 to the low E at index 5, with -1 for a string not played.
 */
package com.evtania.guitar.ui.activity;

import static com.solbevik.lguitar.music.activity.chord.ChordScreens.await;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.draw;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.drawnTexts;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.lit;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.notesOn;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.tap;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.tapDiagram;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.AudioRecord;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.tuner.AppHost;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabSelectorView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuiToolChordDictionaryActivityTest {

	private AppHost host;
	private ChordListView list;

	/**
	 * Starts a fresh host each time and calls draw on the screen before tests measure or tap its
	 * views.
	 */
	private Activity open(int type) throws Exception {
		host = new AppHost();
		Activity activity = host.start(host.launchIntent(GuiToolChordDictionaryActivity.class.getName())
				.putExtra("type", type), Duration.ofMillis(500));
		draw(activity);
		list = (ChordListView) activity.findViewById(R.id.chordListView);
		return activity;
	}

	private static int[] firstVoicing() {
		return ChordCreatorUtil.getChordList().get(0).getStrings();
	}

	/**
	 * Removes the microphone source after every test, so a later test's recorder does not hear the
	 * chord.
	 */
	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void theChosenChordsVoicingsAreDrawnCMajorFirst() throws Exception {
		Activity activity = open(0);
		await(host, "C on opening", () -> drawnTexts(list).contains("C"));
		// C as x32010: index 0 is the open high E, index 5 the muted low E.
		assertArrayEquals(new int[]{0, 1, 0, 2, 3, -1}, firstVoicing());

		ChordSelectorView selector = (ChordSelectorView) activity.findViewById(R.id.chord_ChordSelectorView);
		// The selector is split into three equal columns, with the roots in twelve rows of the
		// first, so 7.5 twelfths of the height is the middle of row 7.
		float column = selector.getWidth() / 3f;
		tap(selector, column / 2, selector.getHeight() / 12f * 7.5f); // root G
		await(host, "G", () -> drawnTexts(list).contains("G"));
		// The type is tapped in the middle column, at the middle of row 4 of sixteen.
		tap(selector, column * 1.5f, selector.getHeight() / 16f * 4.5f); // type m
		await(host, "Gm", () -> drawnTexts(list).contains("Gm") && "Gm".equals(ChordCreatorUtil.getChordList().get(0).getName()));
		for (TGChordImpl1 chord : ChordCreatorUtil.getChordList()) {
			// the lowest string sounds G
			int[] frets = chord.getStrings();
			// Finds the index of the lowest string that sounds; the loop expects at least one
			// played string, or the index goes below 0 and throws.
			int low = frets.length - 1;
			while (frets[low] < 0) {
				low--;
			}
			// Open pitches run from low E 40 to high E 64, hence 5 - low; a G on the low E at fret
			// 3 gives (40 + 3) % 12 = 7.
			assertEquals(Arrays.toString(frets), 7, (new int[]{40, 45, 50, 55, 59, 64}[5 - low] + frets[low]) % 12);
		}
	}

	@Test
	public void aTappedFingeringIsNamedAndItsVoicingsShown() throws Exception {
		Activity activity = open(1);
		View remind = activity.findViewById(R.id.lblRemind);
		assertEquals(View.VISIBLE, remind.getVisibility());
		TabSelectorView frets = (TabSelectorView) activity.findViewById(R.id.chord_TabSelector);
		// x32010: screen column 0 is the low E string, row 0 the open strings
		int[][] taps = {{1, 3}, {2, 2}, {3, 0}, {4, 1}, {5, 0}};
		for (int[] t : taps) {
			tapFret(frets, t[0], t[1]);
		}
		await(host, "named C", () -> drawnTexts(list).contains("C") && ChordCreatorUtil.chordTonic == 0
				&& ChordCreatorUtil.chordIndex == 0);
		// MIDI notes of the fingering, low to high: A string 45 + 3 = 48, D 50 + 2 = 52, G 55, B
		// 59 + 1 = 60, high E 64.
		assertEquals(Arrays.asList(48, 52, 55, 60, 64), notesOn());
		assertArrayEquals(new int[]{0, 1, 0, 2, 3, -1}, firstVoicing());
		await(host, "reminder hidden", () -> remind.getVisibility() == View.GONE);

		activity.findViewById(R.id.lblReduction).performClick();
		await(host, "board cleared", () -> remind.getVisibility() == View.VISIBLE);
	}

	/** A tap on the fret of a screen column of the fingering board, where the board draws it. */
	private static void tapFret(TabSelectorView view, int column, int fret) {
		int width = windowsHW.getWidth();
		int pinHeight = width / 7;
		int paddingTop = (int) (pinHeight * 0.6);
		int paddingLeft = (int) (pinHeight * 0.4);
		float pinWidth = (width * 0.5f - paddingLeft - (int) (width * 0.04)) / 5;
		tap(view, paddingLeft + pinWidth * column,
				fret == 0 ? (float) (paddingTop / 1.7) : pinHeight * fret + paddingTop - pinHeight / 2);
	}

	@Test
	public void aChordHeardIsNamedAndItsVoicingsShown() throws Exception {
		Activity activity = open(2);
		// The source reads this array on every call, so changing its elements below changes what
		// the microphone hears next.
		final double[] notes = {261.63, 329.63, 392.00}; // C4 E4 G4
		ShadowAudioRecord.setSourceProvider(record -> chord(notes));
		ChordListenView listen = (ChordListenView) activity.findViewById(R.id.chord_ChordListenView);
		tap(listen, 10, 10);
		await(host, "C heard", () -> "C".equals(listen.getChordName()) && drawnTexts(list).contains("C")
				&& ChordCreatorUtil.getChordList().size() > 0 && ChordCreatorUtil.chordTonic == 0);
		assertArrayEquals(new int[]{0, 1, 0, 2, 3, -1}, firstVoicing());

		notes[0] = 220.00; // A3 C4 E4
		notes[2] = 329.63;
		notes[1] = 261.63;
		// Tonic 9 is A, nine semitones above C at 0.
		await(host, "Am heard", () -> "Am".equals(listen.getChordName()) && drawnTexts(list).contains("Am")
				&& ChordCreatorUtil.chordTonic == 9 && ChordCreatorUtil.chordIndex == 4);
		tap(listen, 10, 10);
	}

	/** The microphone hearing the notes (Hz), read in real time. */
	private static ShadowAudioRecord.AudioRecordSource chord(double[] notes) {
		return new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, sample++) {
					double v = 0;
					for (double hz : notes) {
						v += Math.sin(2 * Math.PI * hz * sample / 8000);
					}
					data[offset + i] = (short) (v * 6000);
				}
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					return AudioRecord.ERROR;
				}
				return size;
			}
		};
	}

	@Test
	public void aTappedDiagramIsStrummedAndLitOnTheNeck() throws Exception {
		Activity activity = open(0);
		// lit takes fret and string pairs: C's fret 1 on string 1, fret 2 on string 3 and fret 3
		// on string 4.
		await(host, "C on the neck", () -> drawnTexts(list).contains("C") && lit(1, 1, 2, 3, 3, 4));
		TGChordImpl1 fourth = ChordCreatorUtil.getChordList().get(3);
		tapDiagram(list, 3, 3);
		int[] frets = fourth.getStrings();
		int[] lights = new int[0];
		List<Integer> strum = new ArrayList<>();
		// From the low E at index 5 upward, every played string adds its MIDI note, open strings
		// included, but only fretted strings add a fret and string pair to the expected lights.
		for (int i = frets.length - 1; i >= 0; i--) {
			if (frets[i] >= 0) {
				strum.add(new int[]{64, 59, 55, 50, 45, 40}[i] + frets[i]);
			}
			if (frets[i] > 0) {
				lights = Arrays.copyOf(lights, lights.length + 2);
				lights[lights.length - 2] = frets[i];
				lights[lights.length - 1] = i;
			}
		}
		final int[] lit = lights;
		await(host, "strummed and lit " + Arrays.toString(frets), () -> notesOn().equals(strum) && lit(lit));
	}
}
