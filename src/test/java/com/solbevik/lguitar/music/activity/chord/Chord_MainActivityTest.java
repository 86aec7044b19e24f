/*
 * Starts the chord screen and waits until the chord list has drawn a C voicing and the intro text
 * begins with the C major heading and names C as the root. It then taps one cell of the chord
 * selector and waits until the list shows C9 and the intro switches to the ninth chord's text,
 * which still mentions the C major triad.
 */
package com.solbevik.lguitar.music.activity.chord;

import static com.solbevik.lguitar.music.activity.chord.ChordScreens.await;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.draw;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.drawnTexts;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.tap;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Chord_MainActivityTest {

	@Test
	public void theChosenChordsVoicingsComeWithItsTheoryText() throws Exception {
		AppHost host = new AppHost();
		// opened from the main program, which reports no first install
		Activity activity = host.start(host.launchIntent(Chord_MainActivity.class.getName())
				.putExtra("ClickFromParent", "tools"), Duration.ofMillis(500));
		View list = activity.findViewById(R.id.chordListView);
		TextView intro = (TextView) activity.findViewById(R.id.chord_intro);
		// All three checks sit in one condition, so the wait ends only once the list and the intro
		// both show C.
		await(host, "C with its text", () -> drawnTexts(list).contains("C")
				&& intro.getText().toString().startsWith("★ C 大三和弦(M)") && intro.getText().toString().contains("根音:C"));

		draw(activity);
		View selector = activity.findViewById(R.id.chord_ChordSelectorView);
		// The selector is cut into three columns and twelve rows, and the point is the middle of
		// the third column in the first row. For example, a 300 by 1200 selector is tapped at 250,
		// 50; the draw just before gives the view its size.
		tap(selector, selector.getWidth() / 3f * 2.5f, selector.getHeight() / 12f * 0.5f); // 9
		await(host, "C9 with the text of the 9th", () -> drawnTexts(list).contains("C9")
				&& intro.getText().toString().startsWith("★ C 九和弦(9)") && intro.getText().toString().contains("★ C 大三和弦"));
	}
}
