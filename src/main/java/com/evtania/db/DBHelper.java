/*
 * Keeps a local SQLite store with two tables: guitar score entries, which can carry a data blob
 * and a download flag, and play history entries tagged with a module type. Callers get the shared
 * helper through getInstance. Each insert, query or delete then opens the database through
 * SQLiteOpenHelper, and the query methods close it before returning. Read methods copy rows into
 * DBMusicData objects by column position, so they depend on the column order fixed in onCreate and
 * onUpgrade. onUpgrade brings older files up to the current schema by creating the score table or
 * appending missing columns.
 */
package com.evtania.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtania.entity.DBMusicData;
import com.evtania.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = DBHelper.class.getSimpleName();
	/**
	 * Passes the fixed file name and version to SQLiteOpenHelper: a new file triggers onCreate,
	 * and a file stored at a lower version triggers onUpgrade.
	 */
	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);

	}
	private static DBHelper dbHelper;

	/**
	 * Creates one helper on the first call and returns that same instance afterwards, so the
	 * context passed on later calls is ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}


	private static String DBNAME = "tan8.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
	 * version as oldVersion.
	 */
	private static int VERSION = 5;
	/**
	 * Auto-increment key shared by both tables; the list queries sort on it descending so the most
	 * recently inserted rows come first.
	 */
	public static final String TABLE_ID = "_id";
	public static final String TABLE_MUSIC_HISTORY = "table_music_history";
	public static final String MUSIC_HISTORY_ID = "music_history_id";
	public static final String MUSIC_HISTORY_TITLE = "music_history_title";
	public static final String MUSIC_HISTORY_SINGER = "music_history_singer";
	public static final String MUSIC_HISTORY_TITLEPIC = "music_history_pic";
	public static final String MUSIC_HISTORY_VIEW = "music_history_view";

	public static final String MUSIC_HISTORY_INFO = "music_history_info";
	public static final String MUSIC_HISTORY_TYPE = "music_history_type";
	public static final String MUSIC_HISTORY_INFO_URL = "music_history_info_url";

	/**
	 * Existing database files hold the score table under this literal, so changing it would make
	 * every query miss their data.
	 */
	public static final String TABLE_MUSIC_GEEK = "table_music_guitar";
	public static final String MUSIC_GEEK_ID = "music_geek_id";
	public static final String MUSIC_GEEK_TITLE = "music_geek_title";
	public static final String MUSIC_GEEK_SINGER = "music_geek_singer";
	public static final String MUSIC_GEEK_TITLEPIC = "music_geek_pic";
	public static final String MUSIC_GEEK_LASTUPDATE = "music_geek_lastupdate";

	public static final String MUSIC_GEEK_INFO = "music_geek_info";
	public static final String MUSIC_GEEK_DATA = "music_geek_data";
	public static final String MUSIC_GEEK_INFO_URL = "music_geek_info_url";
	/**
	 * Download flag column; the "Down" queries select only rows where it equals 0, and a column
	 * appended by onUpgrade starts at 0.
	 */
	public static final String MUSIC_GEEK_ISDOWN = "music_geek_isdown";
	/**
	 * Type column; rows that gained it through onUpgrade read 1.
	 */
	public static final String MUSIC_GEEK_TYPE = "music_geek_type";


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here sets the positions the cursor reads use: _id 0, id 1, title 2, singer
		// 3, pic 4, lastupdate 5, info 6, data 7, info_url 8, isdown 9, type 10.
		db.execSQL("CREATE TABLE "
				+ TABLE_MUSIC_GEEK + " (" + TABLE_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MUSIC_GEEK_ID
				+ " VARCHAR," + MUSIC_GEEK_TITLE + " VARCHAR,"
				+ MUSIC_GEEK_SINGER + " VARCHAR," + MUSIC_GEEK_TITLEPIC
				+ " VARCHAR," + MUSIC_GEEK_LASTUPDATE + " VARCHAR,"
				+ MUSIC_GEEK_INFO + " TEXT," + MUSIC_GEEK_DATA + " BLOB,"
				+ MUSIC_GEEK_INFO_URL + " TEXT,"
				+ MUSIC_GEEK_ISDOWN + " INTEGER,"
				+ MUSIC_GEEK_TYPE + " INTEGER"
				
			     + ");");

		// History positions are _id 0, id 1, title 2, singer 3, pic 4, view 5, info 6, type 7 and
		// info_url 8; the full-row history queries read by these numbers.
		db.execSQL("CREATE TABLE "
				+ TABLE_MUSIC_HISTORY + " (" + TABLE_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MUSIC_HISTORY_ID
				+ " VARCHAR," + MUSIC_HISTORY_TITLE + " VARCHAR,"
				+ MUSIC_HISTORY_SINGER + " VARCHAR," + MUSIC_HISTORY_TITLEPIC
				+ " VARCHAR," + MUSIC_HISTORY_VIEW + " VARCHAR,"
				+ MUSIC_HISTORY_INFO + " TEXT,"
				+ MUSIC_HISTORY_TYPE	+ " INTEGER,"
				+ MUSIC_HISTORY_INFO_URL + " TEXT"
				+ ");");

	}



	/**
	 * 升级时补建吉他谱表，并补齐缺失的列。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Files at version 2 or below have no score table, so it is created whole with every
		// current column, and the column checks further down then find nothing to add.
		if(oldVersion<=2) {
			db.execSQL("CREATE TABLE "
					+ TABLE_MUSIC_GEEK + " (" + TABLE_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MUSIC_GEEK_ID
					+ " VARCHAR," + MUSIC_GEEK_TITLE + " VARCHAR,"
					+ MUSIC_GEEK_SINGER + " VARCHAR," + MUSIC_GEEK_TITLEPIC
					+ " VARCHAR," + MUSIC_GEEK_LASTUPDATE + " VARCHAR,"
					+ MUSIC_GEEK_INFO + " TEXT," + MUSIC_GEEK_DATA + " BLOB,"
					+ MUSIC_GEEK_INFO_URL + " TEXT,"
					+ MUSIC_GEEK_ISDOWN + " INTEGER,"
					+ MUSIC_GEEK_TYPE + " INTEGER"
					+ ");");

		}
		// Only a file at exactly version 3 adds the download flag here and renames files under the
		// guitar temp directory. A failing ALTER, for example when the column already exists, is
		// printed and the upgrade continues.
		if (oldVersion == 3) {

			try {
				db.execSQL("ALTER TABLE "+TABLE_MUSIC_GEEK+" ADD COLUMN "+MUSIC_GEEK_ISDOWN+" INTEGER default 0");
			} catch(Exception e) {
				e.printStackTrace();
			}

			reNameDirectory(CommonConstant.GUITAR_DIR_TEMP);
		}

		// Runs for every old version. Coming from 3, the column was just added, so this step is
		// skipped; coming from 4, it is added only if absent. ALTER appends the column after the
		// existing ones.
		if(!checkColumnExist(db, TABLE_MUSIC_GEEK, this.MUSIC_GEEK_ISDOWN)) {
			try {
				db.execSQL("ALTER TABLE "+TABLE_MUSIC_GEEK+" ADD COLUMN "+MUSIC_GEEK_ISDOWN+" INTEGER default 0");
				Logger.i(TAG, "\"ALTER TABLE \"+TABLE_MUSIC_GEEK+\" ADD COLUMN \"+MUSIC_GEEK_ISDOWN+\" INTEGER default 0\"");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}


		// Adds the type column with default 1 when absent, so older rows count as type 1 in
		// queryDownMusicGeekByType; a failure here is swallowed silently.
		if(!checkColumnExist(db, TABLE_MUSIC_GEEK, this.MUSIC_GEEK_TYPE)) {
			try {
				db.execSQL("ALTER TABLE "+TABLE_MUSIC_GEEK+" ADD COLUMN "+MUSIC_GEEK_TYPE+" INTEGER default 1");
				Logger.i(TAG, "db.execSQL(\"ALTER TABLE \"+TABLE_MUSIC_GEEK+\" ADD COLUMN \"+MUSIC_GEEK_TYPE+\" INTEGER default 1\");");

			}catch(Exception e) {

			}

		}

	}



	/**
	 * Returns true only when the query succeeds and the column list contains columnName. Any
	 * exception is logged and yields false, which makes onUpgrade attempt the ALTER.
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName
			, String columnName) {
		boolean result = false ;
		Cursor cursor = null ;
		try{
			//不取数据行，只读取列信息
			cursor = db .rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );
			// LIMIT 0 returns no rows, yet the cursor still carries the column names, and
			// getColumnIndex returns -1 for a name not among them.
			result = null != cursor && cursor.getColumnIndex(columnName) != -1 ;

		}catch (Exception e){
			Logger.e(getClass().getSimpleName(),"checkColumnExists1..." + e.getMessage()) ;
		}finally{
			if(null != cursor && !cursor.isClosed()){
				cursor.close() ;
			}
		}

		return result ;

	}

	/**
	 * 原png后缀修改成image
	 */
	private  void reNameDirectory(String filePath){
		// Appends a trailing separator before building the File; the recursive calls pass absolute
		// paths without one.
		if(!filePath.endsWith(File.separator)){
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if(!dirFile.exists()){
			return;
		}
		if(!dirFile.isDirectory()){
			return;
		}
		// Walks the tree depth first: files are renamed in place and subdirectories recurse.
		File[] files = dirFile.listFiles();
		for(int i = 0; i < files.length; i++){
			if(files[i].isFile()){
				// replace swaps every "png" in the whole absolute path, not only the suffix, so
				// /dir/a.png becomes /dir/a.image. The boolean returned by renameTo is not
				// checked.
				files[i].renameTo(new File(files[i].getAbsolutePath().replace("png", "image")));
			}else{
				reNameDirectory(files[i].getAbsolutePath());
			}
		}
		return ;
	}

	/*
	 * 按类型查询下载过的吉他谱
	 */
	public ArrayList<DBMusicData> queryDownMusicGeekByType(int type) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Matches rows whose download flag is 0 and whose type equals the argument; both values
		// are bound as strings.
		String[] args = { String.valueOf(0),String.valueOf(type) };
		String selection = String.format("%s=? and %s=?", DBHelper.MUSIC_GEEK_ISDOWN, DBHelper.MUSIC_GEEK_TYPE);
		// Fetches full rows ordered by _id descending, newest first. The reads below rely on the
		// onCreate column positions, and type at index 10 is not copied into the result.
		Cursor c=  db.query(TABLE_MUSIC_GEEK, null, selection, args, null, null, TABLE_ID + "  DESC");


		ArrayList<DBMusicData> dbMessageList = new ArrayList<DBMusicData>();

		while (c.moveToNext()) {
			DBMusicData dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(1));
			dbMessage.setTitle(c.getString(2));
			dbMessage.setSinger(c.getString(3));
			dbMessage.setTitlepic(c.getString(4));
			dbMessage.setLastupdate(c.getString(5));
			dbMessage.setInfo(c.getString(6));
			dbMessage.setData(c.getBlob(7));
			dbMessage.setInfoUrl(c.getString(8));
			dbMessage.setIsDown(c.getInt(9));
			dbMessageList.add(dbMessage);
		}
		c.close();
		// The next getReadableDatabase or getWritableDatabase call on this shared helper reopens
		// the file after this close.
		db.close();
		return dbMessageList;
	}


	//----------------------------------- 吉他谱 -----------------------------------
	public void insertMusicGeek(DBMusicData dbMusicData) {
		// Writes every field, including the blob and the type. No check for an existing row with
		// the same id is made, so repeated calls add duplicate rows, and the database is left
		// open.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.MUSIC_GEEK_ID, dbMusicData.getId());
		cv.put(DBHelper.MUSIC_GEEK_ISDOWN, dbMusicData.getIsDown());
		cv.put(DBHelper.MUSIC_GEEK_TYPE, dbMusicData.getType());
		cv.put(DBHelper.MUSIC_GEEK_TITLE, dbMusicData.getTitle());
		cv.put(DBHelper.MUSIC_GEEK_SINGER, dbMusicData.getSinger());
		cv.put(DBHelper.MUSIC_GEEK_TITLEPIC, dbMusicData.getTitlepic());
		cv.put(DBHelper.MUSIC_GEEK_LASTUPDATE, dbMusicData.getLastupdate());
		cv.put(DBHelper.MUSIC_GEEK_INFO, dbMusicData.getInfo());
		cv.put(DBHelper.MUSIC_GEEK_DATA, dbMusicData.getData());
		cv.put(DBHelper.MUSIC_GEEK_INFO_URL, dbMusicData.getInfoUrl());
		db.insert(DBHelper.TABLE_MUSIC_GEEK, null, cv);
	}

	/*
	 * 查询下载过的是否已存在某把吉他
	 */
	public DBMusicData queryDownMusicGeekById(String ypid) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Uses the same download-flag filter as the type query, keyed by score id; only the first
		// matching row is read.
		String[] args = { String.valueOf(0),ypid };
		String selection = String.format("%s=? and %s=?", DBHelper.MUSIC_GEEK_ISDOWN, DBHelper.MUSIC_GEEK_ID);
		Cursor c=  db.query(TABLE_MUSIC_GEEK, null, selection, args, null, null, null);


		// On an empty result getCount is 0, so null is returned without reading any column.
		c.moveToFirst();
		DBMusicData dbMessage = null;
		if (c.getCount() > 0) {
			dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(1));
			dbMessage.setTitle(c.getString(2));
			dbMessage.setSinger(c.getString(3));
			dbMessage.setTitlepic(c.getString(4));
			dbMessage.setLastupdate(c.getString(5));
			dbMessage.setInfo(c.getString(6));
			dbMessage.setData(c.getBlob(7));
			dbMessage.setInfoUrl(c.getString(8));
			dbMessage.setIsDown(c.getInt(9));
		}
		c.close();
		db.close();
		return dbMessage;
	}




	/*
	 * 查询所有是否已存在某把吉他
	 */
	public DBMusicData queryMusicGeekById(String ypid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { ypid };
		// The explicit projection means the indexes below follow this array (id 0, isdown 1, title
		// 2 and so on), not the full-row layout. The download flag does not filter the match.
		String[] fields = { MUSIC_GEEK_ID, MUSIC_GEEK_ISDOWN, MUSIC_GEEK_TITLE, MUSIC_GEEK_SINGER,
				MUSIC_GEEK_TITLEPIC, MUSIC_GEEK_LASTUPDATE, MUSIC_GEEK_INFO,
				MUSIC_GEEK_DATA, MUSIC_GEEK_INFO_URL };
		Cursor c = db.query(TABLE_MUSIC_GEEK, fields, MUSIC_GEEK_ID + "=?", args, null, null,
				null);
		c.moveToFirst();
		DBMusicData dbMessage = null;
		if (c.getCount() > 0) {
			dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(0));
			dbMessage.setIsDown(c.getInt(1));
			dbMessage.setTitle(c.getString(2));
			dbMessage.setSinger(c.getString(3));
			dbMessage.setTitlepic(c.getString(4));
			dbMessage.setLastupdate(c.getString(5));
			dbMessage.setInfo(c.getString(6));
			dbMessage.setData(c.getBlob(7));
			dbMessage.setInfoUrl(c.getString(8));
		}
		c.close();
		db.close();
		return dbMessage;
	}

	/*
	 * 查询所有吉他谱
	 */
	public List<DBMusicData> queryAllMusicGeek() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every score row regardless of flag or type, newest first.
		Cursor c = db.query(TABLE_MUSIC_GEEK, null, null, null, null, null, TABLE_ID + "  DESC");
		List<DBMusicData> dbMessageList = new ArrayList<DBMusicData>();

		while (c.moveToNext()) {
			DBMusicData dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(1));
			dbMessage.setTitle(c.getString(2));
			dbMessage.setSinger(c.getString(3));
			dbMessage.setTitlepic(c.getString(4));
			dbMessage.setLastupdate(c.getString(5));
			dbMessage.setInfo(c.getString(6));
			dbMessage.setData(c.getBlob(7));
			dbMessage.setInfoUrl(c.getString(8));
			dbMessage.setIsDown(c.getInt(9));
			dbMessageList.add(dbMessage);
		}
		c.close();
		db.close();
		return dbMessageList;
	}

	/*
	 * 用吉他谱id删除
	 */
	public void deleteDownLoadGeek(String ypid) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = { ypid };
		// Deletes every row with this id, whatever its flag or type.
		db.delete(DBHelper.TABLE_MUSIC_GEEK, DBHelper.MUSIC_GEEK_ID + "=?", args);
	}


	//----------------------------------- 播放历史 -----------------------------------

	public void insertMusicHistory(DBMusicData dbMusicData) {
		// Writes every history column except _id. Duplicates are not checked here; isAddHistory
		// answers that for a given type and id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.MUSIC_HISTORY_ID, dbMusicData.getId());
		cv.put(DBHelper.MUSIC_HISTORY_TITLE, dbMusicData.getTitle());
		cv.put(DBHelper.MUSIC_HISTORY_SINGER, dbMusicData.getSinger());
		cv.put(DBHelper.MUSIC_HISTORY_TITLEPIC, dbMusicData.getTitlepic());
		cv.put(DBHelper.MUSIC_HISTORY_VIEW, dbMusicData.getViews());
		cv.put(DBHelper.MUSIC_HISTORY_INFO	, dbMusicData.getInfo());
		cv.put(DBHelper.MUSIC_HISTORY_TYPE	, dbMusicData.getType());
		cv.put(DBHelper.MUSIC_HISTORY_INFO_URL, dbMusicData.getInfoUrl());
		db.insert(DBHelper.TABLE_MUSIC_HISTORY, null, cv);
	}



	/*
	 * 查询是否已存在某把吉他历史纪录
	 */
	public DBMusicData queryMusicHistoryById(String ypid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { ypid };
		// The projection order sets the indexes read below, with views at 4 and type at 6.
		String[] fields = { MUSIC_HISTORY_ID, MUSIC_HISTORY_TITLE, MUSIC_HISTORY_SINGER,
				MUSIC_HISTORY_TITLEPIC, MUSIC_HISTORY_VIEW, MUSIC_HISTORY_INFO,MUSIC_HISTORY_TYPE
				,MUSIC_HISTORY_INFO_URL };
		Cursor c = db.query(TABLE_MUSIC_HISTORY, fields, MUSIC_HISTORY_ID + "=?", args, null, null,
				null);
		c.moveToFirst();
		DBMusicData dbMessage = null;
		if (c.getCount() > 0) {
			dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(0));
			dbMessage.setTitle(c.getString(1));
			dbMessage.setSinger(c.getString(2));
			dbMessage.setTitlepic(c.getString(3));
			dbMessage.setViews(c.getString(4));
			dbMessage.setInfo(c.getString(5));
			dbMessage.setType(c.getInt(6));
			dbMessage.setInfoUrl(c.getString(7));
		}
		c.close();
		db.close();
		return dbMessage;
	}

	/*
	 * 查询所有历史记录内容
	 */
	public List<DBMusicData> queryAllMusicHistory() {
		SQLiteDatabase db = this.getReadableDatabase();

		// With no ORDER BY, rows come back in the order SQLite chooses, while positions follow the
		// history layout set in onCreate.
		Cursor c = db.query(TABLE_MUSIC_HISTORY, null, null, null, null, null, null);
		List<DBMusicData> dbMessageList = new ArrayList<DBMusicData>();
		while (c.moveToNext()) {
			DBMusicData dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(1));
			dbMessage.setTitle(c.getString(2));
			dbMessage.setSinger(c.getString(3));
			dbMessage.setTitlepic(c.getString(4));
			dbMessage.setViews(c.getString(5));
			dbMessage.setInfo(c.getString(6));
			dbMessage.setType(c.getInt(7));
			dbMessage.setInfoUrl(c.getString(8));
			dbMessageList.add(dbMessage);
		}
		c.close();
		db.close();
		return dbMessageList;
	}


	/*
	 * 获得总的某个模块历史数
	 */
	public int getTotalHistoryByType(int type) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = { type + "" };
		// count(*) always yields exactly one row, so moveToFirst succeeds, and the value is 0 when
		// no history has this type.
		Cursor cursor = db.rawQuery("select count(*)from " + this.TABLE_MUSIC_HISTORY + " where " +
						this.MUSIC_HISTORY_TYPE + " = " + type,
				null);
		cursor.moveToFirst();

		Long count = cursor.getLong(0);
		cursor.close();
		db.close();
		// The long count is narrowed to int.
		return count.intValue();
	}

	/*
	 * 删除一条历史记录
	 */
	public void deleteHistory(String ypid) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] args = { ypid };
		// Removes every history row with this id, across all types.
		db.delete(DBHelper.TABLE_MUSIC_HISTORY, DBHelper.MUSIC_HISTORY_ID + "=?", args);
	}


	/*
	 *
	 * 按照模块查询所有历史内容
	 */
	public ArrayList<DBMusicData> queryAllMusicHistoryByType(int type) {

		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { type+"" };
		// Filters history by module type, newest first by _id.
		String selection = String.format(" %s=?",
				DBHelper.MUSIC_HISTORY_TYPE);

		Cursor c=  db.query(TABLE_MUSIC_HISTORY, null, selection, args, null, null, TABLE_ID + "  DESC");


		ArrayList<DBMusicData> dbMessageList = new ArrayList<DBMusicData>();
		while (c.moveToNext()) {
			DBMusicData dbMessage = new DBMusicData();
			dbMessage.setId(c.getString(1));
			dbMessage.setTitle(c.getString(2));
			dbMessage.setSinger(c.getString(3));
			dbMessage.setTitlepic(c.getString(4));
			dbMessage.setViews(c.getString(5));
			dbMessage.setInfo(c.getString(6));
			dbMessage.setType(c.getInt(7));
			dbMessage.setInfoUrl(c.getString(8));
			dbMessageList.add(dbMessage);
		}
		c.close();
		db.close();
		return dbMessageList;
	}



	/*
	 * 是否已存在该模块的某条历史记录
	 */
	public boolean isAddHistory(int type , String ypid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] args = { type+"", ypid };
		String selection = String.format("%s=? and %s=?",
				DBHelper.MUSIC_HISTORY_TYPE, DBHelper.MUSIC_HISTORY_ID);
		Cursor c = db.query(TABLE_MUSIC_HISTORY, null,
				selection, args, null, null, null);
		boolean isAdd = false;
		// The loop stops at the first row, so the result is true as soon as any row matches both
		// type and id.
		while (c.moveToNext()) {
			isAdd = true;
			break;
		}
		c.close();
		db.close();
		return isAdd;
	}

	
}
