/*
 * Launches the app through its launcher intent and checks that TunerLoadingPage opens first, then
 * that after a few more seconds on the main looper under AppHost the tuner screen is in front, the
 * splash is finishing, and the tuner's title, a reminder text and the string letters are on
 * screen.
 */
package com.evtania.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TunerStartTest {

	@Test
	public void launcherSplashHandsOverToTheTunerScreen() throws Exception {
		AppHost host = new AppHost();
		Activity splash = host.start(host.launchIntent(null), Duration.ofMillis(500));
		assertEquals(TunerLoadingPage.class, splash.getClass());

		// Four seconds of looper time, run by AppHost in 100 ms steps, gives the splash time to
		// start the next activity, which AppHost then opens.
		host.run(Duration.ofSeconds(4));
		Activity tuner = host.foreground();
		assertEquals(Tuner_MainActivity.class, tuner.getClass());
		assertTrue(splash.isFinishing());
		List<String> texts = AppHost.texts(tuner.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(tuner.getString(com.evtania.guitar.R.string.fragment_tool_tuner)));
		assertTrue(texts.toString(), texts.contains(tuner.getString(com.evtania.guitar.R.string.fragment_tool_tuner_remind3)));
		// containsAll ignores order and duplicates, so each of the five letters only has to show
		// once.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("E", "A", "D", "G", "B")));
	}
}
