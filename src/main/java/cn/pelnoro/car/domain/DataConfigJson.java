package cn.pelnoro.car.domain;

/**
 * NetString.dataConfigJson: share data sent as an object; the same record as ShareInfo.
 */
public class DataConfigJson extends ShareInfo {

}
