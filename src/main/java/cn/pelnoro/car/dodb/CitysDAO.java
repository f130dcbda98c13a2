/*
 * Keeps the citys table, a list of CityInfo entries the user can search. It supports saving,
 * listing all entries, keyword search, deletion by row id and deleting everything. Each row stores
 * the city's own id as cityid next to its generated row id, and reads leave out the row id when
 * they build a CityInfo.
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnoro.car.selectcity.CityInfo;

import java.util.ArrayList;

public class CitysDAO {

	private CarInfoDBHelper helper;
	public CitysDAO(Context context){
		helper=new CarInfoDBHelper(context);
	}
	
	/**
	 * 保存可以查询城市的列表
	 * @class City
	 * @param city
	 * @return 
	 */
	public long save(CityInfo city){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cityid",city.getId());
		values.put("city", city.getCity());
		values.put("fl", city.getFl());
		values.put("pre", city.getPre());
		values.put("py",city.getPy());
		// Returns the generated row id, or -1 if the insert fails.
		long id= db.insert("citys", "id", values);
		db.close();
		return id;
	}
	/**
	 * 查询所有城市记录
	 * @return ArrayList<CityInfo>
	 */
	public ArrayList<CityInfo> queryAll(){
		ArrayList<CityInfo> citys=new ArrayList<CityInfo>();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c = db.query("citys", null, null, null, null, null, null);
		while(c.moveToNext()){
			// Column 0, the row id, is skipped. Columns 1 to 5 are cityid, city, fl, pre and py,
			// in that order.
			CityInfo city=new CityInfo(c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5));
			citys.add(city);
		}
		c.close();
		db.close();
		return citys;
	}
	
	/**
	 * 根据关键字查询可查询的城市
	 * @param searchval   
	 * @return ArrayList<CityInfo>
	 */
	public ArrayList<CityInfo> queryCitys(String searchval){
		ArrayList<CityInfo> citys=new ArrayList<CityInfo>();
		SQLiteDatabase db=helper.getReadableDatabase();
		// Matches the keyword anywhere in city, or its upper-cased form anywhere in py; for "bj"
		// the arguments are "%bj%" and "%BJ%". SQLite LIKE ignores case for ASCII letters. A % or
		// _ typed in searchval acts as a wildcard, and a null searchval throws on toUpperCase.
		Cursor c = db.query("citys", null, "city  like ? or py like  ?", new String[]{"%"+searchval+"%","%"+searchval.toUpperCase()+"%"}, null, null, null);
		while(c.moveToNext()){
			CityInfo city=new CityInfo(c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5));
			citys.add(city);
		}
		c.close();
		db.close();
		return citys;
	}
	
	/**
	 * 删除城市记录
	 * @param id   
	 * @return int
	 */
	public int delete(String id){
		SQLiteDatabase db=helper.getWritableDatabase();
		String[] t={id};
		// Deletes by the generated row id, not by the stored cityid.
		return db.delete("citys", "id=?",t);
	}
	
	/**
	 * 删除全部记录
	 */
	public void deleteAll(){
		SQLiteDatabase db=helper.getWritableDatabase();
		// Removes every row in one statement. AUTOINCREMENT ids keep counting up from the old
		// maximum afterwards.
		db.execSQL("delete from citys");
	}
	
}
