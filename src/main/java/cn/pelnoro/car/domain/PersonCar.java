/*
 * PersonCar pairs a result and resultCode with one Carinfo holding car and partner details as
 * strings. Every member is a plain accessor, and nothing is validated or derived.
 */
package cn.pelnoro.car.domain;

public class PersonCar {


	private Carinfo carInfo;
	
	private String result;
	
	private String resultCode;

	

	public Carinfo getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(Carinfo carInfo) {
		this.carInfo = carInfo;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}




	/**
	 * Carinfo is a non-static inner class, so each instance is tied to an enclosing PersonCar and
	 * must be created as outer.new Carinfo(). A standalone new Carinfo() does not compile outside
	 * PersonCar's instance methods.
	 */
	public class Carinfo{
		
		private String address;
		private String carBand;
		private String carNo;
		private String carbuyDate;
		private String partnerID;
		private String partnerLocation;
		private String partnerName;
		
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getCarBand() {
			return carBand;
		}
		public void setCarBand(String carBand) {
			this.carBand = carBand;
		}
		public String getCarNo() {
			return carNo;
		}
		public void setCarNo(String carNo) {
			this.carNo = carNo;
		}
		public String getCarbuyDate() {
			return carbuyDate;
		}
		public void setCarbuyDate(String carbuyDate) {
			this.carbuyDate = carbuyDate;
		}
		public String getPartnerID() {
			return partnerID;
		}
		public void setPartnerID(String partnerID) {
			this.partnerID = partnerID;
		}
		public String getPartnerLocation() {
			return partnerLocation;
		}
		public void setPartnerLocation(String partnerLocation) {
			this.partnerLocation = partnerLocation;
		}
		public String getPartnerName() {
			return partnerName;
		}
		public void setPartnerName(String partnerName) {
			this.partnerName = partnerName;
		}
		
		
		
	}

}
