/*
 * Opens the common chord screen and waits until the rows of chords by key are drawn. It then taps
 * Gm in the row of F and checks its notes, neck lights, pager pages and timing. The first tap
 * plays it slowly, taking at least 1500 ms for six notes. After the play type button, the same tap
 * must sound all six within 1000 ms, appended after the first six.
 */
package com.evtania.guitar.ui.activity;

import static com.solbevik.lguitar.music.activity.chord.ChordScreens.await;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.drawnTexts;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.lit;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.notesOn;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.tapDiagram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuiToolCommonChordTest {

	@Test
	public void aTappedChordOfAKeyPlaysLightsAndShowsItsPagesAndTheSwitchStrumsIt() throws Exception {
		AppHost host = new AppHost();
		Activity activity = host.start(host.launchIntent(GuiToolCommonChord.class.getName()), Duration.ofMillis(500));
		View keyOfF = activity.findViewById(R.id.chordListView4);
		await(host, "the rows of the keys", () -> drawnTexts(keyOfF).containsAll(Arrays.asList("F", "Gm", "Am", "Bb", "C", "Dm", "Edim"))
				&& drawnTexts(activity.findViewById(R.id.chordListView7)).containsAll(Arrays.asList("B", "A#dim")));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerGuiToolChord);
		// The first page's background is kept to tell when the pager shows Gm's pages.
		Drawable first = pager.getChildAt(0).getBackground();
		assertNotNull(first);

		// Gm, G Bb D from the low string up
		List<Integer> gMinor = Arrays.asList(43, 50, 55, 58, 62, 67);
		// Each note is the open pitch plus the fret: low E 40 + 3 = 43, A 45 + 5 = 50, high E 64 +
		// 3 = 67.
		long arpeggio = strum(keyOfF, 1);
		assertEquals(gMinor, notesOn());
		// Fret and string pairs with string 0 the high E: frets 3 3 3 5 5 3 from high to low.
		assertTrue(lit(3, 0, 3, 1, 3, 2, 5, 3, 5, 4, 3, 5));
		await(host, "the pages of Gm", () -> pager.getChildAt(0).getBackground() != first);
		assertNotNull(pager.getChildAt(1).getBackground());
		assertTrue("arpeggio in " + arpeggio + " ms", arpeggio >= 1500);

		activity.findViewById(R.id.imvGuiToolChordType).performClick();
		long strum = strum(keyOfF, 1);
		assertEquals(gMinor, notesOn().subList(6, 12));
		assertTrue("strum in " + strum + " ms", strum < 1000);
	}

	/** Taps the diagram and waits, in real time, until its six notes sounded; returns how long that took. */
	private static long strum(View row, int index) throws Exception {
		int before = notesOn().size();
		long start = System.nanoTime();
		tapDiagram(row, index, 4);
		while (notesOn().size() < before + 6 && System.nanoTime() - start < 5_000_000_000L) {
			Thread.sleep(5);
		}
		return (System.nanoTime() - start) / 1_000_000;
	}
}
