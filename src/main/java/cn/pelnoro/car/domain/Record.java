/*
 * Holds one violation row that cannot change after it is built: the constructor takes the columns
 * in table order and only getters follow. Unlike RecodeBean, it keeps id and cityid as ints and
 * has no paystatus or frees, so turning one type into the other means copying field by field.
 */
package cn.pelnoro.car.domain;

/**
 * A row of table record, in column order.
 */
public class Record {

	private int id;
	private int cityid;
	private String act;
	private String area;
	private String code;
	private String date;
	private String fen;
	private String handled;
	private String money;

	public Record(int id, int cityid, String act, String area, String code, String date,
			String fen, String handled, String money) {
		this.id = id;
		this.cityid = cityid;
		this.act = act;
		this.area = area;
		this.code = code;
		this.date = date;
		this.fen = fen;
		this.handled = handled;
		this.money = money;
	}

	public int getId() {
		return id;
	}

	public int getCityid() {
		return cityid;
	}

	public String getAct() {
		return act;
	}

	public String getArea() {
		return area;
	}

	public String getCode() {
		return code;
	}

	public String getDate() {
		return date;
	}

	public String getFen() {
		return fen;
	}

	public String getHandled() {
		return handled;
	}

	public String getMoney() {
		return money;
	}
}
