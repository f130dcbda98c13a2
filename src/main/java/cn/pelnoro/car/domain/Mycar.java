/*
 * Mycar carries one vehicle record as plain fields with getters and setters, and it is
 * Serializable. Three constructors fill it. The 27-argument one sets every field except address,
 * partnerName and partnerLocation. The 17-argument one stops at carSeriesid. The no-argument one
 * sets nothing. Any field a constructor skips stays null, or 0 for the int fields, until its
 * setter runs.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;

public class Mycar implements Serializable
//我的车辆
{
	/**
	 * id is an int while carid is a String; the two are stored separately and never derived from
	 * each other.
	 */
	private int id;
	private String carid ;
	private String phoneno ;
	private String cityName ;
	private String carBrand ;
	private String carSeries ;
	private String carNo ;
	private String latestAppointTime ;
	/**
	 * Dates and times here are plain Strings, and this class never parses or checks their format.
	 */
	private String carBuyDate ;
	private String engineno ;
	private String classno ;
	private String mileage ;
	private String partnerCode ;
	private String carFlag ;
	private String carurl ;
	private String homecarurl;
	private String carSeriesid;
	
	private String sYXDate ;//商业险到期时间
	private String jqxDate ;//交强险到期时间

	private String wzFlag;
	private String wzSum;
	private String wzFen;
	private String wzMoney;

	/**
	 * classa and engine are ints, so when unset they read as 0 rather than null, and a real 0
	 * cannot be told apart from an unset value.
	 */
	private int classa;
	private int engine;
	private String appointTime;//预约时间
	private String carBuyDateday;//购车时间
	
	/**
	 * No constructor takes these three partner fields, so they are filled only through setAddress,
	 * setPartnerName and setPartnerLocation.
	 */
	private String address;// 合作商地址
	private String partnerName;
	private String partnerLocation;
	


	
	/**
	 * All arguments are positional and most are Strings, so passing two in swapped order still
	 * compiles. Keep this order: the first 17 match the shorter constructor, then sYXDate,
	 * jqxDate, the four wz values, classa1, engine1, appointTime and carBuyDateday1.
	 */
	public Mycar(int id1,String carid1,String phoneno1,String cityName1,String carBrand1,
			String carSeries1,String carNo1,String latestAppointTime1,String carBuyDate1,
			String engineno1,String classno1,String mileage1,String partnerCode1,String carFlag1,
			String carurl1,String Homecarurl1,String carSeriesid1,String sYXDate,String jqxDate,
			String wzFlag, String wzSum, String wzFen, String wzMoney, int classa1, int engine1,
			String appointTime, String carBuyDateday1
			)
	{
		this.id=id1;
		this.carid =carid1;
		this. phoneno =phoneno1;
		this.cityName=cityName1;
		this.carBrand =carBrand1;
		this.carSeries=carSeries1;
		this.carNo=carNo1;
		this.latestAppointTime=latestAppointTime1; 
		this.carBuyDate =carBuyDate1;
		this.engineno =engineno1;    
		this.classno =classno1;
		this.mileage =mileage1;
		this. partnerCode =partnerCode1;
		this.carFlag =carFlag1;
		this.carurl =carurl1;
		// The parameter is spelled Homecarurl1 with a capital H but is stored in homecarurl.
		this.homecarurl =Homecarurl1;
		this.carSeriesid =carSeriesid1;
		
		this.sYXDate=sYXDate;
		this.jqxDate=jqxDate;

		this.wzFlag = wzFlag;
		this.wzSum = wzSum;
		this.wzFen = wzFen;
		this.wzMoney = wzMoney;

		this.classa = classa1;
		this.engine = engine1;
		this.appointTime = appointTime;
		this.carBuyDateday = carBuyDateday1;
	}
	public Mycar(){
		
		
	}
	/**
	 * This form leaves sYXDate, jqxDate, the wz fields, appointTime and carBuyDateday null and
	 * classa and engine 0. Callers that need those values must call the setters afterward.
	 */
	public Mycar(int id1,String carid1,String phoneno1,String cityName1,String carBrand1,
			String carSeries1,String carNo1,String latestAppointTime1,String carBuyDate1,
			String engineno1,String classno1,String mileage1,String partnerCode1,String carFlag1,
			String carurl1,String Homecarurl1,String carSeriesid1
			)
	{
		this.id=id1;
		this.carid =carid1;
		this. phoneno =phoneno1;
		this.cityName=cityName1;
		this.carBrand =carBrand1;
		this.carSeries=carSeries1;
		this.carNo=carNo1;
		this.latestAppointTime=latestAppointTime1; 
		this.carBuyDate =carBuyDate1;
		this.engineno =engineno1;    
		this.classno =classno1;
		this.mileage =mileage1;
		this. partnerCode =partnerCode1;
		this.carFlag =carFlag1;
		this.carurl =carurl1;
		this.homecarurl =Homecarurl1;
		this.carSeriesid =carSeriesid1;
	}

	public String getCarBuyDateday() {
		return carBuyDateday;
	}

	public void setCarBuyDateday(String carBuyDateday) {
		this.carBuyDateday = carBuyDateday;
	}

	public int getClassa() {
		return classa;
	}

	public void setClassa(int classa) {
		this.classa = classa;
	}

	public int getEngine() {
		return engine;
	}

	public void setEngine(int engine) {
		this.engine = engine;
	}

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * JavaBeans introspection derives the property name from these method names, so renaming
	 * getsYXDate or setsYXDate changes the property they expose.
	 */
	public String getsYXDate() {
		return sYXDate;
	}

	public void setsYXDate(String sYXDate) {
		this.sYXDate = sYXDate;
	}

	public String getJqxDate() {
		return jqxDate;
	}

	public void setJqxDate(String jqxDate) {
		this.jqxDate = jqxDate;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	



	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}


	public String getCarSeries() {
		return carSeries;
	}

	public void setCarSeries(String carSeries) {
		this.carSeries = carSeries;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getLatestAppointTime() {
		return latestAppointTime;
	}

	public void setLatestAppointTime(String latestAppointTime) {
		this.latestAppointTime = latestAppointTime;
	}

	public String getCarBuyDate() {
		return carBuyDate;
	}

	public void setCarBuyDate(String carBuyDate) {
		this.carBuyDate = carBuyDate;
	}


	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPartnerCode() {
		return partnerCode;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public String getCarFlag() {
		return carFlag;
	}

	public void setCarFlag(String carFlag) {
		this.carFlag = carFlag;
	}

	public String getCarurl() {
		return carurl;
	}

	public void setCarurl(String carurl) {
		this.carurl = carurl;
	}

	public String getHomecarurl() {
		return homecarurl;
	}

	public void setHomecarurl(String homecarurl) {
		this.homecarurl = homecarurl;
	}

	public String getCarSeriesid() {
		return carSeriesid;
	}

	public void setCarSeriesid(String carSeriesid) {
		this.carSeriesid = carSeriesid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerLocation() {
		return partnerLocation;
	}

	public void setPartnerLocation(String partnerLocation) {
		this.partnerLocation = partnerLocation;
	}

	public String getWzFlag() {
		return wzFlag;
	}

	public void setWzFlag(String wzFlag) {
		this.wzFlag = wzFlag;
	}

	public String getWzSum() {
		return wzSum;
	}

	public void setWzSum(String wzSum) {
		this.wzSum = wzSum;
	}

	public String getWzFen() {
		return wzFen;
	}

	public void setWzFen(String wzFen) {
		this.wzFen = wzFen;
	}

	public String getWzMoney() {
		return wzMoney;
	}

	public void setWzMoney(String wzMoney) {
		this.wzMoney = wzMoney;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}


	
	
	
	
}
