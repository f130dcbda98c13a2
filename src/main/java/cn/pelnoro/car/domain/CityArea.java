/*
 * An immutable pair of a district's id and its name, both text, set once in the constructor.
 */
package cn.pelnoro.car.domain;

/**
 * A district of a city (NetString.CityArea).
 */
public class CityArea {

	private String areaId;
	private String areaName;

	public CityArea(String areaId, String areaName) {
		this.areaId = areaId;
		this.areaName = areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
