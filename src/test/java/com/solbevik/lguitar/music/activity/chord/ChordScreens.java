package com.solbevik.lguitar.music.activity.chord;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.BlueToothUtil;
import com.evtania.tuner.AppHost;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the chord and scale screens do as a user or see as one: taps, frames drawn,
 * the texts a view draws, the notes the synthesizer stand-in logs, the lights sent to the guitar.
 */
public class ChordScreens {

	/** Runs the app (its worker threads in real time) and draws frames until cond holds; 15 s at most. */
	public static void await(AppHost host, String what, BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			Thread.sleep(20);
			host.run(Duration.ofMillis(100));
			draw(host.foreground());
		}
		assertTrue(what, cond.getAsBoolean());
	}

	/** Draws the window as a frame would; views lay out their touch areas as they draw. */
	public static void draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888)));
	}

	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * A tap on diagram index of a ChordListView showing rowNum a row, where the view places it
	 * (its sizes scale with its width; a name above the diagrams takes 80 px).
	 */
	public static void tapDiagram(View list, int index, int rowNum) {
		int chordWidth = list.getWidth() / rowNum;
		int stringSpacing = (int) (chordWidth / 7.5);
		int scale = stringSpacing / 8;
		int noteSize = 6 * scale, fretSpacing = 10 * scale, firstFretSpacing = 12 * scale;
		tap(list, index % rowNum * chordWidth + (noteSize + stringSpacing * 6) / 2,
				index / rowNum * (fretSpacing * 6 + firstFretSpacing) + noteSize + 80 + fretSpacing * 3);
	}

	/** The texts the view draws. */
	public static List<String> drawnTexts(View view) {
		final List<String> texts = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The notes the synthesizer stand-in was told to sound, in order. */
	public static List<Integer> notesOn() {
		List<Integer> notes = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerService")) {
			if (item.msg.startsWith("note on:")) {
				notes.add(Integer.parseInt(item.msg.replaceAll(".*note (\\d+),.*", "$1")));
			}
		}
		return notes;
	}

	/** Whether the guitar was last sent these lights (fret, string pairs) and nothing else. */
	public static boolean lit(int... fretString) {
		int[][] current = new int[32][6];
		for (int i = 0; i < fretString.length; i += 2) {
			current[fretString[i]][fretString[i + 1]] = 1;
		}
		return sent(current, new int[32][6]);
	}

	/** Whether the last frame for the guitar, as BlueToothControl builds it, holds these lights ([fret][string]). */
	public static boolean sent(int[][] current, int[][] next) {
		return BlueToothControl.getInstance().viewPre.equals(BlueToothUtil.setLight(next, false)
				+ BlueToothUtil.setLight(current, true));
	}
}
