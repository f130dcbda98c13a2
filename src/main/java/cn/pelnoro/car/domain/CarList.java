/*
 * Reply type for the car list. carList has no setter, starts as null and is read only through
 * getCarList.
 */
package cn.pelnoro.car.domain;

import java.util.List;

/**
 * Reply of myCar/showCarsV: the envelope plus carList.
 */
public class CarList extends NetString {

	private List<Carl> carList;

	public List<Carl> getCarList() {
		return carList;
	}

	/**
	 * One car of carList. Nothing reads its fields (the full record is read into Mycar by
	 * WelcomeActivity), so it keeps none.
	 */
	public static class Carl {
	}
}
