/*
 * Manages the mycar table, which holds the cars of the user whose phone number is in
 * Config.phoneMum. The three reads and the existence check all filter on that number, so it must
 * be set before they are called. The deletes filter on a phone number or a plate passed by the
 * caller, and update matches the row id. save and update write the same 26 columns from a Mycar,
 * and every read builds a Mycar from all 27 columns by position.
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.utils.Config;

import java.util.ArrayList;

public class MyCarDAO {
	private CarInfoDBHelper helper;
	public MyCarDAO(Context context){
		helper = new CarInfoDBHelper(context);
	}
	
	public long save(Mycar car){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Every column except the generated id is written, so this list must stay in step with
		// MYCAR_SQL and with update below.
		values.put("cityName",car.getCityName());
		values.put("carBrand", car.getCarBrand());
		values.put("carSeries", car.getCarSeries());
		values.put("mileage", car.getMileage());
		values.put("carBuyDate",car.getCarBuyDate());
		values.put("carNo", car.getCarNo());
		values.put("engineno", car.getEngineno());
		values.put("classno", car.getClassno());
		values.put("phoneno", car.getPhoneno());
		values.put("partnerCode", car.getPartnerCode());
		values.put("latestAppointTime", car.getLatestAppointTime());
		values.put("carid", car.getCarid());
		values.put("carFlag", car.getCarFlag());
		values.put("carurl", car.getCarurl());
		values.put("homecarurl", car.getHomecarurl());
		values.put("carSeriesid", car.getCarSeriesid());
		values.put("sYXDate",car.getsYXDate());
		values.put("jqxDate",car.getJqxDate());
		values.put("wzFlag",car.getWzFlag());
		values.put("wzSum",car.getWzSum());
		values.put("wzFen",car.getWzFen());
		values.put("wzMoney",car.getWzMoney());
		values.put("classa",car.getClassa());
		values.put("engine",car.getEngine());
		values.put("day_appointTime",car.getAppointTime());
		values.put("day_carBuyDate",car.getCarBuyDateday());
	
		// insert returns the new row id, or -1 on failure. The boxed Long is unboxed when it is
		// returned.
		Long l = db.insert("mycar", "id", values);
		db.close();
		return l;
	}
	
	public long CarIsexist(String carno){
		SQLiteDatabase db=helper.getWritableDatabase();
		// Counts rows with this plate for the current phone number. The result is 0 when the car
		// is absent, and it can exceed 1 because save does not check for an existing row.
		Cursor countCursor = db.rawQuery("select count(*) from mycar where carNo = ? and phoneno = ?",new String[]{carno,Config.phoneMum});
		// count(*) always yields exactly one row, so moveToFirst succeeds even when nothing
		// matches.
		countCursor.moveToFirst();
		Long count = countCursor.getLong(0);
		countCursor.close();
		db.close();
		return count;
	}
	
	public ArrayList<Mycar> queryAll(){
		ArrayList<Mycar> cars=new ArrayList<Mycar>();
		SQLiteDatabase db=helper.getReadableDatabase();
		// A phone number with no cars gives an empty list.
		Cursor c = db.query("mycar", null, "phoneno=?", new String[]{Config.phoneMum}, null, null, null);
		while(c.moveToNext()){
			// Indices follow MYCAR_SQL. carFlag at 13 is read as a string, and classa at 23 and
			// engine at 24 are read with getInt, so the Mycar constructor must take its arguments
			// in this order and with these types.
			Mycar car=new Mycar(c.getInt(0),c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getString(7), c.getString(8), c.getString(9),
					c.getString(10), c.getString(11), c.getString(12),c.getString(13), c.getString(14), c.getString(15),
					c.getString(16), c.getString(17), c.getString(18), c.getString(19),c.getString(20), 
					c.getString(21), c.getString(22),c.getInt(23), c.getInt(24), c.getString(25),c.getString(26));
			cars.add(car);
		}
		c.close();
		db.close();
		return cars;
	}
	
	public  Mycar querycurrentcar(String carno){///根据车牌号查询当前用户的车
		SQLiteDatabase db=helper.getReadableDatabase();
		// When no row matches, the caller gets this empty Mycar rather than null.
		Mycar car=new Mycar();
		// "carno" still matches the carNo column because SQLite compares column names without
		// regard to case.
		Cursor c = db.query("mycar", null, "phoneno=? and " +" carno=?", new String[]{Config.phoneMum,carno}, null, null, null);
		// If several rows match, each one replaces the previous, so the last row read is returned.
		while(c.moveToNext()){
			car=new Mycar(c.getInt(0),c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getString(7), c.getString(8), c.getString(9),
					c.getString(10), c.getString(11), c.getString(12),c.getString(13), c.getString(14), c.getString(15),
					c.getString(16), c.getString(17), c.getString(18), c.getString(19),c.getString(20), 
					c.getString(21), c.getString(22),c.getInt(23), c.getInt(24), c.getString(25),c.getString(26));
		}
		c.close();
		db.close();
		return car;
	}	
	
	public  Mycar querycurrentcarbyId(String carid){
		SQLiteDatabase db=helper.getReadableDatabase();
		Mycar car=new Mycar();		
		// Matches the stored carid column, not the row id that update uses.
		Cursor c = db.query("mycar", null, "phoneno=? and " +" carid=?", new String[]{Config.phoneMum,carid}, null, null, null);
		while(c.moveToNext()){
			car=new Mycar(c.getInt(0),c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getString(7), c.getString(8), c.getString(9),
					c.getString(10), c.getString(11), c.getString(12),c.getString(13), c.getString(14), c.getString(15),
					c.getString(16), c.getString(17), c.getString(18), c.getString(19),c.getString(20), 
					c.getString(21), c.getString(22),c.getInt(23), c.getInt(24), c.getString(25),c.getString(26));
		}
		c.close();
		db.close();
		return car;
	}	
	/**根据手机号删除车辆**/
	public int delete(String phoneno){
		SQLiteDatabase db=helper.getWritableDatabase();
		String[] t={phoneno};
		// Removes every car stored under the given phone number and returns how many rows went.
		int count=db.delete("mycar", "phoneno=?",t);
		db.close();
		return count;
	}
	
	/**根据车牌号删除车辆**/
	public int deletemycar(String plateNo){
		SQLiteDatabase db=helper.getWritableDatabase();
		String[] t={plateNo};
		// Matches only on the plate, so rows with this plate are deleted for every phone number,
		// not just Config.phoneMum.
		int count=db.delete("mycar", "carno=?",t);
		db.close();
		return count;
	}
	/**根据车ID修改车辆基本信息**/
	public int update(Mycar car){
		System.out.println(car.getId()+"ID");
			SQLiteDatabase db=helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("cityName",car.getCityName());
			values.put("carBrand", car.getCarBrand());
			values.put("carSeries", car.getCarSeries());
			values.put("mileage", car.getMileage());
			values.put("carBuyDate",car.getCarBuyDate());
			values.put("carNo", car.getCarNo());
			values.put("engineno", car.getEngineno());
			values.put("classno", car.getClassno());
			values.put("phoneno", car.getPhoneno());
			values.put("partnerCode", car.getPartnerCode());
			values.put("latestAppointTime", car.getLatestAppointTime());
			values.put("carid", car.getCarid());
			values.put("carFlag", car.getCarFlag());
			values.put("carurl", car.getCarurl());
			values.put("homecarurl", car.getHomecarurl());
			values.put("carSeriesid", car.getCarSeriesid());
			values.put("sYXDate",car.getsYXDate());
			values.put("jqxDate",car.getJqxDate());
			values.put("wzFlag",car.getWzFlag());
			values.put("wzSum",car.getWzSum());
			values.put("wzFen",car.getWzFen());
			values.put("wzMoney",car.getWzMoney());
			values.put("classa",car.getClassa());
			values.put("engine",car.getEngine());
			values.put("day_appointTime",car.getAppointTime());
			values.put("day_carBuyDate",car.getCarBuyDateday());
			
			// Returns the number of rows changed, which is 0 when no row has this id. Every other
			// column is overwritten, phoneno included.
			int count = db.update("mycar", values, "id=?",new String[]{car.getId()+"" });
			db.close();
			return count;
		
	}
}
