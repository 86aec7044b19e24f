/*
 * A Robolectric test of DBHelper's play history, written, read and deleted through its singleton
 * on the test application.
 */
package com.evtania.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtania.entity.DBMusicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private static DBMusicData played(String id, String title, int type) {
		DBMusicData music = new DBMusicData();
		music.setId(id);
		music.setTitle(title);
		music.setSinger("周杰伦");
		music.setType(type);
		return music;
	}

	@Test
	public void playHistoryIsWrittenReadAndDeleted() throws Exception {
		// Clearing the static dbHelper field makes getInstance build a helper on this test's
		// application instead of reusing one left by an earlier test.
		Field helper = DBHelper.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// Three rows: two of type 1 and one of type 2.
		db.insertMusicHistory(played("7001", "晴天", 1));
		db.insertMusicHistory(played("7002", "稻香", 1));
		db.insertMusicHistory(played("7003", "小星星", 2));

		DBMusicData one = db.queryMusicHistoryById("7002");
		assertEquals("稻香", one.getTitle());
		assertEquals("周杰伦", one.getSinger());
		assertEquals(1, one.getType());
		assertEquals(3, db.queryAllMusicHistory().size());
		List<DBMusicData> guitar = db.queryAllMusicHistoryByType(1);
		// The newer of the two type 1 rows comes first.
		assertEquals("稻香", guitar.get(0).getTitle());
		assertEquals(2, guitar.size());
		assertEquals(2, db.getTotalHistoryByType(1));
		// isAddHistory takes the type, then the id; the same id under another type gives false.
		assertTrue(db.isAddHistory(2, "7003"));
		assertFalse(db.isAddHistory(1, "7003"));

		db.deleteHistory("7002");
		assertNull(db.queryMusicHistoryById("7002"));
		assertEquals(1, db.getTotalHistoryByType(1));
	}
}
