/*
 * Stores and reads rows of the car table in carinfo.db through its own CarInfoDBHelper, and maps
 * each row to a Car by column position. save writes a car only when queryId finds no row with its
 * plate number (hphm). update writes by id and then reloads the row by plate through queryCar.
 * delete(id, context) first looks up the car's city rows and hands each city id to the city,
 * record and search DAOs, and only then removes the car row.
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnoro.car.domain.Car;
import cn.pelnoro.car.domain.City;

import java.util.ArrayList;

public class CarDAO {

	/**
	 * CarDAO, CityDAO, CitysDAO and MyCarDAO each build a helper on the same carinfo.db file, so
	 * they all see the same tables.
	 */
	private CarInfoDBHelper helper;
	public CarDAO(Context context){
		helper=new CarInfoDBHelper(context);
	}
	/**
	 * 保存车牌信息
	 * @param car
	 * @return 是否保存成功
	 */
	public boolean save(Car car){
		boolean b=false;
		// This lookup is the only guard against duplicate plates, because the table puts no unique
		// constraint on hphm. A second save with the same plate returns false and writes nothing.
		ArrayList<String> ids=this.queryId(car.getHphm());
		if(ids.size()==0){
			SQLiteDatabase db=helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name",car.getName());
			values.put("hphm", car.getHphm());
			values.put("wzsum", car.getWzsum());
			values.put("moneysum", car.getMoneysum());
			values.put("fensum",car.getFensum());
			// Passing "id" as the null-column hack lets SQLite insert a row even if every value
			// were empty.
			db.insert("car", "id", values);
			b=true;
		}
		return b;
	}
	
	public ArrayList<Car> queryAll(){
		ArrayList<Car> cars=new ArrayList<Car>();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c = db.query("car", null, null, null, null, null, null);
		while(c.moveToNext()){
			// Positions follow CAR_SQL: 0 is id, then name, hphm, wzsum, moneysum and fensum at 1
			// to 5.
			Car car=new Car(c.getInt(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5));
			cars.add(car);
		}
		c.close();
		db.close();
		return cars;
	}
	
	public void delete(){
		SQLiteDatabase db=helper.getWritableDatabase();
		db.execSQL("DELETE FROM car");
		db.close();
	}
	
	
	/**
	 * 根据id删除对应信息
	 * @param id
	 * @return 删除成功返回1 删除失败返回0
	 */
	public int delete(String id,Context context){
		CityDAO cityDAO=new CityDAO(context);
		RecordDAO recordDAO=new RecordDAO(context);
		SearchDAO searchDAO=new SearchDAO(context);
		SQLiteDatabase db=helper.getWritableDatabase();
		ArrayList<City> citys=cityDAO.queryCitys(id);
		for(City city:citys){
			// Converts the integer id to a string, since the DAOs' delete methods take string ids.
			String cityid=city.getId()+"";
			cityDAO.delete(cityid);
			recordDAO.delete(cityid);
			searchDAO.delete(cityid);
		}
		// Returns how many car rows were removed. Because id is the primary key, this is 1 when
		// the id exists and 0 otherwise.
		return db.delete("car", "id=?", new String[]{id});
	}
	
	/**
	 * 修改信息
	 * @param car
	 * @return
	 */
	public Car update(Car car){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name",car.getName());
		values.put("hphm", car.getHphm());
		values.put("wzsum", car.getWzsum());
		values.put("moneysum", car.getMoneysum());
		values.put("fensum",car.getFensum());
		// The row is matched by id, so a changed hphm is written as well.
		db.update("car", values, "id=?",new String[]{car.getId()+""});
		db.close();
		// The reload uses the new plate and returns the first row with it, or null if there is
		// none.
		return queryCar(car.getHphm());
	}
	
	/**
	 * 根据号牌号码查询该记录的id
	 * @param hphm
	 * @return id
	 */
	public ArrayList<String> queryId(String hphm){
		ArrayList<String> id=new ArrayList<String>();
		SQLiteDatabase db=helper.getReadableDatabase();
		// Each matching id is collected as a string. An empty list means the plate is not stored
		// yet.
		Cursor c = db.query("car", new String[]{"id"}, "hphm=?", new String[]{hphm}, null, null, null);
		while(c.moveToNext()){
			id.add(c.getInt(0)+"");
		}
		return id;
	}
	
	/**
	 * 根据号牌号码查询该车的所有信息
	 * @param hphm
	 * @return car, or null when no row has this plate
	 */
	public Car queryCar(String hphm){
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c = db.query("car", null, "hphm=?", new String[]{hphm}, null, null, null);
		// Only the first matching row is used. With no match, the cursor is closed and null is
		// returned.
		if(!c.moveToNext()){
			c.close();
			return null;
		}
		Car car=new Car(c.getInt(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5));
		c.close();
		return car;
	}
	
	
}
