package cn.pelnoro.car.maintenance;

/**
 * A city with maintenance outlets (appointment/showSupportCity's supportCity: cityName, cityId).
 */
public class CityBean {

	private String cityname;
	private int cityno;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getCityno() {
		return cityno;
	}

	public void setCityno(int cityno) {
		this.cityno = cityno;
	}
}
