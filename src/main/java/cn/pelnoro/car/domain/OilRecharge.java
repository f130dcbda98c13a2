/*
 * OilRecharge groups lists of OilCardNO entries, amounts, oil names and card types with city and
 * onecar strings. Each field is set and read through its own accessor, and no logic ties one field
 * to another.
 */
package cn.pelnoro.car.domain;

import java.util.List;

public class OilRecharge {


	/**
	 * SHOilCardinfo and SYOilCardinfo share the OilCardNO type but are separate lists. Each setter
	 * assigns its own field without this, because the parameter names differ in case.
	 */
	private List<OilCardNO> SHOilCardinfo;
	
	private List<OilCardNO> SYOilCardinfo;

	private List<Amounts> amounts;
	private String city;
	private List<Oilname> oilname;
	private List<CardType> oilcard;
	private String onecar;
	
	public List<OilCardNO> getSHOilCardinfo() {
		return SHOilCardinfo;
	}

	public void setSHOilCardinfo(List<OilCardNO> sHOilCardinfo) {
		SHOilCardinfo = sHOilCardinfo;
	}

	public List<OilCardNO> getSYOilCardinfo() {
		return SYOilCardinfo;
	}

	public void setSYOilCardinfo(List<OilCardNO> sYOilCardinfo) {
		SYOilCardinfo = sYOilCardinfo;
	}

	public List<Amounts> getAmounts() {
		return amounts;
	}

	public List<CardType> getOilcard() {
		return oilcard;
	}

	public void setOilcard(List<CardType> oilcard) {
		this.oilcard = oilcard;
	}

	public String getOnecar() {
		return onecar;
	}

	public void setOnecar(String onecar) {
		this.onecar = onecar;
	}

	public void setAmounts(List<Amounts> amounts) {
		this.amounts = amounts;
	}

	
	
	
	public String getCity() {
		return city;
	}
	public List<Oilname> getOilname() {
		return oilname;
	}

	public void setOilname(List<Oilname> oilname) {
		this.oilname = oilname;
	}

	public void setCity(String city) {
		this.city = city;
	}

	
}
