/*
 * MyConsumer groups a list of Consumer entries with a balance string and a password-status string;
 * its setters store what they are given and its getters return it.
 */
package cn.pelnoro.car.domain;

import java.util.ArrayList;

public  class MyConsumer {

	private ArrayList<Consumer> Consumer ;
	private String balance;
	private String pwdStatus;
	
	public ArrayList<Consumer> getConsumer() {
		return Consumer;
	}
	public void setConsumer(ArrayList<Consumer> consumer) {
		// Here the name Consumer refers to the field, not the type, so this assigns the field
		// without using this.
		Consumer = consumer;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPwdStatus() {
		return pwdStatus;
	}
	public void setPwdStatus(String pwdStatus) {
		this.pwdStatus = pwdStatus;
	}
}
