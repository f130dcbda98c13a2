/*
 * Android instrumentation tests that exercise the car, city, record, search and my-car DAOs
 * against the test context, printing return values and list sizes to standard output instead of
 * asserting. Each test builds its own DAO, so they share only the stored data. The delete tests
 * and the update-time test read queryAll() and use element 0, so they throw
 * IndexOutOfBoundsException on an empty table; run the matching save test first.
 */
package cn.pelnoro.car.test;

import android.test.AndroidTestCase;

import cn.pelnoro.car.dodb.CarDAO;
import cn.pelnoro.car.dodb.CityDAO;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.dodb.RecordDAO;
import cn.pelnoro.car.dodb.Search;
import cn.pelnoro.car.dodb.SearchDAO;
import cn.pelnoro.car.domain.Car;
import cn.pelnoro.car.domain.City;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.domain.Record;

import java.util.ArrayList;

public class DBtest extends AndroidTestCase {

	public void testCarSave() {
		CarDAO carDAO = new CarDAO(getContext());
		// Prints whatever save returns for this fixed car.
		Car car = new Car(1, "3", "10", "3", "3", "3");
		System.out.println(carDAO.save(car));
	}

	public void testCarQuery() {
		CarDAO carDAO = new CarDAO(getContext());
		ArrayList<Car> list = carDAO.queryAll();
		System.out.println(list.size());
	}

	public void testCarDelete() {
		CarDAO carDAO = new CarDAO(getContext());

	}

	public void testCarQueryID() {
		CarDAO carDAO = new CarDAO(getContext());
		// Prints how many ids queryId returns for the key "3".
		ArrayList<String> list = carDAO.queryId("3");
		System.out.println(list.size());
	}

	public void testCitySave() {
		CityDAO cityDAO = new CityDAO(getContext());
		// Saves a fixed city built from an int pair and eleven string fields.
		City city = new City(1, 3, "4", "4", "4", "4", "4", "4", "4", "4", "4",
				"4", "4");
		System.out.println(cityDAO.save(city));
	}

	public void testCityQuery() {
		CityDAO cityDAO = new CityDAO(getContext());
		ArrayList<City> list = cityDAO.queryAll();
		System.out.println(list.size());
	}

	public void testCityDelete() {
		CityDAO cityDAO = new CityDAO(getContext());
		ArrayList<City> list = cityDAO.queryAll();
		// Deletes the first stored city, passing its int id as a string.
		System.out.println(cityDAO.delete(list.get(0).getId() + ""));
	}

	public void testRcordSave() {
		RecordDAO recordDAO = new RecordDAO(getContext());
		// Saves a fixed record whose string fields all hold "123".
		Record record = new Record(0, 1, "123", "123", "123", "123", "123",
				"123", "123");
		System.out.println(recordDAO.save(record));
	}

	public void testRcordQueryAll() {
		RecordDAO recordDAO = new RecordDAO(getContext());
		ArrayList<Record> list = recordDAO.queryAll();
		System.out.println(list.size());
	}

	public void testRcordQuery() {
		CityDAO cityDAO = new CityDAO(getContext());
		ArrayList<City> list = cityDAO.queryAll();
		RecordDAO recordDAO = new RecordDAO(getContext());
		// query takes the whole city list and returns one record list per entry; only the outer
		// count is printed.
		ArrayList<ArrayList<Record>> list1 = recordDAO.query(list);
		System.out.println(list1.size());
	}

	public void testRcordDelete() {
		RecordDAO recordDAO = new RecordDAO(getContext());
		ArrayList<Record> list = recordDAO.queryAll();
		// Deletes the first stored record by its id as a string.
		System.out.println(recordDAO.delete(list.get(0).getId() + ""));
	}

	public void testSearchSave() {
		SearchDAO searchDAO = new SearchDAO(getContext());
		// Saves one search entry with text "fvfv".
		Search search = new Search(0, 1, "fvfv");
		System.out.println(searchDAO.save(search));
	}

	public void testSearchQuery() {
		SearchDAO searchDAO = new SearchDAO(getContext());
		ArrayList<Search> list = searchDAO.queryAll();
		System.out.println(list.size());
	}

	public void testSearchDelete() {
		SearchDAO searchDAO = new SearchDAO(getContext());
		ArrayList<Search> list = searchDAO.queryAll();
		// Deletes the first stored search entry.
		System.out.println(searchDAO.delete(list.get(0).getId() + ""));
	}

	public void testSearchUpdateTime() {
		SearchDAO searchDAO = new SearchDAO(getContext());
		ArrayList<Search> list = searchDAO.queryAll();
		// Prints the first row's time before and after updateTime, so comparing the two lines
		// shows whether that row changed.
		System.out.println(list.get(0).getTime());
		Search search = new Search(1, 1, "gaiguo");
		searchDAO.updateTime(search);
		list = searchDAO.queryAll();
		System.out.println(list.get(0).getTime());
	}

	public void testSearchIsCityidExist() {
		SearchDAO searchDAO = new SearchDAO(getContext());
		// Prints whether the city id "2" exists in the search table.
		System.out.println(searchDAO.isCityidExist("2"));
	}

	// 我的车
	public void testMycarSave() {
		MyCarDAO carDAO = new MyCarDAO(getContext());
		// Seventeen-field car; the update test below reuses the first two values with later fields
		// in a different order.
		Mycar car = new Mycar(1, "1ddd", "1", "1", "1", "1", "1", "1", "1", "1",
				"1", "", "1", "4", "1", "4", "1");

		System.out.println(carDAO.save(car));
	}

	public void testMycarQuery() {
		MyCarDAO carDAO = new MyCarDAO(getContext());
		ArrayList<Mycar> list = carDAO.queryAll();
		System.out.println(list.size());
	}

	public void testMycarDelete() {
		MyCarDAO carDAO = new MyCarDAO(getContext());
		ArrayList<Mycar> list = carDAO.queryAll();
		// Deletes the first stored car by its id as a string.
		System.out.println(carDAO.delete(list.get(0).getId() + ""));
	}

	public void testMycarUpdate() {
		MyCarDAO carDAO = new MyCarDAO(getContext());
		Mycar car = new Mycar(1, "1ddd", "1", "1", "1", "1", "1", "1", "1", "1",
				"1", "1", "4", "1", "4", "", "1");

		// The update result is not printed; run testMycarQuery or inspect the table to see the
		// effect.
		carDAO.update(car);

	}
}
