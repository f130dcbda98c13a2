/*
 * Holds one search row that cannot change after it is built. The constructor takes the columns in
 * table order and only getters follow, so a changed row means building a new object.
 */
package cn.pelnoro.car.dodb;

/**
 * A row of table search (id, cityid, time), in column order.
 */
public class Search {

	private int id;
	private int cityid;
	private String time;

	public Search(int id, int cityid, String time) {
		this.id = id;
		this.cityid = cityid;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public int getCityid() {
		return cityid;
	}

	public String getTime() {
		return time;
	}
}
