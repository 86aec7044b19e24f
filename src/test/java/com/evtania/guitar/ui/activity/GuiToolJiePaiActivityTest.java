/*
 * Tests the metronome screen through its own controls: the signature popup, the tempo popup's
 * lists, play and stop, tapping a tempo, and the step buttons. Clicks are read from the shadow of
 * the screen's SoundPool, taken by reflection from its sp field. The test polls the playback
 * counts of the accent and the plain click sounds in real time. The tap test ends the screen's
 * watcher by clearing its isListenPaiSu field.
 */
package com.evtania.guitar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuiToolJiePaiActivityTest {

	private Activity start() throws Exception {
		AppHost host = new AppHost();
		return host.start(new Intent(RuntimeEnvironment.getApplication(), GuiToolJiePaiActivity.class), Duration.ofMillis(300));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The popup's view showing the given text, clicked as a user taps it. */
	private static void tapInPopup(String label) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ArrayList<View> found = new ArrayList<>();
		popup.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Clicks a row by position in a list of the latest popup window, passing no row view; the
	 * first test picks 150 bpm at position 150 - 30.
	 */
	private static void pickInTempoPopup(int listId, int position) {
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		list.performItemClick(null, position, position);
	}

	private static int shownRes(View dot) {
		return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void chosenTempoAndSignatureClickAtThatRateWithTheAccentOnBeatOne() throws Exception {
		Activity a = start();
		a.findViewById(R.id.layoutjiepaiqifenshu).performClick();
		tapInPopup("3/8");
		LinearLayout dots = a.findViewById(R.id.layoutToolJiePaiPoint);
		assertEquals("3/8", text(a, R.id.lbljiepaiqifenshu));
		assertEquals(3, dots.getChildCount());
		// The image shown for a signature over 8.
		assertEquals(R.drawable.ic_jiepaiqi_8, shownRes(a.findViewById(R.id.imvjiepaiqiYF)));

		a.findViewById(R.id.lblJiepaiqiKB).performClick();
		pickInTempoPopup(R.id.lstjiepaiqiPaisu, 150 - 30);
		assertEquals("150", text(a, R.id.lbljiepaiqiPS));

		a.findViewById(R.id.btnjiepaiqiPlay).performClick();
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(a, "sp"));
		// Which click sounded when, in real time (the metronome's Timer runs on the wall clock).
		List<Integer> clicks = new ArrayList<>();
		List<Long> times = new ArrayList<>();
		Instant deadline = Instant.now().plusSeconds(8);
		// Stops at 7 clicks or after 8 s; playbacks that are new since the last poll are appended
		// with this poll's time, accents before plain clicks.
		while (clicks.size() < 7 && Instant.now().isBefore(deadline)) {
			int accents, others;
			try {
				accents = pool.getResourcePlaybacks(R.raw.jiepaiqi1).size();
				others = pool.getResourcePlaybacks(R.raw.jiepaiqi2).size();
			} catch (ConcurrentModificationException e) {
				// The metronome's thread can add a playback while the lists are read, so that poll
				// is simply retried.
				continue;
			}
			long now = Instant.now().toEpochMilli();
			for (int i = (int) clicks.stream().filter(c -> c == 1).count(); i < accents; i++) {
				clicks.add(1);
				times.add(now);
			}
			for (int i = (int) clicks.stream().filter(c -> c == 2).count(); i < others; i++) {
				clicks.add(2);
				times.add(now);
			}
			Thread.sleep(2);
		}
		a.findViewById(R.id.btnjiepaiqiPlay).performClick();
		// 3/8 gives an accent then two plain clicks per bar, so seven clicks are two bars and the
		// next downbeat.
		assertEquals(List.of(1, 2, 2, 1, 2, 2, 1), clicks);
		// The median gap, so that one click seen late by this loop does not count.
		List<Long> gaps = new ArrayList<>();
		for (int i = 1; i < times.size(); i++) {
			gaps.add(times.get(i) - times.get(i - 1));
		}
		gaps.sort(null);
		// At 150 bpm a beat is 60000 / 150 = 400 ms; of the six sorted gaps, index 3 is the upper
		// middle and must be within 60 ms of 400.
		assertTrue("ms between clicks at 150 bpm: " + gaps, Math.abs(gaps.get(3) - 400) < 60);

		// The dot of the last beat played is lit, the others dim.
		Thread.sleep(100);
		// Counts the clicks after stop, then idles the main looper so posted dot updates are
		// applied; with 7 played, the last beat is (7 - 1) % 3 = 0, the first dot.
		int played = pool.getResourcePlaybacks(R.raw.jiepaiqi1).size() + pool.getResourcePlaybacks(R.raw.jiepaiqi2).size();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertEquals("dot " + i, i == (played - 1) % 3 ? R.drawable.ic_point_jiepaiqi_blue
					: R.drawable.ic_point_jiepaiqi_little_blue, shownRes(dots.getChildAt(i)));
		}
	}

	@Test
	public void tapsAtASteadyRateGiveThatTempo() throws Exception {
		Activity a = start();
		View tempo = a.findViewById(R.id.lbljiepaiqiPS);
		// Five taps 992 ms apart on the wall clock the screen reads: 60 bpm (the tempo is whole
		// beats, so 984..1000 ms all read 60).
		long first = Instant.now().toEpochMilli();
		for (int i = 0; i < 5; i++) {
			// Each tap aims at first + i × 992 ms; max(0, …) keeps the sleep from going negative
			// when an iteration runs late, since Thread.sleep rejects a negative time.
			Thread.sleep(Math.max(0, first + i * 992 - Instant.now().toEpochMilli()));
			tempo.performClick();
		}
		assertEquals("60", text(a, R.id.lbljiepaiqiPS));
		// The range name shown for 60.
		assertEquals("小广板", text(a, R.id.lblJiepaiqiKB));
		assertEquals(View.VISIBLE, a.findViewById(R.id.imvjiepaiqiPaiSu).getVisibility());
		// Ends the screen's tap watcher thread, as closing the screen (onDestroy) would.
		ReflectionHelpers.setField(a, "isListenPaiSu", false);
	}

	@Test
	public void aNamedRangeSetsItsLowerBoundAndStepsRenameTheRange() throws Exception {
		Activity a = start();
		a.findViewById(R.id.lblJiepaiqiKB).performClick();
		// Row 11 of the range list sets the tempo to that range's lower bound, 185; one step down
		// to 184 falls in the range below and renames it, and one step up restores both.
		pickInTempoPopup(R.id.lstjiepaiqiCategory, 11);
		assertEquals("185", text(a, R.id.lbljiepaiqiPS));
		assertEquals("最急板", text(a, R.id.lblJiepaiqiKB));

		a.findViewById(R.id.imvjiepaiqiSub).performClick();
		assertEquals("184", text(a, R.id.lbljiepaiqiPS));
		assertEquals("急板", text(a, R.id.lblJiepaiqiKB));
		a.findViewById(R.id.imvjiepaiqiAdd).performClick();
		assertEquals("185", text(a, R.id.lbljiepaiqiPS));
		assertEquals("最急板", text(a, R.id.lblJiepaiqiKB));
	}
}
