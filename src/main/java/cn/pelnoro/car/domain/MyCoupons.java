/*
 * A read-only coupon record. status is matched as text against 已使用 and 已过期, so any other spelling
 * falls into the usable case. The amounts and the limit are Strings, which the caller parses
 * before comparing them.
 */
package cn.pelnoro.car.domain;

/**
 * A coupon of the wallet (NetString.myCoupons); status 已使用 / 已过期 / otherwise usable, useDetail a
 * link.
 */
public class MyCoupons {

	private String id;
	private String discountAmount;
	private String discountType;
	private String discountLimited;
	private String endTime;
	private String status;
	private String useDetail;
	private String useName;
	private String couponQrpath;

	public String getId() {
		return id;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getDiscountType() {
		return discountType;
	}

	public String getDiscountLimited() {
		return discountLimited;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}

	public String getUseDetail() {
		return useDetail;
	}

	public String getUseName() {
		return useName;
	}

	public String getCouponQrpath() {
		return couponQrpath;
	}
}
