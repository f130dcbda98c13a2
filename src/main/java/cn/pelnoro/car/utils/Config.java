/*
 * Central store of server endpoint URLs, local storage paths and mutable global values that other
 * components read and write. Every endpoint constant is joined from appUrl or RootUrl once, when
 * the class is initialized, so reassigning either base later does not change endpoints already
 * built. The non-final static fields are plain process-wide shared state with no synchronization:
 * a value one component stores stays visible to every other component until something overwrites
 * it.
 */
package cn.pelnoro.car.utils;

import android.content.Context;
import android.os.Environment;

import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.mycar.Key;

public class Config {

	/**
	 * Ends with a slash, so endpoints built from it append paths with no leading slash, as in
	 * appUrl + "login/login".
	 */
	public static String appUrl = "http://app.example:9090/OneCarAPI/";
	/**
	 * Same base without the trailing slash, so endpoints built from it append paths that start
	 * with a slash; both forms put exactly one separator between base and path.
	 */
	public static String RootUrl = "http://app.example:9090/OneCarAPI";
	
	public static final int normalBackNo = -1;//一般的返回

	public static final String showImgType = "D:\\Softwares\\apache-tomcat-7.0.42\\webapps\\T100040\\replyImages";
	
	public static final String fristXML = "Frist_1_6";
	/**
	 * Shared Key slot that nothing here initializes; it stays null until some caller assigns it.
	 */
	public static Key key;
	
	/**
	 * Concatenated at class initialization from RootUrl's value at that moment; Java requires this
	 * field to follow RootUrl's declaration, since a static field cannot be read by simple name
	 * before it is declared.
	 */
	public static final String getCityURL = RootUrl + "/citys.js";//城市列表URL
	public static final String getViocationURL = RootUrl + "/myCar/queryV";//违章查询
	public static final String getChatListURL = RootUrl + "/consult/questions";//咨询列表
	public static final String getChatDetailURL = RootUrl + "/consult/detail";//咨询列表-详情
	public static final String getChatReplyURL = RootUrl + "/consult/sendReplyContent";//回复用户消息
	public static final String getUploadURL = RootUrl + "/upload.s";//多文件上传
	/**
	 * Ends with the query key, so callers append only the file name to get the full download
	 * address.
	 */
	public static final String getNetImgURL = RootUrl + "/download.s" + "?fileName=";//获取网络图片
	/**
	 * Resolves to the same endpoint as questionupload further down.
	 */
	public static final String askQuestionURL = RootUrl + "/consult/ask";//咨询问题
	public static final String deleteQuestionURL = RootUrl + "/consult/delete";
	/**
	 * Resolves to the same endpoint as shareInfo further down.
	 */
	public static final String getUpdateURL = RootUrl + "/dataConfig/dataDetail";
	public static final String oldpassword = appUrl+"login/checkPwd";//验证原密码
	public static final String newpassword = appUrl+"login/changePwd";//修改密码
	public static final String resetpassword = appUrl+"login/resetPwd";//手机版 重置密码网页 
	/**
	 * Joined from appUrl, yet it yields the same endpoint as getMessageUrl, which is joined from
	 * RootUrl.
	 */
	public static final String register = appUrl+"register/sendCode";//获取动态密码
	public static final String personcar = appUrl +"appointment/showCarInfo";//个人车辆信息
	public static final String allbaoy = appUrl +"appointment/showAppointmentListV";//所有保养
	public static final String baoymin = appUrl +"appointment/showAppointmentDetail";//保养的明细
	
	/**
	 * Location fields start as empty strings rather than null until a location is stored.
	 */
	public static String latitude ="";//纬度
	public static String longitude = "";//经度
	public static String citylocation ="";
	/**
	 * These int flags start at 0 and, being static, keep whatever value was last written for the
	 * life of the process unless something resets them.
	 */
	public static int deletecarflag = 0;
	public static String timeval="";
	public static int updateflag = 0;//设置页手动检查更新
	
	public static String imgurl = "";//车辆图标
	public static String phoneMum = "";//区分 设备号、
	public static int addsuccessflag = 0;//添加成功
	public static int weieditflag = 0;
	/**
	 * Starts at -1, while the other int flags here start at 0.
	 */
	public static int YNloginPwd = -1;
	public static int couponflag = 0;
	public static String phoneBianhao = "";
	public static String phonepassword="";
	
	public static final String tomain = appUrl+"advice/addAdvice"; //添加意见
	
	public static final String login = appUrl+"login/login";//登陆
	public static final String tosetcar = appUrl+"myCar/addCarV2";//添加车
	public static final String carlist = appUrl+"myCar/showCarsV";//车辆列表
	public static final String carzhu = appUrl+"myCar/showCarDetail";//车辆详情
	public static final String cardelete = appUrl+"myCar/deleteMyCar";//删除车
	public static final String carupdate = appUrl+"myCar/editCarV2";//修改车
	
	public static final String new4s = appUrl+"news/showNewsInfoLsV";//获取资讯列表
	public static final String zhu4s = appUrl+"news/showNewsDetail";//4S 店的资讯
	public static final String carbaoxian = appUrl+"yearInspection/yearInspectionDetail";//车辆的年检信息 
	public static final String caraddinfo = appUrl+"yearInspection/createYearInspection";//创建车辆年检信息
	
	/**
	 * Resolved once at class load from the external storage root; each path ends in a slash so
	 * file names can be appended directly, and nothing here creates these directories.
	 */
	public static final String VoicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyCar/voiceRecord/";//语音路径;
	public static final String ImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyCar/image/";//图片路径
	public static final String SharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyCar/share/";//分享路径
	
	public static int orderlist = 0;//订单状态的列表
	
	/**
	 * Null until assigned elsewhere, so readers must handle null.
	 */
	public static String id = null;
	
	/**
	 * Null until a car is stored, so readers must handle null.
	 */
	public static Mycar mycar = null;
	public static int messageflag = 0;
	
	public static int wxpayflag = 0;  //微信支付的全局变量
	public static int violateflag = 0;//退出再登陆 到违章页面
	
	/**
	 * Rebuilt on each call from the app-private files directory, ending in a slash; the imgCache
	 * directory itself is not created here.
	 */
	public static String getImageCachePath(Context context) {
        return context.getFilesDir().toString() + "/imgCache/";
    }
	/**
	 * Starts at 0 like the other flags.
	 */
	public static int configpushLocation = 0; //配置推送开关
	
	public static final String askuploadfile= RootUrl+"/questionUpload.s";//意见反馈   上传图片
	public static final String questionupload= RootUrl+"/consult/ask";//意见反馈信息

	public static final String questiondetail= RootUrl+"/consult/showAsk";//意见反馈信息列表
	
	public static final String uploadCarInfo = RootUrl + "/carViolation/addCarViolationV"; //增加车辆违章信息
	public static final String getViocationList = RootUrl + "/carViolation/showCarViolations"; //查询车辆违章列表
	public static final String getViocationDetail = RootUrl + "/carViolation/showCarVioDetail"; //查询车辆违章详情
	public static final String deleteViocationInfo = RootUrl + "/carViolation/deleteCarViolation"; //删除车辆违章信息
	public static final String updateViocationInfo = RootUrl + "/carViolation/updateCarViolationV"; //修改车辆违章信息
	
	public static final String unreadMessage = RootUrl + "/push/isHaveUnreadPushMsg"; //未读消息
	public static final String updateMessage = RootUrl + "/push/updateUnreadPushMsg"; //修改消息状态
	public static final String shareInfo = RootUrl + "/dataConfig/dataDetail"; //分享信息
	
	public static final String messagelist = RootUrl + "/push/showPushMsgType";//消息列表页面
	public static final String messageHistory = RootUrl + "/push/showPushMsgHis";//消息列表-历史列表
	public static final String messageReaded = RootUrl + "/push/updateUnreadPushMsgType";//点击了查看消息列表后将消息列表设为已读

	//计费单
	
	public static final String initOilCarInfo = RootUrl + "/cnoil/oilRechargeV"; //加油车辆、油品、卡片信息
	public static final String submitOrder = RootUrl + "/orders/createOrder"; //提交预约
	public static final String oilOrderDetail = RootUrl + "/orders/orderRechargeDetail"; //订单详情查询
	public static final String closeOrder = RootUrl + "/orders/orderClose"; //关闭订单
	//微信支付
	public static final String WXPayInfoUpload = RootUrl + "/pay/wxpay"; //上传微信支付信息
	//支付宝支付
	public static final String AliPayUrl = RootUrl + "/notify_url.jsp"; //上传支付信息
	
	//我的钱包
	public static final String InitWalletUrl = RootUrl + "/myWallet/walletIniV"; //初始化我的钱包信息
	public static final String RemianRecordUrl = RootUrl + "/myWallet/consumerRecord"; //钱包剩余记录
	public static final String WalletCouponUrl = RootUrl + "/myWallet/couponsDetailV"; //钱包优惠券
	public static final String getMessageUrl = RootUrl + "/register/sendCode"; //获取验证码
	public static final String VerificationUrl = RootUrl + "/myWallet/equalsPhoneCode"; //网络验证验证码
	public static final String SetPWUrl = RootUrl + "/myWallet/setPayPwd"; //设置安全密码
	public static final String VerificationPWUrl = RootUrl + "/myWallet/equalsPayPwd"; //网络验证安全密码
	public static final String getCouponUrl = RootUrl + "/myWallet/myCouponsType"; //获取钱包优惠券信息
	public static final String cityAreaUrl = RootUrl + "/common/getAreaList"; //获取地区列表
	public static final String ViolationPointUrl = RootUrl + "/wz/violationHandleAdress"; //违章办理地点
	public static final String PayUrl = RootUrl + "/orders/walletPay"; //支付
	public static final String getWalletRemainUrl = RootUrl + "/myWallet/balance"; //获钱包余额
	//一个车应用
	public static final String oneCarImgUrl = RootUrl + "/images/sharelogo.png"; //应用图标链接
	//天气分享
	public static final String shareWeatherUrl = RootUrl + "/weatherandxianxin/weatherShare";
	
	public static final String fastLogin = RootUrl + "/login/quickLogin";
	
	//广告接口
	public static final String ADUrl = RootUrl + "/menu/welcomeImg";
}
