/*
 * NetString bundles a resultCode and result string with many optional payloads: chat replies,
 * files, questions, push messages, coupons, city areas, wallet and consumer data, recharge and
 * violation data, menus, images and user info. Each field is reached only through its own getter
 * and setter, and no method reads one field to compute another. appmenus, images and welcomeImg
 * start as empty ArrayLists, so their getters return non-null lists until a setter replaces them.
 * Every other reference field stays null until it is set. Getters return the stored reference, so
 * changes made to a returned list show up in this object.
 */
package cn.pelnoro.car.domain;

import java.util.ArrayList;

public class NetString {

	/**
	 * This class never compares or parses resultCode or result, so whoever fills or reads them
	 * decides what their values mean.
	 */
	private String resultCode;

	private String result;


	private ArrayList<ChatMessage> replyList;

	private ArrayList<FileInfo> fileList;
	private Question question;
	private ArrayList<ChatListContext> questionList;

	private ArrayList<PushMsgList> pushMsgList;// 消息列表
	private ArrayList<MyCoupons> myCoupons;
	/**
	 * The field shares its name with its element type CityArea. Inside expressions the name refers
	 * to the field, which is why setCityArea assigns it without this.
	 */
	private ArrayList<CityArea> CityArea;
	private MyConsumer myConsumer;
	private MywalletIni mywalletIni;

	/**
	 * dataConfig (a String) and dataConfigJson are held independently, and setting one never
	 * updates the other.
	 */
	private String dataConfig;
	private OrderRechargeDetail orderRechargeDetail;
	private OilRecharge oilRecharge;
	private CarViolationInfo carViolationInfo;
	private ArrayList<ViolationList> cvsList;

	/**
	 * These two ViolationPoint lists are kept separately, and their setters do not copy or link
	 * one to the other.
	 */
	private ArrayList<ViolationPoint> ViolationHandleAdress;
	private ArrayList<ViolationPoint> ViolationHandleAdressL;

	private DataConfigJson dataConfigJson;
	/**
	 * The field starts as an empty list, but setAppmenus(null) makes getAppmenus return null, so
	 * callers must not assume a non-null list after a set.
	 */
	private ArrayList<MenuBean> appmenus = new ArrayList<MenuBean>();
	private String menuFlag;

	private ArrayList<ImgHomeBean> images = new ArrayList<ImgHomeBean>();
	private UserInfo userInfo;
	private ArrayList<WelcomeImg> welcomeImg = new ArrayList<WelcomeImg>();

	
	public ArrayList<WelcomeImg> getWelcomeImg() {
		return welcomeImg;
	}

	public void setWelcomeImg(ArrayList<WelcomeImg> welcomeImg) {
		this.welcomeImg = welcomeImg;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ArrayList<ImgHomeBean> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImgHomeBean> images) {
		this.images = images;
	}

	public String getMenuFlag() {
		return menuFlag;
	}

	public void setMenuFlag(String menuFlag) {
		this.menuFlag = menuFlag;
	}

	public ArrayList<MenuBean> getAppmenus() {
		return appmenus;
	}

	public void setAppmenus(ArrayList<MenuBean> appmenus) {
		this.appmenus = appmenus;
	}

	/**
	 * fileFlag and fileName are declared among the methods, but their position in the source has
	 * no effect on how they behave.
	 */
	private String fileFlag;
	private String fileName;



	public DataConfigJson getDataConfigJson() {
		return dataConfigJson;
	}


	public void setDataConfigJson(DataConfigJson dataConfigJson) {
		this.dataConfigJson = dataConfigJson;
	}




	public ArrayList<ViolationPoint> getViolationHandleAdress() {
		return ViolationHandleAdress;
	}

	public void setViolationHandleAdress(ArrayList<ViolationPoint> violationHandleAdress) {
		ViolationHandleAdress = violationHandleAdress;
	}

	public ArrayList<ViolationPoint> getViolationHandleAdressL() {
		return ViolationHandleAdressL;
	}

	public void setViolationHandleAdressL(ArrayList<ViolationPoint> violationHandleAdressL) {
		ViolationHandleAdressL = violationHandleAdressL;
	}

	public ArrayList<CityArea> getCityArea() {
		return CityArea;
	}

	public void setCityArea(ArrayList<CityArea> cityArea) {
		CityArea = cityArea;
	}

	public ArrayList<MyCoupons> getMyCoupons() {
		return myCoupons;
	}

	public void setMyCoupons(ArrayList<MyCoupons> myCoupons) {
		this.myCoupons = myCoupons;
	}

	public MyConsumer getMyConsumer() {
		return myConsumer;
	}

	public void setMyConsumer(MyConsumer myConsumer) {
		this.myConsumer = myConsumer;
	}
	
	
	public MywalletIni getMywalletIni() {
		return mywalletIni;
	}

	public void setMywalletIni(MywalletIni mywalletIni) {
		this.mywalletIni = mywalletIni;
	}

	public String getDataConfig() {
		return dataConfig;
	}

	public void setDataConfig(String dataConfig) {
		this.dataConfig = dataConfig;
	}

	public OrderRechargeDetail getOrderRechargeDetail() {
		return orderRechargeDetail;
	}

	public void setOrderRechargeDetail(OrderRechargeDetail orderRechargeDetail) {
		this.orderRechargeDetail = orderRechargeDetail;
	}

	public OilRecharge getOilRecharge() {
		return oilRecharge;
	}

	public void setOilRecharge(OilRecharge oilRecharge) {
		this.oilRecharge = oilRecharge;
	}

	public ArrayList<PushMsgList> getPushMsgList() {
		return pushMsgList;
	}

	public void setPushMsgList(ArrayList<PushMsgList> pushMsgList) {
		this.pushMsgList = pushMsgList;
	}

	public CarViolationInfo getCarViolationInfo() {
		return carViolationInfo;
	}

	public void setCarViolationInfo(CarViolationInfo carViolationInfo) {
		this.carViolationInfo = carViolationInfo;
	}

	public ArrayList<ViolationList> getCvsList() {
		return cvsList;
	}

	public void setCvsList(ArrayList<ViolationList> cvsList) {
		this.cvsList = cvsList;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public ArrayList<FileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<FileInfo> fileList) {
		this.fileList = fileList;
	}

	private String questionId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public ArrayList<ChatMessage> getReplyList() {
		return replyList;
	}

	public String getFileFlag() {
		return fileFlag;
	}

	public void setFileFlag(String fileFlag) {
		this.fileFlag = fileFlag;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The list reference is stored as given, so later changes to the caller's list also appear
	 * through getReplyList.
	 */
	public void setReplyList(ArrayList<ChatMessage> replyList) {
		this.replyList = replyList;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) 
	{
		this.resultCode = resultCode;
	}

	public ArrayList<ChatListContext> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<ChatListContext> questionList) {
		this.questionList = questionList;
	}

}
