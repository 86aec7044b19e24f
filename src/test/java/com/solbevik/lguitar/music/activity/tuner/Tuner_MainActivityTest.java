/*
 * Runs Tuner_MainActivity in Robolectric against a simulated microphone. Mic.play sets the tone it
 * hears, and Mic.runUntil advances the AppHost step by step until a condition holds, returning
 * false when the step budget runs out. Tests read the screen through the helpers: text sees only
 * visible views, peg finds string buttons by label, and chimed and notePlayed check the SoundPool
 * shadow and the log. Each test starts its own host, which close shuts afterwards. A test that
 * replaces the ConfigUtil map keeps the old one in config so close can put it back.
 */
package com.solbevik.lguitar.music.activity.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.tuner.AppHost;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.tan8.util.ConfigUtil;

@RunWith(RobolectricTestRunner.class)
public class Tuner_MainActivityTest {

	/**
	 * Set by each test that starts the tuner; close shuts it only when non-null, so a test that
	 * has closed it already sets it to null.
	 */
	private AppHost host;
	private Activity tuner;
	/**
	 * Non-null only after a test has swapped the ConfigUtil map; it then holds the map to restore.
	 */
	private Map<String, Object> config;

	/**
	 * Runs after every test, failed ones included, so neither a running host nor a replaced config
	 * leaks into the next test.
	 */
	@After
	public void close() throws Exception {
		if (host != null) {
			host.close();
		}
		if (config != null) {
			ConfigUtil.getInstance().setConfigMap(config, RuntimeEnvironment.getApplication());
		}
	}

	private void startTuner() throws Exception {
		host = new AppHost();
		// Starts the activity by explicit intent rather than the launcher entry, and lets 300 ms
		// pass so its views exist before the helpers look them up.
		tuner = host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class), Duration.ofMillis(300));
	}

	private String text(int id) {
		TextView view = tuner.findViewById(id);
		// A GONE or INVISIBLE view yields an empty string, so an assertion cannot match text left
		// behind in a hidden view.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private Button peg(int group, String name) {
		ViewGroup pegs = tuner.findViewById(group);
		// Every child is cast to Button and the first matching label wins: with Drop D's two D
		// pegs, peg(R.id.rl_tuner, "D") returns the earlier one.
		for (int i = 0; i < pegs.getChildCount(); i++) {
			Button button = (Button) pegs.getChildAt(i);
			if (button.getText().toString().equals(name)) {
				return button;
			}
		}
		// The failure lists the labels that were there, so a renamed or missing peg shows at once.
		throw new AssertionError(name + " not in " + AppHost.texts(pegs));
	}

	private static int resId(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private boolean chimed() throws Exception {
		// Reads the activity's private SoundPool by reflection; renaming the field sp makes
		// getDeclaredField throw NoSuchFieldException here.
		Field field = Tuner_MainActivity.class.getDeclaredField("sp");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(tuner)).wasResourcePlayed(R.raw.tuner_ok);
	}

	private static boolean notePlayed(int note) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerService")) {
			// The match is on the exact log line, so any change to its wording, channel or
			// velocity makes notePlayed return false.
			if (item.msg.equals("note on: channel 0, note " + note + ", velocity 100")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sineAt110LocksTheAStringAndReachesSuccess() throws Exception {
		Mic.play(110);
		host = new AppHost();
		// Goes through the launcher intent with up to 3 s to settle, so the test also proves the
		// app opens on the tuner.
		host.start(host.launchIntent(null), Duration.ofSeconds(3));
		tuner = host.foreground();
		assertEquals(Tuner_MainActivity.class, tuner.getClass());
		Button a = peg(R.id.rl_tuner, "A");

		// In auto mode the tuner marks the string it has picked by turning that peg's text
		// line_blue.
		assertTrue(Mic.runUntil(host, 40, () -> a.getCurrentTextColor() == tuner.getColor(R.color.line_blue)));
		assertTrue(text(R.id.tvHzInfo), text(R.id.tvHzInfo).startsWith("110.0hz"));

		// Holding the pitch after the lock leads to the in-tune text, the tuner_ok chime and the
		// ok background on the A peg.
		assertTrue(Mic.runUntil(host, 60, () -> text(R.id.tvHzState).equals("The A string (string 5) is in tune")));
		assertTrue(chimed());
		assertEquals(R.drawable.ic_tuner_button_ok_active, resId(a.getBackground()));
	}

	@Test
	public void sineAt104LocksTheAStringAndShowsFlat() throws Exception {
		Mic.play(104);
		startTuner();
		Button a = peg(R.id.rl_tuner, "A");

		// 104 Hz is below A's 110 Hz yet nearest to it, so A is locked and the state asks to
		// tighten.
		assertTrue(Mic.runUntil(host, 40, () -> text(R.id.tvHzState).equals("Too low: tighten the A string")));
		assertEquals(tuner.getColor(R.color.line_blue), a.getCurrentTextColor());
		assertTrue(text(R.id.tvHzInfo), text(R.id.tvHzInfo).startsWith("104.0hz"));
		ViewGroup arrows = tuner.findViewById(R.id.rl_rotary);
		ImageView shown = null;
		// Keeps the last visible arrow; the check below expects the left-up one.
		for (int i = 0; i < arrows.getChildCount(); i++) {
			if (arrows.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown = (ImageView) arrows.getChildAt(i);
			}
		}
		assertEquals(R.drawable.ic_tuner_arrow_left_up, resId(shown.getDrawable()));
		// Equal bottom margins put the arrow at the height of the peg it points at.
		assertEquals(((ViewGroup.MarginLayoutParams) a.getLayoutParams()).bottomMargin,
				((ViewGroup.MarginLayoutParams) shown.getLayoutParams()).bottomMargin);

		// The condition is never true, so this only lets 20 more steps pass; a flat tone must not
		// chime in that time.
		Mic.runUntil(host, 20, () -> false);
		assertFalse(chimed());
	}

	@Test
	public void tappingAStringPlaysItsNoteAndListensAgainAfterwards() throws Exception {
		Mic.play(110);
		startTuner();
		peg(R.id.rl_tuner, "A").performClick();

		// MIDI note 45 is A2, the 110 Hz that the A peg stands for.
		assertTrue(notePlayed(45));
		// Playing the note stops the tune listener and switches the tuner to manual mode.
		assertFalse(EQUtil.getTuneListener().isRunning());
		assertEquals("Manual", text(R.id.tvAuto));
		assertEquals("110.0hz", text(R.id.tvStandardStringHz));
		assertTrue(Mic.runUntil(host, 10, () -> text(R.id.tvHzState).equals("Pluck the A string")));

		// Locking the string soon stops listening again (the success pause), so the restart is
		// awaited before the reading.
		assertTrue(Mic.runUntil(host, 40, () -> EQUtil.getTuneListener().isRunning()));
		assertTrue(Mic.runUntil(host, 40, () -> text(R.id.tvHzInfo).startsWith("110.0hz")));
	}

	@Test
	public void tuningModesRebuildThePegsAndACustomTuningRetunesDetection() throws Exception {
		Mic.play(73.42); // D2
		startTuner();
		ViewGroup modes = tuner.findViewById(R.id.turn_toggle_switch);

		// Position 0 switches to the ukulele pegs and hides the guitar ones; tapping C then shows
		// its 261.6 Hz target.
		modes.getChildAt(0).performClick();
		assertEquals(View.GONE, tuner.findViewById(R.id.rlTunerGuitar).getVisibility());
		assertTrue(AppHost.texts(tuner.findViewById(R.id.rl_tuner_uk)).containsAll(Arrays.asList("G", "C", "E", "A")));
		peg(R.id.rl_tuner_uk, "C").performClick();
		assertEquals("261.6hz", text(R.id.tvStandardStringHz));

		modes.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, tuner.findViewById(R.id.rlTunerGuitar).getVisibility());
		assertEquals(View.GONE, tuner.findViewById(R.id.rlTunerUkelele).getVisibility());

		// Position 2 opens the tuning sheet, which needs the 300 ms run to appear.
		modes.getChildAt(2).performClick();
		host.run(Duration.ofMillis(300));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		ListView list = sheet.findViewById(R.id.lv);
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(AppHost.texts(list).contains("Drop D"));
		// Item 1 must close the sheet and relabel the six pegs as Drop D; the labels are compared
		// sorted so peg order does not matter.
		shadowOf(list).performItemClick(1);
		assertFalse(sheet.isShowing());
		List<String> labels = AppHost.texts(tuner.findViewById(R.id.rl_tuner));
		Collections.sort(labels);
		assertEquals(Arrays.asList("A", "B", "D", "D", "E", "G"), labels);

		// 73.42 Hz (D2) matches no string of standard tuning, so locking string 6 proves detection
		// follows the new tuning.
		assertTrue(Mic.runUntil(host, 60, () -> text(R.id.tvHzState).equals("The D string (string 6) is in tune")));
	}

	/** Plays the two frequencies by turns, 100 ms each, until the state shows; false if it never does. */
	private boolean alternate(double first, double second, int steps, String state) throws Exception {
		// Each step plays one tone and runs one step with it, so 40 steps give 20 of each; the
		// first step that shows the state returns true.
		for (int i = 0; i < steps; i++) {
			Mic.play(i % 2 == 0 ? first : second);
			if (Mic.runUntil(host, 1, () -> text(R.id.tvHzState).equals(state))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aUkuleleCStringLocksWhileItsPitchWaversButAWholeStepJumpLocksNothing() throws Exception {
		Mic.play(261.6);
		startTuner();
		((ViewGroup) tuner.findViewById(R.id.turn_toggle_switch)).getChildAt(0).performClick();

		// C4 and D4, a whole step apart, give no steady pitch, so C never locks and the state
		// falls back to the idle prompt.
		assertFalse(alternate(261.6, 293.7, 40, "The C string (string 3) is in tune"));
		assertEquals("Pluck a string", text(R.id.tvHzState));
		// A waver of 0.15 Hz around C4 still counts as one pitch and locks.
		assertTrue(alternate(261.55, 261.70, 80, "The C string (string 3) is in tune"));
	}

	@Test
	public void aCommaLocaleStillLocksTheAString() throws Exception {
		Locale locale = Locale.getDefault();
		// GERMANY writes decimals with a comma, as in 110,0; the tuner must still lock.
		Locale.setDefault(Locale.GERMANY);
		try {
			Mic.play(110);
			startTuner();
			Button a = peg(R.id.rl_tuner, "A");
			assertTrue(Mic.runUntil(host, 40, () -> a.getCurrentTextColor() == tuner.getColor(R.color.line_blue)));
		} finally {
			// Restored in finally because the default locale is global to the JVM and would
			// otherwise leak into later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void leavingRightAfterASuccessNeitherListensOnNorMovesTheLessonOn() throws Exception {
		Mic.play(110);
		startTuner();
		assertTrue(Mic.runUntil(host, 100, () -> text(R.id.tvHzState).equals("The A string (string 5) is in tune")));
		// Closing right after success, then idling 3 s of main-looper time, must not let a pending
		// restart turn listening back on.
		host.close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(EQUtil.getTuneListener().isRunning());

		Mic.play(82.41);
		host = new AppHost();
		tuner = host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class).putExtra("type", 2), Duration.ofMillis(300));
		assertTrue(Mic.runUntil(host, 150, () -> text(R.id.tvHzState).equals("The E string (string 6) is in tune")));
		host.close();
		// Cleared so close does not close this host a second time.
		host = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(EQUtil.getTuneListener().isRunning());
	}

	@Test
	public void rateUsDialogShowsWhenTheConfigAsksAndOpensItsLink() throws Exception {
		// Saves the current map so close can restore it.
		config = ConfigUtil.getInstance().getConfigMap(RuntimeEnvironment.getApplication());
		// Gson's fromJson reads this relaxed JSON, with its unquoted keys and single quotes,
		// because it parses leniently.
		ConfigUtil.getInstance().setConfigMap(new Gson().fromJson("{data:{result:{phone:{introConfig:{isShowIntro:'1',"
				+ "tx_desc:'Enjoying it?',tx_right:'Rate us',tx_left:'Later',tan8_url:'http://127.0.0.1/rate',right_color:'255,0,128,255'}}}}}", Map.class),
				RuntimeEnvironment.getApplication());
		Mic.play(110);
		startTuner();
		host.run(Duration.ofSeconds(1));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View content = dialog.getWindow().getDecorView();
		assertTrue(AppHost.texts(content).containsAll(Arrays.asList("Enjoying it?", "Later", "Rate us")));
		TextView right = content.findViewById(lib.tan8.R.id.tv_right);
		// right_color's four numbers are read as alpha, red, green, blue: 255,0,128,255 gives
		// 0xff0080ff.
		assertEquals(0xff0080ff, right.getCurrentTextColor());
		right.performClick();
		assertFalse(dialog.isShowing());
		// The link is opened through the application as an ACTION_VIEW intent carrying tan8_url.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/rate", opened.getDataString());
	}
}
