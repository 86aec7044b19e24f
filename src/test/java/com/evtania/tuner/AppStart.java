package com.evtania.tuner;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would (README: the start command):
 * mvn test -Dtest=AppStart [-Dactivity=full.ActivityName] [-Dseconds=N]
 * Prints the app's log, the foreground activity and its texts, and writes target/screenshot-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AppHost host = new AppHost();
		Activity activity = host.start(host.launchIntent(System.getProperty("activity")),
				Duration.ofSeconds(Long.getLong("seconds", 5)));
		System.out.println("Foreground activity: " + activity.getClass().getName());
		for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
			System.out.println("  text: " + text);
		}
		File png = new File("target/screenshot-" + activity.getClass().getSimpleName() + ".png");
		AppHost.screenshot(activity, png);
		System.out.println("Screenshot: " + png.getPath());
	}
}
