package cn.pelnoro.car.domain;

/**
 * Reply of login/loginBand: the NetString envelope (resultCode, result).
 */
public class Tui extends NetString {

}
