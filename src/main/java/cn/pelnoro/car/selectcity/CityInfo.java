/*
 * Holds one city's fields as given to the constructor and exposes them through getters; nothing
 * changes them afterwards, and none is checked for null.
 */
package cn.pelnoro.car.selectcity;

/**
 * A city that can be searched: an element of common/getCityList's cityList (Gson) and a row of the
 * citys table (CitysDAO). fl is the index letter, pre the plate prefix, py the upper-case pinyin.
 */
public class CityInfo {

	private String id;
	private String city;
	private String fl;
	private String pre;
	private String py;

	/**
	 * The argument order is id, city, fl, pre, py, each stored as is.
	 */
	public CityInfo(String id, String city, String fl, String pre, String py) {
		this.id = id;
		this.city = city;
		this.fl = fl;
		this.pre = pre;
		this.py = py;
	}

	public String getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public String getFl() {
		return fl;
	}

	public String getPre() {
		return pre;
	}

	public String getPy() {
		return py;
	}
}
