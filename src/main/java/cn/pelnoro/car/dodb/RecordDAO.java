/*
 * Stores and reads rows of the record table through CarInfoDBHelper, mapping each row to a Record.
 * Every method opens its own database handle from the shared helper, and save and both queries
 * close it before returning. Queries read columns by position, so the table's column order must
 * match the Record constructor's parameter order: two ints, then seven strings.
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnoro.car.domain.City;
import cn.pelnoro.car.domain.Record;

import java.util.ArrayList;

public class RecordDAO {
	private CarInfoDBHelper helper;

	public RecordDAO(Context context) {
		helper = new CarInfoDBHelper(context);
	}

	/**
	 * 象数据库中插入一条数据
	 * 
	 * @param record
	 *            需要保存的对象
	 * @return 新插入行的id
	 */
	public long save(Record record) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("cityid", record.getCityid());
		values.put("act", record.getAct());
		values.put("area", record.getArea());
		values.put("code", record.getCode());
		values.put("date", record.getDate());
		values.put("fen", record.getFen());
		values.put("handled", record.getHandled());
		values.put("money", record.getMoney());
		// insert returns the new row id, or -1 when the insert fails; the "id" argument only
		// matters if values were empty.
		long num = db.insert("record", "id", values);
		db.close();

		return num;
	}

	/**
	 * 查询所有的record对象
	 */
	public ArrayList<Record> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<Record> records = new ArrayList<Record>();

		Cursor c = db.query("record", null, null, null, null, null, null);
		while (c.moveToNext()) {
			Record rd = new Record(c.getInt(0), c.getInt(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getString(7), c.getString(8));
			records.add(rd);
		}
		c.close();

		db.close();
		return records;
	}

	/**
	 * 按城市查询record对象，每个城市一组
	 */
	public ArrayList<ArrayList<Record>> query(ArrayList<City> citys) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<ArrayList<Record>> records = new ArrayList<ArrayList<Record>>();
		// Each city gets its own cursor, in input order, so the outer list lines up with citys. A
		// city with no rows adds an empty list: two cities with 3 and 0 rows give [[r,r,r],[]].
		for (City city : citys) {
			ArrayList<Record> record = new ArrayList<Record>();
			// Matches the cityid column against the city's getCarid value, turned into text.
			Cursor c = db.query("record", null, "cityid=?", new String[] { city
					.getCarid() + "" }, null, null, null);
			while (c.moveToNext()) {
				Record rd = new Record(c.getInt(0), c.getInt(1), c.getString(2),
						c.getString(3), c.getString(4), c.getString(5),
						c.getString(6), c.getString(7), c.getString(8));
				record.add(rd);
			}
			c.close();
			records.add(record);
		}

		db.close();
		return records;
	}

	/**
	 * 删除所有cityid相对应的对象
	 * 
	 * @return 删除的行数
	 */
	public int delete(String cityid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] whereArgs = { cityid };
		return db.delete("record", "cityid=?", whereArgs);
	}
}
