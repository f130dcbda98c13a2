/*
 * Saves, lists and deletes rows of the city table. Each row holds a city code and name plus the
 * class, engine and registration settings and numbers entered for one car, identified by carid.
 * Rows map to City by position: id and carid are read as integers and the rest as strings.
 * CarDAO.delete calls queryCitys and then delete here to clear a car's cities before removing the
 * car.
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnoro.car.domain.City;

import java.util.ArrayList;

public class CityDAO {

	private CarInfoDBHelper helper;
	public CityDAO(Context context){
		helper=new CarInfoDBHelper(context);
	}
	
	/**
	 * 保存城市信息
	 * @class City
	 * @param city
	 * @return 
	 */
	public long save(City city){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("carid",city.getCarid());
		values.put("citycode", city.getCitycode());
		values.put("cityname", city.getCityname());
		values.put("classa", city.getClassa());
		values.put("classno",city.getClassno());
		values.put("engine", city.getEngine());
		values.put("engineno", city.getEngineno());
		values.put("regist", city.getRegist());
		values.put("registno",city.getRegistno());
		values.put("classnumber", city.getClassnumber());
		values.put("enginenumber", city.getEnginenumber());
		values.put("registnumber", city.getRegistnumber());
		// Returns the new row id, or -1 when the insert fails, which is what SQLiteDatabase.insert
		// reports.
		long id= db.insert("city", "id", values);
		db.close();
		return id;
	}
	/**
	 * 查询所有城市记录
	 * @return ArrayList<City>
	 */
	public ArrayList<City> queryAll(){
		ArrayList<City> citys=new ArrayList<City>();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c = db.query("city", null, null, null, null, null, null);
		while(c.moveToNext()){
			// Column order follows CITY_SQL: id, carid, citycode, cityname, classa, classno,
			// engine, engineno, regist, registno, classnumber, enginenumber and registnumber.
			City city=new City(c.getInt(0),c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),c.getString(9),c.getString(10),c.getString(11),c.getString(12));
			citys.add(city);
		}
		c.close();
		db.close();
		return citys;
	}
	
	/**
	 * 根据车辆ID查询城市记录
	 * @param carId       	车辆ID
	 * @return ArrayList<City>   
	 */
	public ArrayList<City> queryCitys(String carId){
		ArrayList<City> citys=new ArrayList<City>();
		SQLiteDatabase db=helper.getReadableDatabase();
		// carId is bound as text, but the INTEGER affinity of the carid column turns it into a
		// number, so "5" matches 5. An unknown id gives an empty list.
		Cursor c = db.query("city", null, "carid=?", new String[]{carId}, null, null, null);
		while(c.moveToNext()){
			City city=new City(c.getInt(0),c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),c.getString(9),c.getString(10),c.getString(11),c.getString(12));
			citys.add(city);
		}
		c.close();
		db.close();
		return citys;
	}
	
	/**
	 * 根据城市id删除城市记录
	 * @param id   
	 * @return int
	 */
	public int delete(String id){
		SQLiteDatabase db=helper.getWritableDatabase();
		String[] t={id};
		// Returns the number of rows removed, which is 0 when no city has this id.
		return db.delete("city", "id=?",t);
	}
}
