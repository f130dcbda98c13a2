/*
 * Holds one brand's id, name, first letter and small logo value, set through either constructor or
 * the setters without checks.
 */
package cn.pelnoro.car.domain;

public class BrandInfo {

	/**
	 * Boxed Integer, so the id stays null after the no-argument constructor instead of defaulting
	 * to 0.
	 */
	private Integer brandId;
	private String brandName;
	private String firstLetter;
	private String smallLogo;
	
	public BrandInfo() {
		super();
	}

	public BrandInfo(Integer brandId, String brandName, String firstLetter,
			String smallLogo) {
		super();
		this.brandId = brandId;
		this.brandName = brandName;
		this.firstLetter = firstLetter;
		this.smallLogo = smallLogo;
	}

	public Integer getBrandId() {
		return brandId;
	}

	public void setBrandId(Integer brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}
	
}
