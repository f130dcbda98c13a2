/*
 * Holds one violation record as plain text fields, filled through its setters and read back
 * through its getters. Being Serializable lets the whole object travel inside an Intent. Every
 * value stays a String, points and money included, so a caller that does arithmetic with them must
 * parse them first.
 */
package cn.pelnoro.car.carvlolate;

import java.io.Serializable;

/**
 * One violation record of a car (a row of myCar/queryV, or of an order's violations). Sent to
 * ViolationDetailActivity as the Serializable extra "record".
 */
@SuppressWarnings("serial")
public class RecodeBean implements Serializable {

	/**
	 * The id is kept as text here, unlike the int id of Record, so comparing ids of the two types
	 * needs a conversion.
	 */
	private String id;
	private String act;
	private String area;
	private String code;
	private String date;
	private String fen;
	private String handled;
	private String paystatus;
	private String frees;
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getHandled() {
		return handled;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getFrees() {
		return frees;
	}

	public void setFrees(String frees) {
		this.frees = frees;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
