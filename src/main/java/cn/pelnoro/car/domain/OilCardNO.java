/*
 * A read-only record of an oil card used before: the card number, phone number and holder name,
 * all Strings with no setters.
 */
package cn.pelnoro.car.domain;

/**
 * An oil card the user has used before (OilRecharge.SHOilCardinfo / SYOilCardinfo).
 */
public class OilCardNO {

	private String oilCardNo;
	private String phoneNo;
	private String userName;

	public String getOilCardNo() {
		return oilCardNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getUserName() {
		return userName;
	}
}
