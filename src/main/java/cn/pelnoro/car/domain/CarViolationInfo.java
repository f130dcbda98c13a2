package cn.pelnoro.car.domain;

/**
 * Type of NetString.carViolationInfo (the car of /carViolation/showCarVioDetail); no member of it
 * is read.
 */
public class CarViolationInfo {

}
