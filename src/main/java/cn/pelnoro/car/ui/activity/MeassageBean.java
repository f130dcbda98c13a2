/*
 * Plain holder for one message: title, summary and time as strings, and pushMsgId and mesType as
 * ints. Each field has a getter and setter with no checks, so an unset int reads 0 and an unset
 * string reads null.
 */
package cn.pelnoro.car.ui.activity;

public class MeassageBean {

	private String msgTitle;
	private int pushMsgId;
	private String time;
	private String msgSummary;
	private int mesType;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getPushMsgId() {
		return pushMsgId;
	}
	public void setPushMsgId(int pushMsgId) {
		this.pushMsgId = pushMsgId;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgSummary() {
		return msgSummary;
	}
	public void setMsgSummary(String msgSummary) {
		this.msgSummary = msgSummary;
	}
	public int getMesType() {
		return mesType;
	}
	public void setMesType(int mesType) {
		this.mesType = mesType;
	}
	
}
