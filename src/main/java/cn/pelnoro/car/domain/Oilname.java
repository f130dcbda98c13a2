/*
 * A read-only fuel grade with its price; the price is text, so any caller that calculates with it
 * must parse it first.
 */
package cn.pelnoro.car.domain;

/**
 * A fuel grade and its price (OilRecharge.oilname).
 */
public class Oilname {

	private String name;
	private String price;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
