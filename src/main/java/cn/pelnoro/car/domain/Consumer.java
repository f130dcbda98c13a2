/*
 * Holds a consume time, amount and type as plain strings with getters and setters. No parsing or
 * format check is done, and unset fields stay null.
 */
package cn.pelnoro.car.domain;

public class Consumer {
	private String  consumeTime;   
    private String	consumerAmount;
    private String	 consumerType;
	public String getConsumeTime() {
		return consumeTime;
	}
	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}
	public String getConsumerAmount() {
		return consumerAmount;
	}
	public void setConsumerAmount(String consumerAmount) {
		this.consumerAmount = consumerAmount;
	}
	public String getConsumerType() {
		return consumerType;
	}
	public void setConsumerType(String consumerType) {
		this.consumerType = consumerType;
	}
}
