/*
 * Opens the carinfo.db SQLite file at schema version 3 and defines its six tables: car, mycar,
 * city, citys, record and search. A city row points at a car through carid, and record and search
 * rows point at a city through cityid. No foreign keys are declared, so the DAOs must keep these
 * links themselves. A new database gets all six tables and then runs the same version 2 to 3 step
 * that an upgraded one runs.
 */
package cn.pelnoro.car.dodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CarInfoDBHelper extends SQLiteOpenHelper {
	//car表
	private static final String CAR_SQL = "CREATE TABLE IF NOT EXISTS car (id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR(50),hphm VARCHAR(50),wzsum VARCHAR(10),moneysum VARCHAR(10),fensum VARCHAR(10))";
	//city表
	private static final String CITY_SQL="CREATE TABLE  IF NOT EXISTS  city (id INTEGER PRIMARY KEY AUTOINCREMENT,carid INTEGER,citycode VARCHAR(10),cityname VARCHAR(50),classa VARCHAR(10),classno VARCHAR(10),engine VARCHAR(10),engineno VARCHAR(10),regist VARCHAR(10),registno VARCHAR(10),classnumber VARCHAR(50),enginenumber VARCHAR(50),registnumber VARCHAR(50))";
	//record表
	private static final String RECORD_SQL="CREATE TABLE  IF NOT EXISTS  record (id INTEGER PRIMARY KEY AUTOINCREMENT,cityid INTEGER,act VARCHAR(200),area VARCHAR(100),code VARCHAR(10),date VARCHAR(50),fen VARCHAR(10),handled VARCHAR(10),money VARCHAR(10))";
	//search表
	private static final String SEARCH_SQL="CREATE TABLE  IF NOT EXISTS search (id INTEGER PRIMARY KEY AUTOINCREMENT,cityid INTEGER,time VARCHAR(50))";
	//citys表
	private static final String CITYS_SQL="CREATE TABLE  IF NOT EXISTS  citys (id INTEGER PRIMARY KEY AUTOINCREMENT,cityid INTEGER,city VARCHAR(50),fl VARCHAR(20),pre VARCHAR(10),py VARCHAR(10))";
	//mycar表**************
	private static final String MYCAR_SQL="CREATE TABLE  IF NOT EXISTS  mycar (id INTEGER PRIMARY KEY AUTOINCREMENT,carid VARCHAR(20),phoneno VARCHAR(50),cityName VARCHAR(20),carBrand VARCHAR(100),carSeries VARCHAR(100),carNo VARCHAR(20),latestAppointTime VARCHAR(20),carBuyDate VARCHAR(20),engineno VARCHAR(50),classno VARCHAR(50)," +
			"mileage VARCHAR(20),partnerCode VARCHAR(50),carFlag int  default 0,carurl VARCHAR(90),homecarurl VARCHAR(90),carSeriesid VARCHAR(20),sYXDate VARCHAR(20),jqxDate VARCHAR(20),wzFlag VARCHAR(20)  default '0',wzSum VARCHAR(20) default '0',wzFen VARCHAR(20) default '0',wzMoney VARCHAR(20) default '0',classa int default  0,engine int default 0,day_appointTime VARCHAR(20)  default '0',day_carBuyDate VARCHAR(20)  default '0')";
	
	/**
	 * Raising this number makes Android call onUpgrade with the stored version and the new one the
	 * next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 3;
	
	public CarInfoDBHelper(Context context) {
		super(context, "carinfo.db", null, DATABASE_VERSION);
	}
	/**
	 * Removes the whole carinfo.db file through the context and returns whether the file was
	 * deleted.
	 */
	public boolean deleteDatabase(Context context){
		return  context.deleteDatabase("carinfo.db");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run without failing when some of the tables are
		// already present.
		db.execSQL(CAR_SQL);
		db.execSQL(MYCAR_SQL);
		db.execSQL(CITY_SQL);
		db.execSQL(CITYS_SQL);
		db.execSQL(RECORD_SQL);
		db.execSQL(SEARCH_SQL);
		// Replays the step from version 2 to 3 on a freshly created database, so new installs pass
		// the same upgrade code as existing ones.
		onUpgrade(db,2,3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are applied one version at a time. For example, going from 1 to 3 runs i=1, which
		// has no step and falls to default, and then i=2, which calls upgradeToVersion3.
		for(int i=oldVersion;i<newVersion;i++){
			switch(i){
			case 2:
				upgradeToVersion3(db);
				break;
			default:
				break;
			}
		}

	}
	
	
	private void upgradeToVersion3(SQLiteDatabase db){
		
		System.out.println("uysiosopso*******");
	}

}
