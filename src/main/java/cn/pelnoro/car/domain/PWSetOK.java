/*
 * PWSetOK declares no fields or methods, so instances carry no data.
 */
package cn.pelnoro.car.domain;

public class PWSetOK {

}
