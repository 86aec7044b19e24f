/*
 * Checks that the play screen's visual-play button opens a pager of the current track's page
 * images, that each page loads its image, and that back closes the pager screen. Native graphics
 * mode gives the bitmaps real pixels, so centre can tell a loaded page by its middle colour, and
 * the test polls until the expected colour shows. The Bluetooth control is replaced by its shadow,
 * and tearDown pauses and destroys the play screen so it stops before the next test.
 */
package com.evtania.play.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.ShadowBlueToothControl;
import com.evtania.tuner.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBlueToothControl.class, instrumentedPackages = "com.evtania.guitar.solbevik.bluetooth")
public class GuiPlayViewsActivityTest {
	private GuitarPlayActivity player;

	@After
	public void tearDown() {
		player.onPause();
		player.onDestroy();
	}

	/**
	 * Until an image has loaded the drawable is not a BitmapDrawable, and 0 is returned
	 * (Color.TRANSPARENT), which matches neither expected colour, so the polling goes on.
	 */
	static int centre(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void showsTheCurrentTracksPagesInAPager() throws Exception {
		// isPlaying is static and lasts across tests in one JVM, so it is cleared as if in a new
		// process.
		GuitarPlayActivity.isPlaying = false;
		AppHost host = new AppHost();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuitarPlayActivity.class)
				.putExtra("music", PlaySong.install("晴天"));
		player = (GuitarPlayActivity) host.start(intent, Duration.ofMillis(500));
		player.findViewById(R.id.btn_visual_play).performClick();
		host.run(Duration.ofMillis(300));
		GuiPlayViewsActivity views = (GuiPlayViewsActivity) host.foreground();

		ViewPager pager = (ViewPager) views.findViewById(R.id.pagerGuiPlayViewsActivity);
		// The song has two pages, so the pager's adapter reports two items.
		assertEquals(2, pager.getAdapter().getCount());
		ImageView first = (ImageView) pager.getChildAt(0);
		// the page images load in the background
		for (int i = 0; i < 50 && centre(first) != Color.YELLOW; i++) {
			Thread.sleep(100);
			host.run(Duration.ofMillis(100));
		}
		assertEquals(Color.YELLOW, centre(first));

		// Moving to the second page and running the looper gives its image a chance to load.
		pager.setCurrentItem(1);
		host.run(Duration.ofMillis(500));
		ImageView second = (ImageView) pager.getChildAt(1);
		for (int i = 0; i < 50 && centre(second) != Color.CYAN; i++) {
			Thread.sleep(100);
			host.run(Duration.ofMillis(100));
		}
		assertEquals(Color.CYAN, centre(second));
		// The screenshot is written under target for manual inspection; nothing is asserted on it.
		AppHost.screenshot(views, new java.io.File("target/screenshot-GuiPlayViewsActivity.png"));

		views.findViewById(R.id.iv_back).performClick();
		assertTrue(views.isFinishing());
	}
}
