/*
 * A mutable holder for one forecast day, with every value a String set through a setter. Date,
 * week and temperature are stored exactly as given and never parsed, so their format is whatever
 * the source sent. The restricted plate numbers also arrive as a single string, so they are not
 * split here.
 */
package cn.pelnoro.car.domain;

/**
 * One day of the six-day forecast; fa is the weather icon name, xianxin the restricted plate
 * numbers.
 */
public class Future {

	private String date;
	private String temperature;
	private String weather;
	private String fa;
	private String week;
	private String wind;
	private String xianxin;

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

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getFa() {
		return fa;
	}

	public void setFa(String fa) {
		this.fa = fa;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getXianxin() {
		return xianxin;
	}

	public void setXianxin(String xianxin) {
		this.xianxin = xianxin;
	}
}
