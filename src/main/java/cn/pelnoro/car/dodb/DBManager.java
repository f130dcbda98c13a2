package cn.pelnoro.car.dodb;

/**
 * Type of CitylistActivity's unused field dbm; the app's tables are reached through the DAOs in
 * this package.
 */
public class DBManager {
}
