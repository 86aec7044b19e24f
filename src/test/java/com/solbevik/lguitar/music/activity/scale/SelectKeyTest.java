/*
 * Opens the key picker with key 5 passed in and checks that it shows twelve keys, with key 5 on a
 * light grey background. It then taps key 7 and checks that the screen finishes with RESULT_OK and
 * 7 under the same extra.
 */
package com.solbevik.lguitar.music.activity.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectKeyTest {

	@Test
	public void theGivenKeyIsMarkedAndTheTappedOneReturned() throws Exception {
		AppHost host = new AppHost();
		Activity activity = host.start(host.launchIntent(SelectKey.class.getName()).putExtra("nowSignature", 5),
				Duration.ofMillis(200));
		ViewGroup keys = (ViewGroup) activity.findViewById(R.id.ScaleView_top_1_linearlayout);
		assertEquals(12, keys.getChildCount());
		// The passed-in key is told apart by this background colour, rgb 222,222,222.
		assertEquals(Color.rgb(222, 222, 222), ((ColorDrawable) keys.getChildAt(5).getBackground()).getColor());

		keys.getChildAt(7).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("nowSignature", -1));
	}
}
