/*
 * Opens the app's SQLite database with two tables, a behaviour log and the hotel search history.
 * Both are created on first open, and insert adds a row through a writable connection.
 */
package cn.zalteno.floathotel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：t_log 用户行为日志，t_keyword 酒店搜索历史
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "floathotel.db";

	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file to decide whether
	 * to call onUpgrade. onCreate runs only when the file does not exist yet.
	 */
	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables use an autoincrement _id, so a newer row always gets a larger id.
		db.execSQL("create table t_log (_id integer primary key autoincrement, log_type integer, link text,"
				+ " misdn text, push_id text, msg_id text, view_date integer)");
		db.execSQL("create table t_keyword (_id integer primary key autoincrement, keyword text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 if the insert failed.
	 */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}
}
