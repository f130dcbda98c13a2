package cn.pelnoro.car.domain;

/**
 * 车辆违章列表
 */
public class ViolationList {
	/**车牌号*/
    private String  hphm;

    /**车辆违章 id*/
    private String  carVioId;

    /**车辆违章总数量*/
    private String  wzsum;

	/**
	 * wzsum is held as text, not a number. carVioId is the car's id; a violation record is
	 * opened with it under the extra key "myCarId".
	 */
	public String getCarVioId() {
		return carVioId;
	}

	public void setCarVioId(String carVioId) {
		this.carVioId = carVioId;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getWzsum() {
		return wzsum;
	}

	public void setWzsum(String wzsum) {
		this.wzsum = wzsum;
	}
    
    
}
