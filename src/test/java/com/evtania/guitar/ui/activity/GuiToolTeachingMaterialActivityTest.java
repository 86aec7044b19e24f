/*
 * Runs the teaching-material list screen under Robolectric against a local HTTP server, which the
 * app reaches through the JVM's http proxy properties, and checks which lessons it shows and where
 * a tap leads. setUp starts the server and points the proxy at its port before the AppHost is
 * made. tearDown clears the proxy settings and the music type, so the piano choice of one test
 * does not reach the next. startList drives the host's looper until real rows appear, and both
 * tests then read every shown text from the window's view tree.
 */
package com.evtania.guitar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evtania.activity.WebUrlActivity;
import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import server.TeachLessonServer;

@RunWith(RobolectricTestRunner.class)
public class GuiToolTeachingMaterialActivityTest {

	private HttpServer server;
	private AppHost host;

	/** The lesson server's stand-in on this machine; the app's request reaches it through the JVM proxy setting. */
	@Before
	public void setUp() throws Exception {
		server = TeachLessonServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is read back from the server's bound address, so the app's requests reach
		// whatever port the server actually got.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		host = new AppHost();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		// The piano test sets a music type; putting it back to null keeps the other test on its
		// default lesson list.
		CommonConstant.setMusicType(null);
	}

	/** Starts the list and lets it run until the lessons have come, at most 10 s. */
	private Activity startList() throws Exception {
		Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), GuiToolTeachingMaterialActivity.class),
				Duration.ofMillis(100));
		ListView list = a.findViewById(R.id.lstTeachMaterial);
		// The deadline is wall-clock time because the lessons arrive over a real socket, which
		// advancing the looper alone does not hurry.
		Instant deadline = Instant.now().plusSeconds(10);
		// The adapter's count includes header and footer views, so a count equal to their sum
		// means no lesson row has arrived yet; the loop ends at the first real row or at the
		// deadline, and a timeout then shows up as missing texts in the assertions.
		while (list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& Instant.now().isBefore(deadline)) {
			Thread.sleep(20);
			host.run(Duration.ofMillis(100));
		}
		// A last 300 ms lets the rows that have arrived be laid out and bound before their texts
		// are read.
		host.run(Duration.ofMillis(300));
		return a;
	}

	@Test
	public void listShowsTheServersLessonsAndATapOpensTheLessonPage() throws Exception {
		Activity a = startList();
		List<String> texts = AppHost.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("1", "Holding the guitar", "Sitting position and hand placement",
				"2", "Tuning by ear", "3", "First chords: C, G, Am", "Finger placement and clean changes")));
		assertFalse(texts.toString(), texts.contains("Finding middle C"));

		ListView list = a.findViewById(R.id.lstTeachMaterial);
		ArrayList<View> found = new ArrayList<>();
		list.findViewsWithText(found, "Tuning by ear", View.FIND_VIEWS_WITH_TEXT);
		// The matching text view sits two levels below the row view that the ListView itself
		// holds, and only that row has a list position.
		View row = (View) found.get(0).getParent().getParent();
		int position = list.getPositionForView(row);
		// Passing the row, its position and its item id makes the click reach the item listener
		// the way a real tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		host.run(Duration.ofMillis(300));
		assertEquals(WebUrlActivity.class, host.foreground().getClass());
		assertEquals("http://tools.example.invalid/teach/guitar/102", host.foreground().getIntent().getStringExtra("url"));
	}

	@Test
	public void pianoAsksForThePianoLessons() throws Exception {
		// The type has to be set before the screen starts, because the lessons are requested as
		// the list opens.
		CommonConstant.setMusicType(CommonConstant.TYPE_PIANO);
		List<String> texts = AppHost.texts(startList().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Finding middle C", "Reading the treble clef")));
		assertFalse(texts.toString(), texts.contains("Holding the guitar"));
	}
}
