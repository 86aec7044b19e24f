/*
 * Drives the EQ screen with a sine tone set through the ShadowGuitar rule before each start, and
 * reads the result two ways: which GuitarLight entries EQUtil has enabled, and the pixels of
 * eqView drawn into a bitmap, which needs native graphics mode. The settings test clicks through
 * the popup, then finishes the screen, calls ShadowGuitar.resetApp and starts again to check that
 * mode, style and both seek bars come back as they were set. The lock test sends back presses
 * around the lock and unlock clicks.
 */
package com.evtania.guitar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.guitar.solbevik.bluetooth.ShadowGuitar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGuitar.RealSleep.class)
public class EQUtilActivity2Test {

	/** g_bg_p_cartoon */
	private static final int CARTOON_BG = 0xFF1A237E;

	@Rule
	public final ShadowGuitar guitar = new ShadowGuitar();

	@Test
	public void sineInTheMicrophoneLightsItsFretOnTheGuitarPicture() throws Exception {
		// 250 Hz is FFT bin 16 of 512 at 8 kHz: spectrum row 30 - 16 = fret 14
		ShadowGuitar.sound(250);
		// 250 Hz is exactly 16 × 15.625 Hz, the bin width at 8000 / 512.
		Activity eq = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), EQUtilActivity2.class), Duration.ofMillis(100));
		// Real time passes for the audio work before the host runs another 200 ms, so the lights
		// and the drawing reflect the tone.
		Thread.sleep(1500);
		guitar.host.run(Duration.ofMillis(200));

		assertTrue(cyanDots(eq.findViewById(R.id.eqView)) > 0);
		// a loud sine fills its row: all six strings of fret 14, nothing elsewhere
		assertEquals("[14, 14, 14, 14, 14, 14]", lit(true).toString());
	}

	@Test
	public void settingsPopupChangesModeAndStyleAndTheNextStartKeepsThem() throws Exception {
		// 218.75 Hz is bin 14: in volume mode the bar of string 2 (bins 6, 10, 14, ...)
		ShadowGuitar.sound(218.75);
		// 218.75 Hz is 14 × 15.625 Hz, the middle of bin 14.
		Activity eq = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), EQUtilActivity2.class), Duration.ofMillis(100));
		// A first start uses the cartoon style.
		assertEquals(CARTOON_BG, background(eq));

		eq.findViewById(R.id.ivSetting).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		// These two clicks choose the volume mode and the classic style, as the icons checked
		// after the restart show.
		pop.findViewById(R.id.rl_yinliang).performClick();
		pop.findViewById(R.id.rl_jindiang).performClick();
		((SeekBar) pop.findViewById(R.id.seekEQ)).setProgress(20);
		((SeekBar) pop.findViewById(R.id.sb_speed_dismiss)).setProgress(20);
		Thread.sleep(1000);
		guitar.host.run(Duration.ofMillis(200));

		assertEquals(Color.BLACK, background(eq));
		List<Integer> strings = lit(false);
		// In volume mode the lights are read by string: some must be lit, and every one on string
		// 2.
		assertTrue(strings.toString(), !strings.isEmpty() && strings.equals(Collections.nCopies(strings.size(), 2)));

		// the app starts again: what the popup set is read back
		pop.dismiss();
		eq.finish();
		// After resetApp the new screen's popup must show the choices made above.
		ShadowGuitar.resetApp();
		Activity again = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), EQUtilActivity2.class), Duration.ofMillis(100));
		assertEquals(Color.BLACK, background(again));
		again.findViewById(R.id.ivSetting).performClick();
		pop = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.iv_yinliang).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.iv_pinpu).getVisibility());
		assertEquals(View.VISIBLE, pop.findViewById(R.id.iv_classic).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.iv_kara).getVisibility());
		assertEquals(20, ((SeekBar) pop.findViewById(R.id.seekEQ)).getProgress());
		assertEquals(20, ((SeekBar) pop.findViewById(R.id.sb_speed_dismiss)).getProgress());
	}

	@Test
	public void aLockedScreenKeepsTheBackKeyUntilItIsUnlocked() throws Exception {
		Activity eq = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), EQUtilActivity2.class), Duration.ofMillis(100));
		eq.findViewById(R.id.ivToLock).performClick();
		back(eq);
		// While locked, a full back press does not finish the screen.
		assertFalse(eq.isFinishing());

		eq.findViewById(R.id.fr_swipe).performClick();
		back(eq);
		assertTrue(eq.isFinishing());
	}

	/**
	 * Sends down then up, the full press an Activity needs before it treats back as pressed.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The fret (or string) of each light lit by the EQ. */
	static List<Integer> lit(boolean fret) {
		List<Integer> lit = new ArrayList<>();
		for (GuitarLight light : new ArrayList<>(EQUtil.instance().getLights())) {
			if (light.isEnable) lit.add(fret ? light.fret : light.string);
		}
		return lit;
	}

	/** The colour beside the guitar: the cartoon style's background, or black for the classic style. */
	static int background(Activity eq) {
		View view = eq.findViewById(R.id.eqView);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(10, view.getHeight() / 2);
	}

	/** Pixels of the view drawn in the dot colour. */
	static int cyanDots(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == 0xFF00FFFF) n++;
			}
		}
		return n;
	}
}
