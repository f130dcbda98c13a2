/*
 * Holds a card's name, url and explanation text as three strings. They can only be filled through
 * the setters, since no constructor takes values, and unset fields stay null.
 */
package cn.pelnoro.car.domain;

public class CardType {

	/**
	 * 卡名称
	 */
	private String oilcardName;
	/**
	 * 卡url
	 */
	private String oilcardurl;
	/**
	 * 卡详细
	 */
	private String oilexplanation;
	public String getOilcardName() {
		return oilcardName;
	}
	public void setOilcardName(String oilcardName) {
		this.oilcardName = oilcardName;
	}
	public String getOilcardurl() {
		return oilcardurl;
	}
	public void setOilcardurl(String oilcardurl) {
		this.oilcardurl = oilcardurl;
	}
	public String getOilexplanation() {
		return oilexplanation;
	}
	public void setOilexplanation(String oilexplanation) {
		this.oilexplanation = oilexplanation;
	}
	
	
	
}
