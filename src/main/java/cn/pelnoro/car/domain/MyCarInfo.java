/*
 * MyCarInfo holds a car's brand, series, year and model strings plus a series id, reached only
 * through getters and setters. It is Serializable with no declared serialVersionUID, so the
 * runtime derives one from the class shape, and adding or renaming fields changes it.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;

public class MyCarInfo  implements Serializable {
	
	private String seriesId; //序列ID
	private  String brandInfo ;   
	//;品牌
	private  String seriesInfo ; 
	//;车系
	private  String yearInfo ; 
	//年款
	private  String specialInfo ; 
	//车型
public   MyCarInfo(){
}
	
	/**
	 * Only the four text fields are filled here, so seriesId stays null until setSeriesId is
	 * called.
	 */
	public MyCarInfo(String brandInfo, String seriesInfo, String yearInfo,
			String specialInfo) {
		super();
		this.brandInfo = brandInfo;
		this.seriesInfo = seriesInfo;
		this.yearInfo = yearInfo;
		this.specialInfo = specialInfo;
	}
	public String getBrandInfo() {
		return brandInfo;
	}
	public void setBrandInfo(String brandInfo) {
		this.brandInfo = brandInfo;
	}
	public String getSeriesInfo() {
		return seriesInfo;
	}
	public void setSeriesInfo(String seriesInfo) {
		this.seriesInfo = seriesInfo;
	}
	public String getYearInfo() {
		return yearInfo;
	}
	public void setYearInfo(String yearInfo) {
		this.yearInfo = yearInfo;
	}
	public String getSpecialInfo() {
		return specialInfo;
	}
	public void setSpecialInfo(String specialInfo) {
		this.specialInfo = specialInfo;
	}
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	
	
	
}
