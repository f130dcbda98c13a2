package cn.pelnoro.car.domain;

/**
 * Reply of advice/addAdvice: the NetString envelope (resultCode, result).
 */
public class ToMainjava extends NetString {

}
