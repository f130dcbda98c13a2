/*
 * Simple model with an id, a years id, a month string and a name. The four-argument constructor
 * sets all fields at once, while the no-argument one leaves them null for the setters to fill.
 */
package cn.pelnoro.car.domain;

/**
 * 常年4s店案件模型
 */
public class SpecialInfo {
	
	/**
	 * Both ids are boxed Integers, so they can be null, unlike int.
	 */
	private Integer id;
	private Integer yearsId;
	private String month;
	private String specialName;
	
	

	public SpecialInfo(Integer id, Integer yearsId, String month,
			String specialName) {
		this.id = id;
		this.yearsId = yearsId;
		this.month = month;
		this.specialName = specialName;
	}
	
	public SpecialInfo(){
		
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getYearsId() {
		return yearsId;
	}
	public void setYearsId(Integer yearsId) {
		this.yearsId = yearsId;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getSpecialName() {
		return specialName;
	}
	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
	
	

}
