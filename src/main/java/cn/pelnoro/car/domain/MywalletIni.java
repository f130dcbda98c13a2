/*
 * MywalletIni holds wallet figures: a login-password indicator as an int, and balance, coupons,
 * password status, user score and Lv as Strings. Each field has a getter and setter, and none is
 * computed from another.
 */
package cn.pelnoro.car.domain;

public class MywalletIni {

	private int YNloginPwd;
	private String balance;
	private String coupons;
	private String pwdstatus;
	private String userScore;
	public int getYNloginPwd() {
		return YNloginPwd;
	}
	public void setYNloginPwd(int yNloginPwd) {
		// The parameter differs only in the case of its first letter, so this plain assignment
		// reaches the field YNloginPwd.
		YNloginPwd = yNloginPwd;
	}
	public String getUserScore() {
		return userScore;
	}
	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}
	/**
	 * Lv is declared among the methods, but it is an ordinary instance field like the ones above.
	 */
	private String Lv;
	public String getLv() {
		return Lv;
	}
	public void setLv(String lv) {
		Lv = lv;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getCoupons() {
		return coupons;
	}
	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}
	public String getPwdstatus() {
		return pwdstatus;
	}
	public void setPwdstatus(String pwdstatus) {
		this.pwdstatus = pwdstatus;
	}
	
	
	
	
}
