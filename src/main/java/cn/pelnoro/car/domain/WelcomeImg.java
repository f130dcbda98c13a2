/*
 * Serializable holder for one guide page: an image URL, another URL, and two ints for whether to
 * stay and for how long. Both ints are 0 until set.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;

/**
 * 引导页面模型
 */
public class WelcomeImg implements Serializable{
	/**图片地址*/
	private String imgUrl;
	/**是否停留*/
	private int  isNotPass;
	/**引导页停留时间*/
	private int  stayTime;
	/**其他地址*/
	private String otherUrl;
	
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getIsNotPass() {
		return isNotPass;
	}
	public void setIsNotPass(int isNotPass) {
		this.isNotPass = isNotPass;
	}
	public int getStayTime() {
		return stayTime;
	}
	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}
	public String getOtherUrl() {
		return otherUrl;
	}
	public void setOtherUrl(String otherUrl) {
		this.otherUrl = otherUrl;
	}

	
}
