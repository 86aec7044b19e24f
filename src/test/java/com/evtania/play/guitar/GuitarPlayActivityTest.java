/*
 * Plays a generated song in GuitarPlayActivity under Robolectric and checks the player's position,
 * the current beat, the notes sent to the shadowed Bluetooth control, and the MIDI given to the
 * player after speed, capo, mute and metronome changes. setUp turns off the static count-in,
 * metronome and loop settings and clears the sent list, and open starts the screen with a PlaySong
 * install as its music extra. Private fields are read by reflection through get. run advances the
 * looper, waits for the play timer to catch up with the player and then draws a frame, so views
 * that update in onDraw move on. played parses again the MIDI file the player was last given.
 */
package com.evtania.play.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.evtania.entity.BeatEntity;
import com.evtania.entity.DBMusicData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.ShadowBlueToothControl;
import com.evtania.tuner.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evtania.util.SPUtil;
import com.leff.midiplus.MidiFile;
import com.leff.midiplus.MidiTrack;
import com.leff.midiplus.event.MidiEvent;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.leff.midiplus.event.meta.Tempo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBlueToothControl.class, instrumentedPackages = "com.evtania.guitar.solbevik.bluetooth")
public class GuitarPlayActivityTest {
	private AppHost host;
	private GuitarPlayActivity activity;

	@Before
	public void setUp() throws Exception {
		// These settings are static and the practice test turns them on, so each test resets them
		// before it opens the screen.
		GuitarPlayControl.setDownCountEnabled(false);
		GuitarPlayControl.setJiePaiEnabled(false, null);
		GuitarPlayControl.setSheetLoop(false);
		ShadowBlueToothControl.sent.clear();
		// as in a new process
		GuitarPlayActivity.isPlaying = false;
	}

	/** Leaves the screen as the user would, so its player and timer stop before the next test. */
	@After
	public void tearDown() {
		// activity stays null when open failed before the screen was started, and there is then
		// nothing to stop.
		if (activity != null) {
			activity.onPause();
			activity.onDestroy();
		}
	}

	private void open(DBMusicData music, long ms) throws Exception {
		host = new AppHost();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuitarPlayActivity.class).putExtra("music", music);
		activity = (GuitarPlayActivity) host.start(intent, Duration.ofMillis(ms));
	}

	/** Runs the looper, then gives the player's 20 ms timer time to read the position and post. */
	private void run(long ms) throws Exception {
		host.run(Duration.ofMillis(ms));
		// until the timer has read the player's position (or the beat's exact time), then two periods more
		for (int i = 0; i < 100; i++) {
			// The control's play time is in microseconds, so the player's millisecond position is
			// multiplied by 1000; the loop polls for up to 100 × 20 ms = 2 s and stops at the
			// first match with the position or with the activity's tickToTime.
			long seen = GuitarPlayControl.getInstance().getPlayerPlayTime();
			if (seen == player().getCurrentPosition() * 1000L || seen == (Long) get(activity, "tickToTime")) {
				break;
			}
			Thread.sleep(20);
		}
		// 50 ms covers at least two 20 ms timer periods, and idling the main looper then runs
		// whatever the timer posted.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// a frame, as the screen would draw one (the sheet's views work in onDraw)
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the view must already be laid out, because
		// Bitmap.createBitmap rejects a zero width or height.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static Object get(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// The field is searched up the class chain; a name found in no class ends in a
				// NullPointerException once Object's null superclass is reached.
				c = c.getSuperclass();
			}
		}
	}

	private MediaPlayer player() throws Exception {
		return (MediaPlayer) get(activity, "mb_Player");
	}

	private int beat() throws Exception {
		return (Integer) get(activity, "mb_tickIndex");
	}

	private BeatEntity box() throws Exception {
		return (BeatEntity) get(get(activity, "mb_gpRect"), "dataForTract");
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void playsAlongAfterTheStartDelay() throws Exception {
		open(PlaySong.install("晴天(吉他版)"), 1000);
		assertFalse(player().isPlaying());
		assertTrue(PlaySong.playingMidi().exists());

		// The screen was opened with 1000 ms, and after 2100 ms more the player is running; at the
		// 120 bpm the speed test shows as ×1.0, a 480-tick beat lasts 500 ms, so a position from
		// 1000 to 1499 ms is beat index 2.
		run(2100);
		assertTrue(player().isPlaying());
		int position = player().getCurrentPosition();
		assertTrue("" + position, position >= 1000 && position < 1500);
		assertEquals(2, beat());
		assertEquals(2, box().beatIndex);
		TabView tab = (TabView) activity.findViewById(R.id.tabviewGuiPlay);
		assertEquals(2, tab.mCurrentTickIndex);
		// The last light sent is "string:fret" of beat 2 on track 0, with no capo added.
		assertEquals(PlaySong.string(2) + ":" + PlaySong.fret(0, 2), ShadowBlueToothControl.lastCurrent());
		assertEquals(PlaySong.DURATION, ((SeekBar) activity.findViewById(R.id.scoreSeekBar)).getMax());
		assertTrue(AppHost.texts(activity.getWindow().getDecorView()).toString(),
				AppHost.texts(activity.getWindow().getDecorView()).contains("晴天\n\n(版)"));

		// Pausing stops the player and shows the bar of buttons that move by beat.
		click(R.id.btnGuiPlay);
		assertFalse(player().isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_move_beat).getVisibility());
		click(R.id.imv_moveTobegin);
		run(200);
		assertEquals(0, player().getCurrentPosition());
		assertEquals(0, beat());
		// the track's pages in the sheet, loaded in the background
		ViewGroup pages = (ViewGroup) activity.findViewById(R.id.layoutGuiPlay);
		assertEquals(2, pages.getChildCount());
		// Each pass of the loop goes through run, so the wait lasts at most 50 × 100 ms plus the
		// timer waits inside run.
		for (int i = 0; i < 50 && GuiPlayViewsActivityTest.centre((ImageView) pages.getChildAt(0)) != Color.YELLOW; i++) {
			run(100);
		}
		assertEquals(Color.YELLOW, GuiPlayViewsActivityTest.centre((ImageView) pages.getChildAt(0)));
		AppHost.screenshot(activity, new java.io.File("target/screenshot-GuitarPlayActivityTest.png"));
	}

	/** The MIDI the player was last given: per track, "note/velocity" of each NoteOn (tempo events as "bpm"). */
	private static List<List<String>> played() throws Exception {
		List<List<String>> out = new ArrayList<>();
		for (MidiTrack track : new MidiFile(PlaySong.playingMidi()).getTracks()) {
			List<String> events = new ArrayList<>();
			for (MidiEvent event : track.getEvents()) {
				if (event instanceof Tempo) {
					// The bpm is rounded, so a scaled tempo such as 120 × 0.6 compares as "72bpm".
					events.add(Math.round(((Tempo) event).getBpm()) + "bpm");
				} else if (event instanceof NoteOn) {
					NoteOn on = (NoteOn) event;
					// Entries carry the channel as well as the note and velocity; NoteOff and
					// other events are skipped, so a track's list has one entry per note start.
					events.add(on.getChannel() + ":" + on.getNoteValue() + "/" + on.getVelocity());
				}
			}
			out.add(events);
		}
		return out;
	}

	@Test
	public void speedScalesEveryTempoAndResumesAtTheSameBeat() throws Exception {
		open(PlaySong.install("晴天"), 1000);
		run(2100);
		assertEquals(2, beat());

		// the tempo strip: x0.6 is its first item
		((View[]) get(activity, "mSpeedView"))[0].performClick();
		run(100);
		// The first list is the tempo track, with one Tempo event: 120 × 0.6 = 72 bpm.
		assertEquals("[72bpm]", played().get(0).toString());
		assertTrue(player().isPlaying());
		// 2 beats of 480 ticks at 72 bpm: 1666 ms
		int position = player().getCurrentPosition();
		// 250 ms of slack covers the time the player runs after the seek and before the position
		// is read.
		assertTrue("" + position, position >= 1666 && position < 1666 + 250);
		assertEquals(2, beat());

		// the +/- popup, held within 0.3..2.0
		click(R.id.btn_tempo);
		// Five presses from ×0.6 are more than the floor needs, so the floor is what holds it: 120
		// × 0.3 = 36 bpm.
		for (int i = 0; i < 5; i++) {
			click(R.id.imbPopupGuiPlayleft);
		}
		assertEquals("×0.3", ((Button) activity.findViewById(R.id.btnPopupGuiPlayTxt)).getText().toString());
		assertEquals("[36bpm]", played().get(0).toString());
		// Twenty presses pass the ceiling of ×2.0: 120 × 2.0 = 240 bpm.
		for (int i = 0; i < 20; i++) {
			click(R.id.imbPopupGuiPlayRepeatRight);
		}
		assertEquals("[240bpm]", played().get(0).toString());
		// Tapping the speed text resets to ×1.0, which is 120 bpm.
		click(R.id.btnPopupGuiPlayTxt);
		assertEquals("[120bpm]", played().get(0).toString());
		// Changing the speed keeps the note track whole, with one NoteOn per beat.
		assertEquals(PlaySong.BEATS, played().get(1).size());
	}

	@Test
	public void tracksMuteAndCapo() throws Exception {
		open(PlaySong.install("晴天", 2), 500);
		click(R.id.btn_track);
		run(600);
		ListView list = (ListView) activity.findViewById(R.id.lv_guiplay_tracks);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_right_track_panel).getVisibility());
		assertEquals(2, list.getChildCount());
		List<String> rows = AppHost.texts(list);
		assertTrue(rows.toString(), rows.contains("钢弦吉他") && rows.contains("大钢琴"));

		// choose track 1: its pages, its beats, its capo (2), on a new sheet; the old one ticks no more
		android.os.Handler oldSheet = (android.os.Handler) get(get(activity, "myScrollView1"), "handler");
		// The old sheet's handler was captured before the switch, so the test can check afterwards
		// that it no longer has tick messages queued.
		list.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		assertFalse(oldSheet.hasMessages(0));
		assertEquals(1, GuitarPlayControl.getInstance().getCurrentTractIndex());
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_guiplay_capo)).getText().toString());
		run(2600);
		assertTrue(player().isPlaying());
		int b = beat();
		// The sent light adds the capo of 2 to the track-1 fret; the next beat is also accepted,
		// because playback may have moved on between reading the beat and checking the light.
		String light = PlaySong.string(b) + ":" + (PlaySong.fret(1, b) + 2);
		assertTrue(ShadowBlueToothControl.sent.toString(), ShadowBlueToothControl.lastCurrent().equals(light)
				|| ShadowBlueToothControl.lastCurrent().equals(PlaySong.string(b + 1) + ":" + (PlaySong.fret(1, b + 1) + 2)));

		// capo up to 3: every note three semitones up
		activity.findViewById(R.id.btn_guiplay_capo_up).performClick();
		assertEquals("3", ((TextView) activity.findViewById(R.id.tv_guiplay_capo)).getText().toString());
		// In the parsed MIDI, list 0 is the tempo track and lists 1 and 2 are tracks 0 and 1 on
		// channels 0 and 1; the capo of 3 shifts each note by 3 while the velocity stays 100.
		assertEquals("0:" + (PlaySong.note(0, 0) + 3) + "/100", played().get(1).get(0));
		assertEquals("1:" + (PlaySong.note(1, 0) + 3) + "/100", played().get(2).get(0));
		// each release carries its own note's shifted pitch
		for (MidiTrack track : new MidiFile(PlaySong.playingMidi()).getTracks()) {
			List<Integer> on = new ArrayList<>(), off = new ArrayList<>();
			for (MidiEvent event : track.getEvents()) {
				if (event instanceof NoteOn) on.add(((NoteOn) event).getNoteValue());
				if (event instanceof NoteOff) off.add(((NoteOff) event).getNoteValue());
			}
			// The NoteOn and NoteOff pitches must match in order, so every shifted note is
			// released at its new pitch.
			assertEquals(on, off);
		}
		// Twenty more presses from 3 stop at the upper limit of 12.
		for (int i = 0; i < 20; i++) {
			activity.findViewById(R.id.btn_guiplay_capo_up).performClick();
		}
		assertEquals("12", ((TextView) activity.findViewById(R.id.tv_guiplay_capo)).getText().toString());

		// mute track 0: its notes keep their time but sound with velocity 0
		list.getChildAt(0).findViewById(R.id.mix_mute).performClick();
		// Muting keeps track 0's notes and their timing but sets their velocity to 0; track 1
		// still sounds at 100, with both shifted by the capo of 12.
		assertEquals("0:" + (PlaySong.note(0, 0) + 12) + "/0", played().get(1).get(0));
		assertEquals("1:" + (PlaySong.note(1, 0) + 12) + "/100", played().get(2).get(0));

		// accompaniment = track 0, melody = track 1
		click(R.id.btn_banzou);
		// btn_banzou selects track 0 and is shown as selected; btn_xuanlv then selects track 1.
		assertEquals(0, GuitarPlayControl.getInstance().getCurrentTractIndex());
		assertTrue(activity.findViewById(R.id.btn_banzou).isSelected());
		click(R.id.btn_xuanlv);
		assertEquals(1, GuitarPlayControl.getInstance().getCurrentTractIndex());
	}

	@Test
	public void abLoopReturnsToAAtB() throws Exception {
		open(PlaySong.install("晴天"), 1000);
		click(R.id.btn_repeat_left);
		run(1600);
		assertEquals(1, beat());
		// A is set on beat 1, after 1600 ms, and B on beat 2, after 500 ms more.
		click(R.id.imbPopupGuiPlayRepeatA);
		run(500);
		assertEquals(2, beat());
		click(R.id.imbPopupGuiPlayRepeatB);
		// B is the beat after the one it was set on: reaching beat 3 (1499 ms) goes back to beat 1 (499 ms)
		int last = player().getCurrentPosition(), jumps = 0;
		// Ten 300 ms steps cover about 3 s, and the loop from 499 to 1499 ms lasts 1000 ms, so at
		// least two backward jumps must appear; 300 ms of slack above 1499 allows for overshoot
		// between two checks.
		for (int i = 0; i < 10; i++) {
			run(300);
			int position = player().getCurrentPosition();
			assertTrue("" + position, position >= 499 && position < 1499 + 300);
			jumps += position < last ? 1 : 0;
			last = position;
		}
		assertTrue("" + jumps, jumps >= 2);
		assertTrue(player().isPlaying());
	}

	private void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapOnABeatSeeksToItAndStepsWhilePaused() throws Exception {
		open(PlaySong.install("晴天"), 500);
		View sheet = (View) get(activity, "myScrollView1");
		float scale = (Float) get(activity, "mb_page_scale");
		// beat 5: page 0, second row, second box
		tap(sheet, (PlaySong.rectX(5) + 60) * scale, (PlaySong.rectY(5) + 150) * scale);
		// Page coordinates are multiplied by mb_page_scale to become the sheet view's touch
		// coordinates.
		run(200);
		// 2400 ticks at 1041 µs a tick (120 bpm, 480 a quarter)
		assertEquals(2498, player().getCurrentPosition());
		assertEquals(5, beat());
		assertEquals(5, box().beatIndex);
		assertFalse(player().isPlaying());

		click(R.id.imv_next);
		run(100);
		// One step on is beat 6: 2880 ticks × 1041 µs = 2,998,080 µs, so 2998 ms.
		assertEquals(2998, player().getCurrentPosition());
		assertEquals(6, beat());
		click(R.id.imv_prev);
		run(100);
		click(R.id.imv_prev);
		run(100);
		// Two steps back from beat 6 reach beat 4, and stepping also sends that beat's light.
		assertEquals(4, beat());
		assertEquals(PlaySong.string(4) + ":" + PlaySong.fret(0, 4), ShadowBlueToothControl.lastCurrent());
	}

	@Test
	public void practiceOptionsCountInMetronomeAndLoop() throws Exception {
		open(PlaySong.install("晴天"), 500);
		click(R.id.btn_guiplay_setting);
		run(600);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_right_setting_panel).getVisibility());

		activity.findViewById(R.id.cb_guiplay_downcount).performClick();
		// Ticking a check box saves its setting through SPUtil at once.
		assertTrue(SPUtil.getBoolean("guitar_downcount_enabled"));
		// metronome: a drum track on channel 9, heavy note 34 on each bar's first beat, 33 on the others
		activity.findViewById(R.id.cb_guiplay_jiepai).performClick();
		assertTrue(SPUtil.getBoolean("guitar_jp_enabled"));
		List<List<String>> tracks = played();
		assertEquals(4, tracks.size());
		List<String> clicks = tracks.get(3);
		assertEquals("9:34/127", clicks.get(0));
		assertEquals("9:33/127", clicks.get(1));
		// The heavy click comes back at index 4, so bars here have four beats: indices 0 and 4 are
		// heavy, 1 to 3 light.
		assertEquals("9:34/127", clicks.get(4));
		assertTrue(clicks.size() >= PlaySong.BEATS);

		// count-in at the start (2 s after opening): 4, 3, 2, 1 shown, then the player starts
		final List<String> counts = new ArrayList<>();
		((TextView) activity.findViewById(R.id.btn_downcount)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// Each count text is recorded with whether the player is already running; the
					// expected list has no " playing" suffix, so the player must not start before
					// the count's last text has been shown.
					counts.add(s + (player().isPlaying() ? " playing" : ""));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		run(3000);
		assertEquals("[4, 3, 2, 1]", counts.toString());
		assertTrue(player().isPlaying());

		// loop at the end: the song starts again
		activity.findViewById(R.id.cb_guiplay_downcount).performClick();
		// The count-in was turned off first, so the restart at the end is not held back by a new
		// count.
		activity.findViewById(R.id.cb_guiplay_sheetloop).performClick();
		assertTrue(SPUtil.getBoolean("guitar_sheetloop_enabled"));
		// A seek 300 ms before the end means the song has passed its end within the 600 ms run and
		// has started again below 1000 ms.
		player().seekTo(PlaySong.DURATION - 300);
		run(600);
		assertTrue(player().isPlaying());
		assertTrue("" + player().getCurrentPosition(), player().getCurrentPosition() < 1000);
	}

	@Test
	public void theSheetFollowsThePlayerAfterABluetoothStepAndAfterChangesWhilePaused() throws Exception {
		open(PlaySong.install("晴天"), 1000);
		run(2100);
		assertEquals(2, beat());
		// the guitar's next-beat key while playing: beat 3, and on from there
		((android.os.Handler) get(activity, "handler")).sendEmptyMessage(8892);
		// The message goes straight to the activity's handler, in the way a key press on the
		// guitar arrives.
		run(1100);
		assertTrue("" + beat(), beat() >= 4);

		click(R.id.btnGuiPlay);
		int paused = beat();
		// x0.6 while paused: the new player waits at the same beat (480 ticks a beat at 72 bpm: 833 ms)
		((View[]) get(activity, "mSpeedView"))[0].performClick();
		run(100);
		assertFalse(player().isPlaying());
		// The new player waits at paused × 833.33 ms, within 2 ms; for example, paused beat 5
		// gives about 4167 ms.
		assertEquals(paused * 833.33, player().getCurrentPosition(), 2);
		click(R.id.btnGuiPlay);
		run(1000);
		assertTrue(paused + " " + beat(), beat() > paused);

		// the original MIDI gone from the cache: the change is not made and playback goes on
		assertTrue(new java.io.File(com.evtania.play.guitar.GuitarPlayControl.getOriginalMidPath()).delete());
		((View[]) get(activity, "mSpeedView"))[1].performClick();
		// Speed item 1 is tried after the file is gone; the check that follows only requires that
		// playback goes on.
		run(200);
		assertTrue(player().isPlaying());
	}

	@Test
	public void leavingBeforeTheStartHoldsPlaybackUntilTheScreenIsBack() throws Exception {
		open(PlaySong.install("晴天"), 500);
		// Another screen is opened before the start delay has passed.
		click(R.id.rl_top_left_tune);
		// host.run is used rather than run, because the play screen is not in front; 2500 ms
		// passes the start delay without the player starting.
		host.run(Duration.ofMillis(2500));
		assertFalse(player().isPlaying());
		host.foreground().findViewById(R.id.imvBack).performClick();
		// After the other screen's back button, host.back returns to the play screen, and playback
		// then starts as it resumes.
		host.back();
		run(200);
		assertTrue(player().isPlaying());
	}
}
