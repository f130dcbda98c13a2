/*
 * Holds the last weather shown on the home page, and every field can be changed. Extending
 * DataSupport makes it a LitePal model, so instances are saved and queried as table rows and each
 * private field becomes a column. Every value is a String, temperature and plate limits included,
 * so the stored text is shown as it came and is not checked. Adding or renaming a field changes
 * the table's columns, so the LitePal database version in its configuration has to change with it.
 */
package cn.pelnoro.car.domain;

import org.litepal.crud.DataSupport;

/**
 * The home page's last weather (LitePal table, one row).
 */
public class HomeInfo extends DataSupport {

	private String date;
	private String temperature;
	private String cando;
	private String airQuality;
	private String weatherLevel;
	private String weather;
	private String wind;
	/**
	 * temp is a separate column from temperature; the two are set and read independently.
	 */
	private String temp;
	private String carlimit;
	private String carlimitnumber;
	private String city;
	private String imgUrl;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getCando() {
		return cando;
	}

	public void setCando(String cando) {
		this.cando = cando;
	}

	public String getAirQuality() {
		return airQuality;
	}

	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}

	public String getWeatherLevel() {
		return weatherLevel;
	}

	public void setWeatherLevel(String weatherLevel) {
		this.weatherLevel = weatherLevel;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getCarlimit() {
		return carlimit;
	}

	public void setCarlimit(String carlimit) {
		this.carlimit = carlimit;
	}

	public String getCarlimitnumber() {
		return carlimitnumber;
	}

	public void setCarlimitnumber(String carlimitnumber) {
		this.carlimitnumber = carlimitnumber;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
