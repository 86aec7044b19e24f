/*
 * Tests the download bookkeeping of MusicGuiDownAndPlay and DBHelper with the song PlaySong
 * installs, and where the song path stops, at the native keys. Before each test, DBHelper's static
 * singleton is cleared so a new helper is built. The first test inserts three rows and checks the
 * by-type query, the freshness check, and a delete that reports back through a Handler message.
 * The second expects a LinkageError from both the download and the decoding.
 */
package com.evtania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtania.db.DBHelper;
import com.evtania.entity.DBMusicData;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.PlaySong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicGuiDownAndPlayTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// a new process: no helper made yet
		Field helper = DBHelper.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		// Clearing the static field makes the next getInstance build a new helper instead of
		// reusing one left from an earlier test.
		helper.set(null, null);
	}

	private static DBMusicData song(String id, String title, String lastupdate, int isDown, int type) {
		DBMusicData music = new DBMusicData();
		music.setId(id);
		music.setTitle(title);
		music.setLastupdate(lastupdate);
		music.setIsDown(isDown);
		music.setType(type);
		return music;
	}

	@Test
	public void downloadsAreListedByTypeAndDeletedWithTheirFolder() throws Exception {
		PlaySong.install("晴天");
		DBHelper db = DBHelper.getInstance(context);
		// Only the first row is type 1 with isDown 0: 7002 has isDown 1 and 7003 is type 2, so the
		// type 1 query is expected to return just that one song.
		db.insertMusicGeek(song(PlaySong.ID, "晴天", "200", 0, 1));
		db.insertMusicGeek(song("7002", "稻香", "200", 1, 1));
		db.insertMusicGeek(song("7003", "小星星", "200", 0, 2));
		List<DBMusicData> guitar = db.queryDownMusicGeekByType(1);
		assertEquals(1, guitar.size());
		assertEquals("晴天", guitar.get(0).getTitle());

		// a copy no older than the song's last update is played from disk
		assertTrue(MusicGuiDownAndPlay.checkDownloadMusic(context, PlaySong.ID, "200"));
		// A last update of 300 against the stored 200 makes the copy stale; 7009 has no row, so it
		// is false even with a null last update.
		assertFalse(MusicGuiDownAndPlay.checkDownloadMusic(context, PlaySong.ID, "300"));
		assertFalse(MusicGuiDownAndPlay.checkDownloadMusic(context, "7009", null));

		final List<Integer> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		MusicGuiDownAndPlay.deleteGeekMusic(context, PlaySong.ID, handler);
		// Waits up to 50 rounds of 50 ms, idling the main looper each round so a message sent to
		// the handler gets handled, and stops as soon as one arrives.
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[" + MusicGuiDownAndPlay.TYPE_DOWNLOAD_DELETE + "]", messages.toString());
		// The delete is expected to remove the song's folder and its type 1 row while the type 2
		// row stays.
		assertFalse(PlaySong.dir().exists());
		assertEquals(0, db.queryDownMusicGeekByType(1).size());
		assertEquals(1, db.queryDownMusicGeekByType(2).size());
	}

	@Test
	public void theSongPathEndsAtTheNativeKeys() throws Exception {
		// not on disk: the download is signed with NativeUtil.getMd5Key()
		try {
			MusicGuiDownAndPlay.downGeekMusic(context, song("7004", "稻香", "1", 0, 1), null, true);
			// Reached only if the download returns without the native error.
			fail();
		} catch (LinkageError expected) {
			// The error text may name either the native library or NativeUtil; either is accepted.
			assertTrue(expected.toString(), expected.toString().contains("ty64e") || expected.toString().contains("NativeUtil"));
		}
		// on disk: the files are decrypted with NativeUtil.getGtpPassword()
		PlaySong.install("晴天");
		try {
			GuitarPlayControl.decodeDataAndGenOrignal(PlaySong.ID);
			fail();
		} catch (LinkageError expected) {
			assertTrue(expected.toString(), expected.toString().contains("ty64e") || expected.toString().contains("NativeUtil"));
		}
	}
}
