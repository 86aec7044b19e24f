/*
 * Drives the older tuner screen with Mic's sine input and a shadow that records text drawn on
 * SurfaceViews. The tool buttons add views to the content panel, and the needle and trace views
 * are checked for the pitch they show. The string pad is touched with one or two fingers while the
 * SynthesizerService log is read for note on and off. Every test assigns host, which @After
 * closes.
 */
package com.solbevik.lguitar.music.activity.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;
import com.evtania.tuner.ShadowDisplaySurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older tuner screen, started from the manifest, with its tool views drawn on display surfaces. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class Tuner_MainActivity1Test {

	private AppHost host;

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * Returns an empty string while a surface has drawn no text, so an equals check fails until it
	 * has.
	 */
	private static String last(List<String> texts) {
		return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
	}

	private Activity start() throws Exception {
		return host.start(host.launchIntent(Tuner_MainActivity1.class.getName()), Duration.ofMillis(300));
	}

	/** A touch event of the fingers with these ids at these x, all at height y. */
	private static MotionEvent fingers(int action, float y, int[] ids, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		// xs must hold at least as many values as ids; pointer i gets id ids[i] and x xs[i].
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		// One pointer per id, touchscreen source, meta and button state 0, precision 1 on both
		// axes.
		return MotionEvent.obtain(now, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void toolsFollowTheSineThePadPlaysItsStringsAndTheChoiceReturns() throws Exception {
		Mic.play(110);
		host = new AppHost();
		Activity screen = start();
		for (int id : new int[] {R.id.turn_bt_tunrView, R.id.turn_bt_TimeView, R.id.turn_bt_SpectrogramView,
				R.id.turn_bt_PlayStringView, R.id.turn_bt_TabView}) {
			screen.findViewById(id).performClick();
			// A condition that never holds makes runUntil run all three steps, which only advances
			// time after each click.
			Mic.runUntil(host, 3, () -> false);
		}
		ViewGroup content = screen.findViewById(R.id.ll_content);
		// The five button clicks leave four views in the panel.
		assertEquals(4, content.getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.turner_Manual).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.turn_bottom).getVisibility());
		// The tools share the panel's height, so each shows.
		for (int i = 0; i < 4; i++) {
			assertTrue(content.getChildAt(i).getTop() < content.getHeight());
		}

		SurfaceView needle = (SurfaceView) content.getChildAt(0);
		SurfaceView trace = (SurfaceView) content.getChildAt(1);
		// 110 Hz is A2, so the needle's latest text must be A, and the trace must at some point
		// draw a line starting HZ:110.0.
		assertTrue(Mic.runUntil(host, 30, () -> last(ShadowDisplaySurfaceView.texts(needle)).equals("A")));
		assertTrue(Mic.runUntil(host, 30, () -> ShadowDisplaySurfaceView.texts(trace).stream().anyMatch(text -> text.startsWith("HZ:110.0"))));

		View pad = content.getChildAt(3);
		assertTrue(pad instanceof PlayStringView);
		// 2/7 of the pad width at half its height; this touch must leave a note-on and note-off
		// for 45 as the two latest log entries.
		float x = pad.getWidth() * 2 / 7f;
		float y = pad.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		List<ShadowLog.LogItem> synth = ShadowLog.getLogsForTag("SynthesizerService");
		assertEquals("note on: channel 0, note 45, velocity 100", synth.get(synth.size() - 2).msg);
		assertEquals("note off: channel 0, note 45, velocity 100", synth.get(synth.size() - 1).msg);

		// A new host restarts the screen, which must rebuild the four tools and the bottom bar
		// without any clicks.
		host.close();
		host = new AppHost();
		Activity again = start();
		ViewGroup replayed = again.findViewById(R.id.ll_content);
		assertEquals(4, replayed.getChildCount());
		assertTrue(replayed.getChildAt(2) instanceof PlayStringView); // replayed in the settings' order
		assertEquals(View.VISIBLE, again.findViewById(R.id.turn_bottom).getVisibility());
	}

	@Test
	public void eachFingerOnThePadPlaysItsOwnStripAndStopsItWhereverItLifts() throws Exception {
		host = new AppHost();
		Activity screen = start();
		screen.findViewById(R.id.turn_bt_PlayStringView).performClick();
		Mic.runUntil(host, 3, () -> false);
		View pad = ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildAt(0);
		// The pad is read as seven equal strips; x at 2 strips sounds note 45 and x at 4 strips
		// note 55.
		float strip = pad.getWidth() / 7f;
		float y = pad.getHeight() / 2f;
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, y, new int[] {0}, 2 * strip));
		// Index 1 in the action's pointer-index bits marks the second finger as the one going
		// down. The pointer-up below has no index bits, so it lifts pointer index 0.
		pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << shift, y, new int[] {0, 1}, 2 * strip, 4 * strip));
		// The first finger slides to the next strip before it lifts.
		pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, y, new int[] {0, 1}, 3 * strip, 4 * strip));
		pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, y, new int[] {1}, 4 * strip));
		List<ShadowLog.LogItem> synth = ShadowLog.getLogsForTag("SynthesizerService");
		List<String> last = new ArrayList<>();
		for (ShadowLog.LogItem item : synth.subList(synth.size() - 4, synth.size())) {
			last.add(item.msg);
		}
		// Note 45 stops even though its finger lifted over strip 3, so each note ends with the
		// finger that started it.
		assertEquals(Arrays.asList("note on: channel 0, note 45, velocity 100", "note on: channel 0, note 55, velocity 100",
				"note off: channel 0, note 45, velocity 100", "note off: channel 0, note 55, velocity 100"), last);
	}

	@Test
	public void theTraceShowsABStringPlayedSharpPastTheOctaveAsSharp() throws Exception {
		Mic.play(264.67); // B3 1.2 semitones sharp, MIDI 60.2
		host = new AppHost();
		Activity screen = start();
		screen.findViewById(R.id.turn_bt_TimeView).performClick();
		SurfaceView trace = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildAt(0);
		// 60.2 lies nearest C4 at +0.2, yet the trace must draw a line starting B +1., such as B
		// +1.2.
		assertTrue(Mic.runUntil(host, 40, () -> ShadowDisplaySurfaceView.texts(trace).stream().anyMatch(text -> text.startsWith("B +1."))));
	}
}
