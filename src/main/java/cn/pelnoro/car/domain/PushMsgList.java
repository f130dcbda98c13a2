/*
 * Plain holder for one push message entry: title, summary, type, id, read flag, an extension field
 * and a time. All of these are kept as strings and exposed through getters and setters with no
 * checks. The type is a string here, while PushDemoReceiver parses the leading type of a payload
 * as an integer.
 */
package cn.pelnoro.car.domain;

/**
 * 推送消息模型
 */
public class PushMsgList {
	
    /**推送消息内容*/
    private String  msgSummary;
    /**推送消息标题*/
    private String  msgTitle;
    /**推送消息类型*/
    private String  msgType; 
    /**推送消息编号*/
    private String pushMsgId;
    /**推送消息读取状态*/
    private String readFlag;
    /**扩展字段*/
    private String extFlag;
    /**时间*/
    private String sTime;
    
	public String getMsgSummary() {
		return msgSummary;
	}
	public void setMsgSummary(String msgSummary) {
		this.msgSummary = msgSummary;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getPushMsgId() {
		return pushMsgId;
	}
	public void setPushMsgId(String pushMsgId) {
		this.pushMsgId = pushMsgId;
	}
	public String getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}
	public String getExtFlag() {
		return extFlag;
	}
	public void setExtFlag(String extFlag) {
		this.extFlag = extFlag;
	}
	public String getsTime() {
		return sTime;
	}
	public void setsTime(String sTime) {
		this.sTime = sTime;
	}
    
}
