/*
 * A read-only handling place. lat and lng are doubles, so a coordinate that was never filled reads
 * as 0.0, while distance stays as the text that was sent.
 */
package cn.pelnoro.car.domain;

/**
 * A place that handles traffic violations (NetString.ViolationHandleAdress).
 */
public class ViolationPoint {

	private String handleAdress;
	private String handleAdressName;
	private String handleAdressPhone;
	private String distance;
	private double lat;
	private double lng;

	public String getHandleAdress() {
		return handleAdress;
	}

	public String getHandleAdressName() {
		return handleAdressName;
	}

	public String getHandleAdressPhone() {
		return handleAdressPhone;
	}

	public String getDistance() {
		return distance;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
