/*
 * Carries a coupon id and a discount amount, both as strings, through plain getters and setters.
 */
package cn.pelnoro.car.domain;

public class getCouponEvent {
    String Id;
    String DiscountAmount;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDiscountAmount() {
		return DiscountAmount;
	}
	public void setDiscountAmount(String discountAmount) {
		DiscountAmount = discountAmount;
	}
    
    
}
