/*
 * Holds one city row that cannot change after it is built: the thirteen-argument constructor takes
 * the columns in table order and only getters follow. The order of the arguments matters because
 * all but the first two are Strings. Swapping two of them, say engine and engineno, still compiles
 * and stores each value in the other's field without any error.
 */
package cn.pelnoro.car.domain;

/**
 * A row of table city, in column order.
 */
public class City {

	private int id;
	private int carid;
	private String citycode;
	private String cityname;
	private String classa;
	private String classno;
	private String engine;
	private String engineno;
	private String regist;
	private String registno;
	private String classnumber;
	private String enginenumber;
	private String registnumber;

	public City(int id, int carid, String citycode, String cityname, String classa,
			String classno, String engine, String engineno, String regist, String registno,
			String classnumber, String enginenumber, String registnumber) {
		this.id = id;
		this.carid = carid;
		this.citycode = citycode;
		this.cityname = cityname;
		this.classa = classa;
		this.classno = classno;
		this.engine = engine;
		this.engineno = engineno;
		this.regist = regist;
		this.registno = registno;
		this.classnumber = classnumber;
		this.enginenumber = enginenumber;
		this.registnumber = registnumber;
	}

	public int getId() {
		return id;
	}

	public int getCarid() {
		return carid;
	}

	public String getCitycode() {
		return citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public String getClassa() {
		return classa;
	}

	public String getClassno() {
		return classno;
	}

	public String getEngine() {
		return engine;
	}

	public String getEngineno() {
		return engineno;
	}

	public String getRegist() {
		return regist;
	}

	public String getRegistno() {
		return registno;
	}

	public String getClassnumber() {
		return classnumber;
	}

	public String getEnginenumber() {
		return enginenumber;
	}

	public String getRegistnumber() {
		return registnumber;
	}
}
