/*
 * One province with its cities, where the nested Citys carries only a city name. Both classes are
 * Serializable with serialVersionUID 1L, so a province is serialized together with its whole list
 * of cities.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A province and its cities (JuheQuery.result).
 */
public class JuheWzSupportProvince implements Serializable {

	private static final long serialVersionUID = 1L;

	private String province;
	private List<Citys> citys;

	public String getProvince() {
		return province;
	}

	public List<Citys> getCitys() {
		return citys;
	}

	public static class Citys implements Serializable {

		private static final long serialVersionUID = 1L;

		private String city_name;

		public String getCity_name() {
			return city_name;
		}
	}
}
