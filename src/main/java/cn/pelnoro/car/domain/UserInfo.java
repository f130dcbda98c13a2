/*
 * A read-only user record that exposes only userNo and has no setter.
 */
package cn.pelnoro.car.domain;

/**
 * The logged-in user in a reply (NetString.userInfo).
 */
public class UserInfo {

	private String userNo;

	public String getUserNo() {
		return userNo;
	}
}
