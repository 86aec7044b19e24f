/*
 * Robolectric tests of the light frames BlueToothControl and GuitarLampSender write to a guitar
 * that ShadowGuitar fakes. A BLE guitar that answers 0xAA receives 20-byte frames, checked against
 * frame20. A classic guitar's socket receives 48-byte frames carrying brightness. RealSleep makes
 * the app's worker thread really wait for the guitar's answer.
 */
package com.evtania.guitar.solbevik.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;
import com.solbevik.lguitar.music.activity.tuner.Mic;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGuitar.RealSleep.class)
public class BlueToothControlTest {

	/** C major as string, fret pairs; strings 3 and 5 open. */
	private static final int[] C_CHORD = {1, 3, 2, 2, 3, 0, 4, 1, 5, 0};

	/**
	 * The rule resets the app's Bluetooth singletons before and after each test and provides the
	 * AppHost.
	 */
	@Rule
	public final ShadowGuitar guitar = new ShadowGuitar();

	@Test
	public void chordLightsGoToTheTwoPointZeroGuitarAsOneFrame() throws Exception {
		// connect clears the reset frame, so written holds only what the test sends next.
		guitar.connect(true, 0xAA);

		// as the chord screens send it: open strings filtered out
		BlueToothControl.getInstance().sendLight(lights(false, C_CHORD), null, true);

		// The open strings 3 and 5 are filtered out; string 1 fret 3 sets bit 8+25+3 = 36, which
		// is 0x08 in byte 4.
		assertEquals("FF00000008000008000000000004000000000003", ShadowGuitar.hex(guitar.writtenBytes()));
	}

	@Test
	public void fretsBeyondTheTwentyFiveOfTheTwoPointZeroFrameAreLeftOut() throws Exception {
		guitar.connect(true, 0xAA);

		// the play-along shifts frets by the capo, up to 31
		BlueToothControl.getInstance().sendLight(lights(false, 0, 24, 1, 27), null, false);
		// The pair 0:24 sets bit 32, which is 0x80 in byte 4; 1:27 is past fret 24 and is dropped.
		// With filtering off, string 0 is kept.
		assertEquals("FF00000080000000000000000000000000000003", ShadowGuitar.hex(guitar.writtenBytes()));

		// Clearing written makes the next check see only the second frame.
		guitar.written.clear();
		// The pair 3:0 is kept and sets bit 8+75 = 83, which is 0x10 in byte 10; 2:30 is dropped.
		BlueToothControl.getInstance().sendLightSelectable(lights(true, 2, 30, 3, 0), null);
		assertEquals("FF00000000000000000010000000000000000003", ShadowGuitar.hex(guitar.writtenBytes()));
	}

	@Test
	public void fortyEightByteFramesCarryTheBrightnessOfTheGuitarSettings() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("guitarSetting", Context.MODE_PRIVATE).edit()
				.putInt("fvPower", 10).putInt("bvPower", 5).commit();
		// Classic connect returns the socket's sink, which has already consumed its 48-byte reset
		// frame.
		InputStream sink = guitar.connect(false, null);

		// next notes first (brightness 127-4*5), then the chord (127-4*10)
		BlueToothControl.getInstance().sendLight(lights(false, C_CHORD), lights(false, 0, 5), true);
		assertEquals("0400006B0000006B0000006B0000006B0000006B0000006B"
				+ "000000571000005720000057000000574000005700000057", ShadowGuitar.hex(ShadowGuitar.read(sink, 48)));

		// the tuner lights one string along the neck: nothing behind, the string in front
		int[][] picture = new int[32][6];
		// GuitarLampSender takes the picture as [fret][string]; only string 2 is set, on frets
		// 0-24.
		for (int fret = 0; fret < 25; fret++) {
			picture[fret][2] = 1;
		}
		GuitarLampSender.sendToGuitar(picture);
		assertEquals("000000000000000000000000000000000000000000000000"
				+ "0000005700000057FFFFFFD7000000570000005700000057", ShadowGuitar.hex(ShadowGuitar.read(sink, 48)));
	}

	@Test
	public void theTunersLightsGoToTheTwoPointZeroGuitarAsItsFrame() throws Exception {
		guitar.connect(true, 0xAA);
		// 196 Hz is G3, the open G string's pitch.
		Mic.play(196);
		guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class), Duration.ofMillis(300));
		// The array holds string, fret pairs: string 2 at each fret 0-24.
		int[] gString = new int[50]; // the locked G string along frets 0-24
		for (int fret = 0; fret < 25; fret++) {
			gString[2 * fret] = 2;
			gString[2 * fret + 1] = fret;
		}
		assertTrue(Mic.runUntil(guitar.host, 60, () -> lastFrame().equals(frame20(gString))));
		assertTrue(BlueToothControl.isBluetoothControlUsable());

		guitar.host.close();
		// The first host is closed before the older tuner screen is started by class name on a new
		// host.
		guitar.host = new AppHost();
		Activity old = guitar.host.start(guitar.host.launchIntent(Tuner_MainActivity1.class.getName()), Duration.ofMillis(300));
		old.findViewById(R.id.turn_bt_TabView).performClick();
		// G3 on the fretboard: the open G, D 5, A 10, low E 15
		assertTrue(Mic.runUntil(guitar.host, 60, () -> lastFrame().equals(frame20(2, 0, 3, 5, 4, 10, 5, 15))));
		assertTrue(BlueToothControl.isBluetoothControlUsable());
	}

	/** The 2.0 frame lighting these string, fret pairs: 0xFF, 25 bits a string, trailer 11. */
	private static String frame20(int... stringFret) {
		// 8 ones, then 150 zeros (6 strings × 25 frets), then the "11" trailer make 160 bits, or
		// 20 bytes. Because the first bit is 1, the hex has no dropped leading digit.
		char[] bits = ("11111111" + String.join("", Collections.nCopies(150, "0")) + "11").toCharArray();
		for (int i = 0; i < stringFret.length; i += 2) {
			// String s, fret f sets bit 8+25s+f; for example 2, 0 gives bit 58.
			bits[8 + 25 * stringFret[i] + stringFret[i + 1]] = '1';
		}
		return new BigInteger(new String(bits), 2).toString(16).toUpperCase();
	}

	/** The last 20 bytes written to the BLE guitar. */
	private String lastFrame() {
		String all = ShadowGuitar.hex(guitar.writtenBytes());
		// 40 hex digits make 20 bytes; Math.max keeps the substring valid when fewer have been
		// written.
		return all.substring(Math.max(0, all.length() - 40));
	}

	private static ArrayList<GuitarLight> lights(boolean enabled, int... stringFret) {
		ArrayList<GuitarLight> lights = new ArrayList<>();
		for (int i = 0; i < stringFret.length; i += 2) {
			GuitarLight light = new GuitarLight();
			light.string = stringFret[i];
			light.fret = stringFret[i + 1];
			light.isEnable = enabled;
			lights.add(light);
		}
		return lights;
	}
}
