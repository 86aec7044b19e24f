package com.evtania.guitar.solbevik.bluetooth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtania.confusion.entity.GuitarLight;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGuitar.RealSleep.class)
public class BlueToothControlTest {

	/** C major as string, fret pairs; strings 3 and 5 open. */
	private static final int[] C_CHORD = {1, 3, 2, 2, 3, 0, 4, 1, 5, 0};

	@Rule
	public final ShadowGuitar guitar = new ShadowGuitar();

	@Test
	public void chordLightsGoToTheTwoPointZeroGuitarAsOneFrame() throws Exception {
		guitar.connect(true, 0xAA);

		// as the chord screens send it: open strings filtered out
		BlueToothControl.getInstance().sendLight(lights(false, C_CHORD), null, true);

		assertEquals("FF00000008000008000000000004000000000003", ShadowGuitar.hex(guitar.writtenBytes()));
	}

	@Test
	public void fretsBeyondTheTwentyFiveOfTheTwoPointZeroFrameAreLeftOut() throws Exception {
		guitar.connect(true, 0xAA);

		// the play-along shifts frets by the capo, up to 31
		BlueToothControl.getInstance().sendLight(lights(false, 0, 24, 1, 27), null, false);
		assertEquals("FF00000080000000000000000000000000000003", ShadowGuitar.hex(guitar.writtenBytes()));

		guitar.written.clear();
		BlueToothControl.getInstance().sendLightSelectable(lights(true, 2, 30, 3, 0), null);
		assertEquals("FF00000000000000000010000000000000000003", ShadowGuitar.hex(guitar.writtenBytes()));
	}

	@Test
	public void fortyEightByteFramesCarryTheBrightnessOfTheGuitarSettings() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("guitarSetting", Context.MODE_PRIVATE).edit()
				.putInt("fvPower", 10).putInt("bvPower", 5).commit();
		InputStream sink = guitar.connect(false, null);

		// next notes first (brightness 127-4*5), then the chord (127-4*10)
		BlueToothControl.getInstance().sendLight(lights(false, C_CHORD), lights(false, 0, 5), true);
		assertEquals("0400006B0000006B0000006B0000006B0000006B0000006B"
				+ "000000571000005720000057000000574000005700000057", ShadowGuitar.hex(ShadowGuitar.read(sink, 48)));

		// the tuner lights one string along the neck: nothing behind, the string in front
		int[][] picture = new int[32][6];
		for (int fret = 0; fret < 25; fret++) {
			picture[fret][2] = 1;
		}
		GuitarLampSender.sendToGuitar(picture);
		assertEquals("000000000000000000000000000000000000000000000000"
				+ "0000005700000057FFFFFFD7000000570000005700000057", ShadowGuitar.hex(ShadowGuitar.read(sink, 48)));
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
