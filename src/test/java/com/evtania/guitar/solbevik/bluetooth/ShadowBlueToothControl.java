package com.evtania.guitar.solbevik.bluetooth;

import com.evtania.confusion.entity.GuitarLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the lights the app hands to BlueToothControl.sendLight (what a connected guitar gets is
 * BlueToothControl's own part). Each entry: the current lights as "string:fret" and the next ones.
 */
@Implements(BlueToothControl.class)
public class ShadowBlueToothControl {
	public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

	@Implementation
	public void sendLight(ArrayList<GuitarLight> currentString, ArrayList<GuitarLight> nextString,
			boolean isFilterStringZero) {
		sent.add(new String[] { describe(currentString), describe(nextString) });
	}

	public static String describe(List<GuitarLight> lights) {
		if (lights == null) {
			return "-";
		}
		StringBuilder sb = new StringBuilder();
		for (GuitarLight light : lights) {
			sb.append(sb.length() == 0 ? "" : " ").append(light.string).append(':').append(light.fret);
		}
		return sb.toString();
	}

	/** The last call's current lights. */
	public static String lastCurrent() {
		synchronized (sent) {
			return sent.isEmpty() ? null : sent.get(sent.size() - 1)[0];
		}
	}
}
