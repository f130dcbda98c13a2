/*
 * Opens a separate person.db at version 1 with one personcar table, which is created the first
 * time the database is opened. onUpgrade makes no changes.
 */
package cn.pelnoro.car.dodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonBase extends SQLiteOpenHelper{
	static int personDbVersion=1;
	/**
	 * Column names here are lower case. Writers may use other casings, because SQLite matches
	 * column names without regard to case.
	 */
	String personSql="create table personcar(id INTEGER PRIMARY KEY AUTOINCREMENT, address varchar(100),carband varchar(80),carno varchar(10),carbuydate varchar(15),partnerid varchar(10),partnerlocation varchar(10),partnername varchar(100))";
	public PersonBase(Context context) {
		super(context, "person.db", null, personDbVersion);	
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(personSql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}

}
