/*
 * Shows the progress dialog twice before a single dismiss, as two overlapping loads would, then
 * checks that no dialog shown during the test is still showing.
 */
package com.evtania.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The progress dialog that loads (a song's download, its decoding) show while they run. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	@Test
	public void twoOverlappingLoadsLeaveNoDialogAfterTheDismiss() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtil dialogs = DialogUtil.getInstance(activity);
		dialogs.showProgressDialog(false);
		dialogs.showProgressDialog(false);
		// Idling the main looper after each step runs any work posted to the main thread before
		// the next step and before the check.
		shadowOf(Looper.getMainLooper()).idle();
		dialogs.dismissProgressDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// getShownDialogs lists every dialog shown in the test, so one left open by either show
		// fails here.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
