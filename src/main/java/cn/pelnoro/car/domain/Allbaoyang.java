/*
 * Holds the parsed appointment-list reply. The list has no setter; whatever builds the object from
 * the reply fills it.
 */
package cn.pelnoro.car.domain;

import java.util.List;

/**
 * Reply of appointment/showAppointmentListV: the envelope plus appointSummary.
 */
public class Allbaoyang extends NetString {

	/**
	 * Starts as null, because nothing in this class gives it an empty list, so callers check it
	 * before iterating.
	 */
	private List<AppointSummary> appointSummary;

	public List<AppointSummary> getAppointSummary() {
		return appointSummary;
	}

	/**
	 * One maintenance appointment; appointStatus is "0", "1" or "2".
	 */
	public static class AppointSummary {
		/**
		 * Every field is text, so appointStatus is compared as the strings "0", "1" or "2", not as
		 * numbers.
		 */
		private String appointId;
		private String appointStatus;
		private String appointTime;
		private String carNo;
		private String partnerName;

		public String getAppointId() {
			return appointId;
		}

		public String getAppointStatus() {
			return appointStatus;
		}

		public String getAppointTime() {
			return appointTime;
		}

		public String getCarNo() {
			return carNo;
		}

		public String getPartnerName() {
			return partnerName;
		}
	}
}
