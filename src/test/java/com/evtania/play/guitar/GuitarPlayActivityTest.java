package com.evtania.play.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.evtania.entity.BeatEntity;
import com.evtania.entity.DBMusicData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.ShadowBlueToothControl;
import com.evtania.tuner.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBlueToothControl.class, instrumentedPackages = "com.evtania.guitar.solbevik.bluetooth")
public class GuitarPlayActivityTest {
	private AppHost host;
	private GuitarPlayActivity activity;

	@Before
	public void setUp() throws Exception {
		GuitarPlayControl.setDownCountEnabled(false);
		GuitarPlayControl.setJiePaiEnabled(false, null);
		GuitarPlayControl.setSheetLoop(false);
		ShadowBlueToothControl.sent.clear();
	}

	private void open(DBMusicData music, long ms) throws Exception {
		host = new AppHost();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuitarPlayActivity.class).putExtra("music", music);
		activity = (GuitarPlayActivity) host.start(intent, Duration.ofMillis(ms));
	}

	/** Runs the looper, then gives the player's 20 ms timer time to read the position and post. */
	private void run(long ms) throws Exception {
		host.run(Duration.ofMillis(ms));
		Thread.sleep(150);
		host.run(Duration.ofMillis(100));
	}

	static Object get(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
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

		run(2100);
		assertTrue(player().isPlaying());
		int position = player().getCurrentPosition();
		assertTrue("" + position, position >= 1000 && position < 1500);
		assertEquals(2, beat());
		assertEquals(2, box().beatIndex);
		TabView tab = (TabView) activity.findViewById(R.id.tabviewGuiPlay);
		assertEquals(2, tab.mCurrentTickIndex);
		assertEquals(PlaySong.string(2) + ":" + PlaySong.fret(0, 2), ShadowBlueToothControl.lastCurrent());
		assertEquals(PlaySong.DURATION, ((SeekBar) activity.findViewById(R.id.scoreSeekBar)).getMax());
		assertTrue(AppHost.texts(activity.getWindow().getDecorView()).toString(),
				AppHost.texts(activity.getWindow().getDecorView()).contains("晴天\n\n(版)"));

		click(R.id.btnGuiPlay);
		assertFalse(player().isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_move_beat).getVisibility());
		click(R.id.imv_moveTobegin);
		run(200);
		assertEquals(0, player().getCurrentPosition());
		assertEquals(0, beat());
		AppHost.screenshot(activity, new java.io.File("target/screenshot-GuitarPlayActivityTest.png"));
	}
}
