/*
 * Writes the car details of a PersonCar as one new row of personcar in person.db. It works through
 * the PersonBase it creates in its constructor, and it reads every value from
 * personc.getCarInfo().
 */
package cn.pelnoro.car.dodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnoro.car.domain.PersonCar;

public class PersonDodb {
	private Context context;
	PersonBase personbase;
public PersonDodb(Context context){
	this.context=context;
	personbase=new PersonBase(context);
}
	public void add(PersonCar personc) {
		SQLiteDatabase db = personbase.getWritableDatabase();
		// The row is written only when the database reports that it is open; otherwise the call
		// does nothing.
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("address", personc.getCarInfo().getAddress());
			// Keys such as carBand and partnerID differ in case from the declared columns, but
			// SQLite still resolves them to those columns.
			values.put("carBand", personc.getCarInfo().getCarBand());
			values.put("carNo", personc.getCarInfo().getCarNo());
			values.put("carbuyDate", personc.getCarInfo().getCarbuyDate());
			values.put("partnerID", personc.getCarInfo().getPartnerID());
			values.put("partnerLocation", personc.getCarInfo().getPartnerLocation());
			values.put("partnerName", personc.getCarInfo().getPartnerName());
			// A null null-column hack is enough here, because the values always hold seven keys
			// and are never empty.
			db.insert("personcar", null, values);
			db.close();
		}
	}
}
