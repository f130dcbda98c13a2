/*
 * A read-only recharge order. status is a String, so callers compare "0", "1" and "2" as text.
 * orderAmount and goodsAmount are separate text fields, and nothing here works out one from the
 * other.
 */
package cn.pelnoro.car.domain;

/**
 * An oil-card recharge order (NetString.orderRechargeDetail); status 0 closed, 1 awaiting payment,
 * 2 done.
 */
public class OrderRechargeDetail {

	private String orderNo;
	private String orderAmount;
	private String carType;
	private String cardName;
	private String oilCardNo;
	private String phoneNo;
	private String createTime;
	private String couponsUsedinfo;
	private String goodsAmount;
	private String status;

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getCarType() {
		return carType;
	}

	public String getCardName() {
		return cardName;
	}

	public String getOilCardNo() {
		return oilCardNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCouponsUsedinfo() {
		return couponsUsedinfo;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public String getStatus() {
		return status;
	}
}
