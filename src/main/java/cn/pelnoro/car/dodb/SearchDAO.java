/*
 * Stores, reads, updates and removes rows of the search table, each mapped to a Search built by
 * position from two int columns and one string column. Each call takes a handle from its
 * CarInfoDBHelper. updateTime closes its write handle, then reuses query to read back the rows for
 * the same cityid.
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SearchDAO {

	private CarInfoDBHelper helper;

	public SearchDAO(Context context) {
		helper = new CarInfoDBHelper(context);
	}

	/**
	 * 象数据库中插入一条数据
	 * 
	 * @param search
	 *            需要保存的对象
	 * @return 新插入行的id
	 */
	public long save(Search search) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("cityid", search.getCityid());
		values.put("time", search.getTime());
		// Returns the new row id, or -1 if the insert fails.
		long num = db.insert("search", "id", values);
		db.close();

		return num;
	}

	/**
	 * 查询所有的search对象
	 */
	public ArrayList<Search> queryAll() {
		ArrayList<Search> list = new ArrayList<Search>();
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor c = db.query("search", null, null, null, null, null, null);
		while (c.moveToNext()) {
			Search search = new Search(c.getInt(0), c.getInt(1), c.getString(2));
			list.add(search);
		}
		c.close();

		db.close();
		return list;
	}

	/**
	 * 查询所有cityid相对应的对象
	 */
	public ArrayList<Search> query(String cityid) {
		ArrayList<Search> list = new ArrayList<Search>();
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor c = db.query("search", null, "cityid=?",
				new String[] { cityid }, null, null, null);
		while (c.moveToNext()) {
			Search search = new Search(c.getInt(0), c.getInt(1), c.getString(2));
			list.add(search);
		}
		c.close();

		db.close();
		return list;
	}

	/**
	 * 删除所有cityid相对应的对象
	 * 
	 * @return 删除的行数
	 */
	public int delete(String cityid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] whereArgs = { cityid };
		return db.delete("search", "cityid=?", whereArgs);
	}

	/**
	 * 更新某个对象的时间字段信息
	 * 
	 * @return 更新后该cityid对应的第一条记录
	 */
	public Search updateTime(Search search) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", search.getTime());
		// Only the row whose id matches is changed; the id is passed as text to fit the where
		// argument.
		db.update("search", values, "id=?", new String[] { search.getId() + "" });
		db.close();

		// Returns the first row query finds for that cityid; if none exist, get(0) throws
		// IndexOutOfBoundsException.
		return query(search.getCityid() + "").get(0);
	}

	public boolean isCityidExist(String cityid) {
		boolean isExist = false;

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("search", null, "cityid=?",
				new String[] { cityid }, null, null, null);
		// True when at least one row has this cityid: 2 matching rows give true, 0 give false.
		isExist = c.getCount() == 0 ? false : true;
		c.close();

		return isExist;
	}
}
