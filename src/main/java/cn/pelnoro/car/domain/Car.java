/*
 * Carries one car's id, name, hphm and three summary strings through getters and setters.
 * Implementing Serializable lets it pass through Java object serialization.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;

public class Car implements Serializable{
	
	private int id;
	
	private String name;
	
	private String hphm;
	
	/**
	 * wzsum, moneysum and fensum are kept as strings, so any arithmetic on them needs parsing by
	 * the caller. The no-argument constructor leaves all three null.
	 */
	private String wzsum;
	
	private String moneysum;
	
	private String fensum;
	
	public Car() {
		super();
	}

	public Car(int id, String name, String hphm, String wzsum,
			String moneysum, String fensum) {
		super();
		this.id = id;
		this.name = name;
		this.hphm = hphm;
		this.wzsum = wzsum;
		this.moneysum = moneysum;
		this.fensum = fensum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getWzsum() {
		return wzsum;
	}

	public void setWzsum(String wzsum) {
		this.wzsum = wzsum;
	}

	public String getMoneysum() {
		return moneysum;
	}

	public void setMoneysum(String moneysum) {
		this.moneysum = moneysum;
	}

	public String getFensum() {
		return fensum;
	}

	public void setFensum(String fensum) {
		this.fensum = fensum;
	}
}
