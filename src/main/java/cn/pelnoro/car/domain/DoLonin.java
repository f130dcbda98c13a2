package cn.pelnoro.car.domain;

/**
 * Reply of login, register and password calls: resultCode, result and the user (userInfo, in
 * NetString).
 */
public class DoLonin extends NetString {

}
