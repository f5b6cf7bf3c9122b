/*
 * Keeps the search-history keywords in t_keyword, newest first, with no duplicate entries, because
 * each add removes equal keywords first.
 */
package cn.zalteno.floathotel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalteno.floathotel.entity.SearchKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店搜索历史（表 t_keyword）
 */
public class KeywordDao {

	private static final String TABLE = "t_keyword";

	private DataBaseHelper helper;

	public KeywordDao(Context context) {
		helper = new DataBaseHelper(context);
	}

	/**
	 * 全部关键字，最新的在前
	 */
	public List<SearchKeyWord> queryAll() {
		List<SearchKeyWord> list = new ArrayList<SearchKeyWord>();
		// Ordering by _id descending lists the newest keyword first, since ids only grow.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"keyword"}, null, null, null, null, "_id desc");
		try {
			while (cursor.moveToNext()) {
				list.add(new SearchKeyWord(cursor.getString(0)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Adds the keyword as the newest one; an equal older entry is removed first.
	 */
	public void add(SearchKeyWord keyWord) {
		// Deleting before inserting moves a repeated keyword to the top instead of storing it
		// twice.
		deletedSingle(keyWord);
		ContentValues values = new ContentValues();
		values.put("keyword", keyWord.getKeyword());
		helper.insert(TABLE, values);
	}

	public void deletedSingle(SearchKeyWord keyWord) {
		// Matches the exact keyword text and removes every row that has it.
		helper.getWritableDatabase().delete(TABLE, "keyword = ?", new String[]{keyWord.getKeyword()});
	}

	public void deleted() {
		// With no where clause, every row of the search history is deleted.
		helper.getWritableDatabase().delete(TABLE, null, null);
	}
}
