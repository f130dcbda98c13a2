/*
 * Holds one outlet's six text fields behind plain getters and setters. Nothing is checked,
 * converted or defaulted, so each field stays null until its setter runs, and a setter given null
 * stores null.
 */
package cn.pelnoro.car.maintenance;

/**
 * A maintenance outlet (partner) of appointment/showPartnerCompanyListV's partnerlist.
 */
public class MaintenanceBean {

	private String address;
	private String partnerName;
	/**
	 * Distance is stored as text exactly as it was set, so any unit or number format comes with
	 * the value, and nothing here can compare or sort distances numerically.
	 */
	private String distance;
	private String partnerNo;
	private String partnerLogoImages;
	private String flag;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPartnerNo() {
		return partnerNo;
	}

	public void setPartnerNo(String partnerNo) {
		this.partnerNo = partnerNo;
	}

	public String getPartnerLogoImages() {
		return partnerLogoImages;
	}

	public void setPartnerLogoImages(String partnerLogoImages) {
		this.partnerLogoImages = partnerLogoImages;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
