/*
 * Walks the tuner's teaching flow with Mic feeding sine tones and Mic.runUntil advancing the app.
 * The help link opens lesson step one, its button leads to step two, then to the taught tuner,
 * which must sound each open string, then to the end screen and back. Screens are recognised by
 * the foreground activity's class and its type extra, where a missing extra reads as 1.
 */
package com.solbevik.lguitar.music.activity.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The teaching flow: the tuner's help link, the two lesson steps, the taught tuner, the end screen. */
@RunWith(RobolectricTestRunner.class)
public class TunerTeachActivityTest {

	/**
	 * MIDI numbers of the six open strings in standard tuning, from low E2 to high E4.
	 */
	private static final int[] NOTES = {40, 45, 50, 55, 59, 64};

	private AppHost host;

	@After
	public void close() throws Exception {
		if (host != null) {
			host.close();
		}
	}

	private static double hertz(int midiKey) {
		// Equal temperament around A4 = 440 Hz at MIDI 69; 45 is two octaves down at 110 Hz, and
		// 40 is about 82.4 Hz.
		return 440 * Math.pow(2, (midiKey - 69) / 12.0);
	}

	private static boolean notePlayed(int note) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerService")) {
			if (item.msg.equals("note on: channel 0, note " + note + ", velocity 100")) {
				return true;
			}
		}
		return false;
	}

	private boolean showing(Class<? extends Activity> screen) {
		// A finishing activity does not count, so waits go on until the next screen is in front.
		return host.foreground().getClass() == screen && !host.foreground().isFinishing();
	}

	@Test
	public void lessonTeachesEachStringWithItsToneAndEndsOnTheEndScreen() throws Exception {
		Mic.play(hertz(NOTES[0]));
		host = new AppHost();
		Activity tuner = host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class), Duration.ofMillis(300));
		tuner.findViewById(R.id.tvAutoReMind).performClick();
		assertTrue(Mic.runUntil(host, 5, () -> showing(TunerTeachActivity.class)));
		assertTrue(tuner.isFinishing());

		host.foreground().findViewById(R.id.lblTunerTeachBottom1).performClick();
		assertTrue(Mic.runUntil(host, 20, () -> showing(TunerTeachActivity.class)
				&& host.foreground().getIntent().getIntExtra("type", 1) == 2));
		Activity step2 = host.foreground();
		assertTrue(Mic.runUntil(host, 30, () -> step2.findViewById(R.id.imvTunerTeachBottom1).getVisibility() == View.VISIBLE));
		assertEquals(step2.getString(R.string.fragment_tool_tuner_teach_remind5),
				((TextView) step2.findViewById(R.id.lblTunerTeachBottom2)).getText().toString());

		assertTrue(Mic.runUntil(host, 20, () -> showing(Tuner_MainActivity.class)));
		Activity taught = host.foreground();
		assertEquals(2, taught.getIntent().getIntExtra("type", 1));
		assertEquals(View.GONE, taught.findViewById(R.id.tvAutoReMind).getVisibility());
		for (int note : NOTES) {
			// Each string first waits for the app's note-on for that string, and only then does
			// the mic move to that pitch. 150 steps give at least 15 s of looper time per string.
			assertTrue("tone " + note, Mic.runUntil(host, 150, () -> notePlayed(note)));
			Mic.play(hertz(note));
		}
		assertTrue(Mic.runUntil(host, 150, () -> showing(TunerTeachEndActivity.class)));

		host.foreground().findViewById(R.id.btnTunerTeachLeft).performClick();
		assertTrue(Mic.runUntil(host, 5, () -> showing(Tuner_MainActivity.class)));
		assertEquals(2, host.foreground().getIntent().getIntExtra("type", 1));
	}

	@Test
	public void skipMovesOnToTheTaughtTunerWithoutAPitch() throws Exception {
		// A frequency of 0 keeps the sine's phase at 0, so every sample is 0 and the mic is
		// silent.
		Mic.play(0);
		host = new AppHost();
		Activity step2 = host.start(new Intent(RuntimeEnvironment.getApplication(), TunerTeachActivity.class).putExtra("type", 2),
				Duration.ofMillis(300));
		assertEquals(View.VISIBLE, step2.findViewById(R.id.lblSkip).getVisibility());
		step2.findViewById(R.id.lblSkip).performClick();
		assertEquals(step2.getString(R.string.fragment_tool_tuner_teach_remind5),
				((TextView) step2.findViewById(R.id.lblTunerTeachBottom2)).getText().toString());

		assertTrue(Mic.runUntil(host, 20, () -> showing(Tuner_MainActivity.class)));
		assertEquals(2, host.foreground().getIntent().getIntExtra("type", 1));
	}

	@Test
	public void leavingStepTwoWithinItsFirstSecondLeavesNoPollBehind() throws Exception {
		Mic.play(0);
		host = new AppHost();
		Activity step2 = host.start(new Intent(RuntimeEnvironment.getApplication(), TunerTeachActivity.class).putExtra("type", 2),
				Duration.ofMillis(300));
		// handler is private, so it is read by reflection before the host closes.
		Field field = TunerTeachActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(step2);
		host.close();
		// Setting host to null keeps the @After method from closing it a second time.
		host = null;
		// Two seconds of main-looper time pass after the close, after which no message 1001 may
		// still be queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(handler.hasMessages(1001)); // SHOW_FENBEI, the level poll
	}
}
