/*
 * A read-only record of one recharge choice. All five values, the discount and the amounts
 * included, are Strings with no setters, so any sum must be parsed by the caller.
 */
package cn.pelnoro.car.domain;

/**
 * A recharge amount offered for an oil card (OilRecharge.amounts).
 */
public class Amounts {

	private String rechargeamount;
	private String discount;
	private String reduceamount;
	private String orderAmount;
	private String rechargetype;

	public String getRechargeamount() {
		return rechargeamount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getReduceamount() {
		return reduceamount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getRechargetype() {
		return rechargetype;
	}
}
