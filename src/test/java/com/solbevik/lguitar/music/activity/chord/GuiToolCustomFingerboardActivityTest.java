/*
 * Exercises the custom fingerboard screen: taps are placed where the board draws its frets, then
 * checked as synthesizer notes and lit dots. Boards are saved through the name dialog into a plan
 * list that also holds built-in plans. Rows are chosen by click and deleted by a long press. The
 * tests reopen the screen or replace the whole host to show that plans persist. Each test must
 * assign host before calling open().
 */
package com.solbevik.lguitar.music.activity.chord;

import static com.solbevik.lguitar.music.activity.chord.ChordScreens.await;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.draw;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.lit;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.notesOn;
import static com.solbevik.lguitar.music.activity.chord.ChordScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.tuner.AppHost;
import com.evtania.util.SPUtil;
import com.solbevik.lguitar.music.activity.chord.view.CusTabSelectorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.tan8.util.CommonConstant;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuiToolCustomFingerboardActivityTest {

	private AppHost host;

	/**
	 * The music type is static, so a ukulele type set in one test is cleared here before the next
	 * test builds its board.
	 */
	@After
	public void guitar() {
		CommonConstant.setMusicType(null);
	}

	/**
	 * Starts the screen on the current host and draws it once, so the board and lists have sizes
	 * before any tap position is computed.
	 */
	private Activity open() throws Exception {
		Activity activity = host.start(host.launchIntent(GuiToolCustomFingerboardActivity.class.getName()),
				Duration.ofMillis(500));
		draw(activity);
		return activity;
	}

	@Test
	public void tappedDotsSoundAndLightAndPlansAreSavedChosenDeletedAndKept() throws Exception {
		host = new AppHost();
		Activity activity = open();
		CusTabSelectorView board = (CusTabSelectorView) activity.findViewById(R.id.chord_TabSelector);
		tapFret(board, 6, 1, 3); // A string, 3rd fret: C3
		tapFret(board, 6, 5, 0); // open high E
		assertEquals(Arrays.asList(48, 64), notesOn());
		// The pairs read as a fret, then a string counted from the highest. Column 5 is string 0
		// and column 1 is string 4, so Board A's taps give 3,4 and 0,0.
		assertTrue(lit(3, 4, 0, 0));
		save(activity, "Board A");
		// A second tap on a lit dot turns it off, so Board B holds only the A string's C.
		tapFret(board, 6, 5, 0); // the open high E off again
		assertTrue(lit(3, 4));
		save(activity, "Board B");

		activity.findViewById(R.id.tv_solution).performClick();
		ListView plans = (ListView) activity.findViewById(R.id.lv_solution);
		await(host, "five plans", () -> plans.getChildCount() == 5);
		// The three built-in plans come first, then the saved boards in save order.
		assertEquals(Arrays.asList("C major chord", "C major scale, open position", "A minor pentatonic, 5th fret",
				"Board A", "Board B"), titles(plans));
		longPress(plans.getChildAt(4));
		await(host, "Board B deleted", () -> plans.getChildCount() == 4);
		assertTrue(lit(3, 4, 0, 0)); // the plan before it, Board A
		plans.getChildAt(0).performClick();
		host.run(Duration.ofMillis(200));
		assertTrue(lit(0, 0, 1, 1, 0, 2, 2, 3, 3, 4)); // x32010

		// Finishing and reopening on the same host must show four plans with Board A last, so both
		// the save and the deletion were stored.
		activity.finish();
		Activity again = open();
		again.findViewById(R.id.tv_solution).performClick();
		ListView kept = (ListView) again.findViewById(R.id.lv_solution);
		await(host, "the plans kept", () -> kept.getChildCount() == 4);
		assertEquals("Board A", titles(kept).get(3));
	}

	@Test
	public void aUkuleleGetsItsFourStringBoardAndPlans() throws Exception {
		CommonConstant.setMusicType(CommonConstant.TYPE_UKELILI);
		host = new AppHost();
		Activity activity = open();
		CusTabSelectorView board = (CusTabSelectorView) activity.findViewById(R.id.chord_TabSelector);
		// The board's height is 18 pin heights, each a sixth of the screen width; a 1080-pixel
		// width gives 180 times 18, or 3240.
		assertEquals(windowsHW.getWidth() / 6 * 18, board.getMeasuredHeight());
		tapFret(board, 4, 0, 2); // G string, 2nd fret: A4
		tapFret(board, 4, 3, 3); // A string, 3rd fret: C5
		assertEquals(Arrays.asList(69, 72), notesOn());
		assertTrue(lit(2, 3, 3, 0));

		activity.findViewById(R.id.tv_solution).performClick();
		ListView plans = (ListView) activity.findViewById(R.id.lv_solution);
		// With no board saved, the ukulele list holds three built-in plans, the third being A
		// minor.
		await(host, "the ukulele plans", () -> plans.getChildCount() == 3);
		assertEquals("A minor chord", titles(plans).get(2));
	}

	@Test
	public void deletingTheLoadedPlanLeavesTheOtherPlansToBeChosen() throws Exception {
		host = new AppHost();
		Activity activity = open();
		CusTabSelectorView board = (CusTabSelectorView) activity.findViewById(R.id.chord_TabSelector);
		tapFret(board, 6, 2, 0);
		tapFret(board, 6, 3, 2);
		tapFret(board, 6, 4, 3);
		tapFret(board, 6, 5, 2); // xx0232
		// Open D is 50, the G string's 2nd fret 57, the B string's 3rd fret 62 and the high E's
		// 2nd fret 66.
		assertEquals(Arrays.asList(50, 57, 62, 66), notesOn());
		save(activity, "My D shape");
		// A new host starts the screen from scratch, so My D shape must come back from storage as
		// the fourth plan.
		host.close();
		host = new AppHost();

		ListView plans = plans(open(), 4);
		plans.getChildAt(2).performClick();
		host.run(Duration.ofMillis(200));
		// viewPre after choosing the pentatonic plan is kept to compare with what the screen loads
		// after the later deletion.
		String pentatonic = BlueToothControl.getInstance().viewPre;
		plans.getChildAt(3).performClick();
		host.run(Duration.ofMillis(200));
		assertTrue(lit(0, 3, 2, 2, 3, 1, 2, 0));
		longPress(plans.getChildAt(3));
		await(host, "My D shape deleted", () -> plans.getChildCount() == 3);
		assertEquals(pentatonic, BlueToothControl.getInstance().viewPre); // the plan before it
		plans.getChildAt(0).performClick();
		await(host, "C major chord marked", () -> marked(plans, 0));
		assertTrue(lit(0, 0, 1, 1, 0, 2, 2, 3, 3, 4)); // x32010

		host.close();
		host = new AppHost();
		ListView kept = plans(open(), 3);
		kept.getChildAt(1).performClick();
		// After another restart, clicking row 1 must leave row 0, chosen before the restart,
		// unmarked.
		await(host, "the open scale marked", () -> marked(kept, 1) && !marked(kept, 0));
	}

	@Test
	public void aLongPressOnlyDeletesAndTheChosenPlanLeavesTheListAtRest() throws Exception {
		host = new AppHost();
		Activity activity = open();
		save(activity, "Board A");
		save(activity, "Board B");
		ListView plans = plans(activity, 5);
		plans.getChildAt(2).performClick();
		host.run(Duration.ofMillis(200));
		String pentatonic = BlueToothControl.getInstance().viewPre;
		plans.getChildAt(0).performClick();
		await(host, "C major chord marked", () -> marked(plans, 0));
		host.run(Duration.ofMillis(300));
		// The list has finished its layout, so the touch below lands on rows at settled positions.
		assertFalse(plans.isLayoutRequested());

		// through the list, as a finger on the row would: the lift after the long press is no tap
		View boardA = plans.getChildAt(3);
		long t = SystemClock.uptimeMillis();
		plans.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, boardA.getTop() + 5, 0));
		host.run(Duration.ofMillis(1000));
		// The up event keeps the down time t and comes a second later, past the long-press time, 5
		// px into Board A's row.
		plans.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, boardA.getTop() + 5, 0));
		host.run(Duration.ofMillis(200));
		await(host, "Board A deleted", () -> plans.getChildCount() == 4);
		assertEquals("Board B", titles(plans).get(3));
		assertFalse(marked(plans, 3));
		assertEquals(pentatonic, BlueToothControl.getInstance().viewPre); // the plan before it
	}

	@Test
	public void aSavedPlanListThatDoesNotParseStillLetsTheScreenClose() throws Exception {
		// A value is stored under cusFret.config before the host starts; the test passes if
		// opening and closing the screen throw nothing.
		SPUtil.putString("cusFret.config", "[1]");
		host = new AppHost();
		open();
		host.close();
	}

	/** Opens the plan list of the screen, once it holds count plans. */
	private ListView plans(Activity activity, int count) throws Exception {
		activity.findViewById(R.id.tv_solution).performClick();
		ListView plans = (ListView) activity.findViewById(R.id.lv_solution);
		await(host, count + " plans", () -> plans.getChildCount() == count);
		return plans;
	}

	/**
	 * A row counts as marked when its iv_selected image is visible; row must be one of the
	 * laid-out children.
	 */
	private static boolean marked(ListView plans, int row) {
		return plans.getChildAt(row).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
	}

	/** A tap on the fret of a screen column (0 is the lowest string), where the board draws it. */
	private static void tapFret(CusTabSelectorView board, int strings, int column, int fret) {
		// With a 1080-pixel width, the pin height is 180, the top padding 144 and the left padding
		// 126. On six strings the column spacing is (810 - 126 - 64) / 5 = 124. Column 1 at fret 3
		// is tapped at x 250 and y 180*3 + 144 - 90 = 594, half a pin above the fret line. Fret 0
		// goes to y 144 / 1.7, about 84.7.
		int width = windowsHW.getWidth();
		int pinHeight = width / 6;
		int paddingTop = (int) (pinHeight * 0.8);
		int paddingLeft = (int) (pinHeight * 0.7);
		// Four strings span 60% of the width and six span 75%, less the left padding and 6% of the
		// width, split over the gaps between strings.
		float pinWidth = (width * (strings == 4 ? 0.6f : 0.75f) - paddingLeft - (int) (width * 0.06)) / (strings - 1);
		tap(board, paddingLeft + pinWidth * column,
				fret == 0 ? (float) (paddingTop / 1.7) : pinHeight * fret + paddingTop - pinHeight / 2);
	}

	/** Saves the board under the name through the name dialog. */
	private void save(Activity activity, String name) throws Exception {
		activity.findViewById(R.id.tv_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> views = views(dialog.getWindow().getDecorView());
		// Every EditText gets the name before the loop below clicks the button, so the two loops
		// must run in this order.
		for (View view : views) {
			if (view instanceof EditText) {
				((EditText) view).setText(name);
			}
		}
		for (View view : views) {
			// Only a button whose text is 保存 is clicked.
			if (view instanceof Button && "保存".equals(((Button) view).getText().toString())) {
				view.performClick();
			}
		}
		host.run(Duration.ofMillis(200));
	}

	/**
	 * Collects the view and all its descendants depth first, parent before children.
	 */
	private static List<View> views(View view) {
		List<View> all = new ArrayList<>(Arrays.asList(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/**
	 * Reads tv_name of each laid-out row in list order.
	 */
	private static List<String> titles(ListView plans) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < plans.getChildCount(); i++) {
			titles.add(((TextView) plans.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return titles;
	}

	/** Touches the view, holds past the long-press time, and lets go. */
	private void longPress(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The point 5,5 is relative to the view, near its top-left corner; the up event takes a
		// fresh time read after the hold.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		host.run(Duration.ofMillis(1000));
		t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		host.run(Duration.ofMillis(200));
	}
}
