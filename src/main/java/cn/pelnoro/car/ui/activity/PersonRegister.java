/*
 * Registers a new account by phone number, then logs straight in with the same credentials and
 * goes on to the main screen. The verification-code button posts the number on a background thread
 * and starts a 60-second countdown that blocks resending. The confirm button posts the number,
 * code, password and stored location through xUtils. On success, a background login hands its
 * result to handle1 on the main thread. A successful login saves the user number and phone, then
 * either fetches the car list into the local database through tocarlist or opens MainActivity
 * directly.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.doactivity.NetworkDetector;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.CarList;
import cn.pelnoro.car.domain.DoLonin;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.KeyParams;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.utils.TextUtils;
import cn.pelnoro.car.utils.UtilDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 手机号注册的页面*/
public class PersonRegister extends Activity {

	TextView tv_ftname;
	ImageView imageregister;
	EditText phonenumber, phonepasswordOne, phone_verifycode;
	TextView identifycode_btn;
	String identifycode;// 获取验证码
	Button confirmBtn;
	EditText phonename;
	boolean visible = true;
	String pname;
	MyCarDAO md;
	String phoneNum;//手机号码
	Gson gson=new Gson();
	String passwordone;
	/**
	 * Both endpoints are built once from Config.appUrl when the activity is constructed.
	 */
	String register=Config.appUrl+"register/regist";//注册的地址
	String yanzheng=Config.appUrl+"register/sendCode";
	boolean networkOk;
	List<CarList.Carl> list;
	int in=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_register);
		imageregister = (ImageView) findViewById(R.id.imageregister);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		this.phonepasswordOne = (EditText) findViewById(R.id.phonepasswordOne);
		phone_verifycode = (EditText) findViewById(R.id.phone_verifycode);
		identifycode_btn = (TextView) findViewById(R.id.identifycode_btn);
		tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		
		md=new MyCarDAO(this);
		// Network state is read only here, so both click handlers test this stored value rather
		// than checking again at click time.
		networkOk=NetworkDetector.detect(this);

		// Registers this activity with the application singleton.
		Myapplication.getInstance().addActivity(this);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 返回按钮
		imageregister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		// 获取注册验证码的按钮
		identifycode_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!networkOk){
					Toast.makeText(PersonRegister.this, "当前网络没有连接", Toast.LENGTH_LONG).show();
				}else{
				phoneNum = phonenumber.getText().toString().trim();
				Boolean	boolNum=TextUtils.isPhoneNumberValid(phoneNum); // 判断手机号码是否正确
				if (phoneNum != null && !phoneNum.equals("")) {// 判断手机号码是否为空
					if (!boolNum) {
						Toast.makeText(PersonRegister.this, "输入的手机号码有误",Toast.LENGTH_LONG).show();
						return;
					}
					// The button is disabled and the countdown started before the request is sent,
					// so it stays disabled for the full 60 seconds whatever the server answers.
					// Only MyCount.onFinish enables it again.
					identifycode_btn.setEnabled(false);
					MyCount mycount = new MyCount(60 * 1000, 1000);
					mycount.start();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// AppKey is inserted last so that getMD5Key sees only userAccount
								// and phoneCodeType. LinkedHashMap keeps that insertion order.
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("userAccount", phoneNum);
								params.put("phoneCodeType", "1");
								params.put("AppKey", KeyParams.getMD5Key(params));
								String data = NetUtils.readNetInfoWithJson(yanzheng,params);
								// Gson returns null for an empty body, and the following
								// getResultCode then throws. The catch reports that as "服务器出错".
								DoLonin lonin = gson.fromJson(data,DoLonin.class);							
								// A result code of "1" means the code was sent, and nothing is
								// shown. Any other code, including a null one, shows the server's
								// result text through showError, because this runs off the main
								// thread.
								if (!"1".equals(lonin.getResultCode())) {
									showError(lonin.getResult());
								}
							} catch (Exception e) {
								e.printStackTrace();
								showError("服务器出错");
							}

						}
					}).start();
			
		}else{
					Toast.makeText(PersonRegister.this, "手机号不能为空",Toast.LENGTH_LONG).show();
				}
			}
				
		}
		});
		
		// 确认注册的按钮
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!networkOk){
					Toast.makeText(PersonRegister.this, "当前网络没有连接", Toast.LENGTH_LONG).show();
				}else{
				phoneNum = phonenumber.getText().toString().trim();
				passwordone = phonepasswordOne.getText().toString().trim();
				identifycode = phone_verifycode.getText().toString().trim();
				if (phoneNum != null && !phoneNum.equals("")) {// 判断手机号码是否为空
					if (identifycode.equals("")) {
						Toast.makeText(PersonRegister.this, "验证码不能为空",
								Toast.LENGTH_LONG).show();
					} else if (passwordone.equals("")) {
						Toast.makeText(PersonRegister.this, "密码不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						// The wait dialog opened here is closed by onFailure, by a non-1 result,
						// or, on success, only later in handle1 after the follow-up login.
						UtilDialog.ShowLoadWaiting(PersonRegister.this,"请等待...");
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						
						params.put("userAccount", phoneNum);
						params.put("phoneCode", identifycode);
						params.put("password", passwordone);
						
						// Province, city and address come from shared preferences and default to
						// empty strings. They are sent with the registration but are not part of
						// the AppKey.
						String province = SharedPreferencesUtils.getString(PersonRegister.this, "province", "");
						String city = SharedPreferencesUtils.getString(PersonRegister.this, "city", "");
						String address = SharedPreferencesUtils.getString(PersonRegister.this, "address", "");
						params.put("provinceRe", province);
						params.put("cityRe", city);
						params.put("adressDetailRe", address);
						
						// Unlike the send-code path, this key is computed by Config.key from
						// phone, code and password alone, in that order, not from the whole
						// parameter map.
						params.put("AppKey", Config.key.getAppKey(new String[]{phoneNum,identifycode,passwordone}));
						
						try {
							RequestParams regparams = new RequestParams();
							for (Map.Entry<String, String> entry : params.entrySet()) {
								regparams.addBodyParameter(entry.getKey(), entry.getValue());
							}
							 // The callbacks show Toasts and close the dialog directly, relying on
							 // xUtils to deliver onFailure and onSuccess on the main thread.
							 new HttpUtils().send(HttpRequest.HttpMethod.POST, register, regparams, new RequestCallBack<String>() {
								
								@Override
								public void onFailure(HttpException error, String msg) {
									UtilDialog.CloseLoadWaiting();
									Toast.makeText(PersonRegister.this, "服务器出错", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									String result = info.result;
									try {
										JSONObject object=new JSONObject(result);
										// resultCode 1 means the account was created. Any other
										// value leaves the dialog closed and shows the server's
										// "result" message.
										if (object.getInt("resultCode")==1) {
											Toast.makeText(PersonRegister.this, "注册成功", Toast.LENGTH_LONG).show();
											// Logs in with the account just registered, re-reading
											// phone and password from the fields. It passes the
											// parsed DoLonin to handle1 as msg.obj.
											new Thread(new Runnable() {
												
												@Override
												public void run() {
													try {
													LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
													phoneNum = phonenumber.getText().toString().trim();
													String password = phonepasswordOne.getText().toString().trim();
													params.put("userAccount", phoneNum);
													params.put("password", password);
													params.put("AppKey", KeyParams.getMD5Key(params));
													String data = NetUtils.readNetInfoWithJson(Config.login,params);
													DoLonin json = gson.fromJson(data,DoLonin.class);
													Message message = new Message();
													message.obj = json;
													handle1.sendMessage(message);
												} catch (Exception e) {
													e.printStackTrace();
													// An empty message carries a null obj, which handle1
													// treats as a server error.
													handle1.sendEmptyMessage(0);
												}
											}
											}).start();
										}else{
											UtilDialog.CloseLoadWaiting();
											Toast.makeText(PersonRegister.this, object.getString("result"), 2).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});	
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} else {
					Toast.makeText(PersonRegister.this, "手机号不能为空",Toast.LENGTH_LONG).show();
				}
			}
		}
		});
	}
	
	/**
	 * Created during field initialisation on the main thread, so its Runnables run on the main
	 * looper. showError uses it to show Toasts from worker threads.
	 */
	Handler mhandle=new Handler();
	
	// 在主线程提示
	private void showError(final String text) {
		mhandle.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PersonRegister.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}


	/*
	 * 获取当前应用的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "失败";
		}
	}
	//查看车辆列表
		Handler handle2=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				UtilDialog.CloseLoadWaiting();
				// Casts msg.obj to CarList and parses its resultCode. A non-numeric code throws
				// NumberFormatException, and the switch has no case that acts on the value.
				CarList carl=(CarList) msg.obj;
				int in=Integer.parseInt(carl.getResultCode());
				switch (in) {
				default:
					break;
				}
				}
		};

		
		
	//登陆接口的访问
	Handler handle1=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			UtilDialog.CloseLoadWaiting();
			DoLonin jsonn=(DoLonin) msg.obj;
			// obj is null when the login thread hit an exception and sent an empty message, or
			// when Gson parsed an empty body.
			if (jsonn == null) {
				Toast.makeText(PersonRegister.this, "服务器出错", Toast.LENGTH_LONG).show();
				return;
			}
			// Only resultCode 1 leads anywhere. For any other number the dialog is closed and the
			// user stays on this screen with no message.
			int number=Integer.parseInt(jsonn.getResultCode());
			switch (number) {
			case 1:
				Toast.makeText(PersonRegister.this, "登陆成功", Toast.LENGTH_LONG).show();
				// The user number and phone go into Config statics and shared preferences under
				// "usernumber" and "phoneMum". The password is kept only in Config.phonepassword.
				Config.phoneBianhao = jsonn.getUserInfo().getUserNo();
				Config.phoneMum = phonenumber.getText().toString().trim();
				Config.phonepassword = phonepasswordOne.getText().toString().trim();
				SharedPreferencesUtils.saveString(PersonRegister.this, "usernumber", Config.phoneBianhao);
				SharedPreferencesUtils.saveString(PersonRegister.this,"phoneMum", Config.phoneMum);
				
				// A non-empty user number triggers the car-list download, which then opens
				// MainActivity. An empty one opens MainActivity at once.
				if(!Config.phoneBianhao.equals("")){
					tocarlist();
				}else{
					Intent intent=new Intent(PersonRegister.this, MainActivity.class);
					startActivity(intent);
				}
				break;
			}
		};
	};
	
	/*
	 * 获取车辆信息
	 * */
	public void tocarlist(){
		HttpUtils http=new HttpUtils();
		// The AppKey for the car list is computed from the user number alone. Both values are
		// appended to the query string as they are.
		String md5key=Config.key.getAppKey(new String[]{Config.phoneBianhao});
		http.send(HttpRequest.HttpMethod.GET, Config.carlist+"?userNo="+Config.phoneBianhao+"&AppKey="+md5key, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				// On a network failure the main page still opens, after a one-second delay posted
				// on handle2.
				handle2.postDelayed(new Runnable() {
					public void run() {
						toMainPage();
					}
				}, 1000);
			
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj=new JSONObject(arg0.result);
					// For code 1 the phone's stored cars are deleted first and each returned car
					// is saved, so the local table ends up holding exactly the server's list. Any
					// other code skips the database and opens the main page.
					if (1==obj.getInt("resultCode")) {
						md.delete(Config.phoneMum);
						JSONArray carsjson=obj.getJSONArray("carList");
						for (int i = 0; i < carsjson.length(); i++) {
							JSONObject cardetail =carsjson.getJSONObject(i);
							Mycar mycar=new Mycar();
							mycar.setId(1);
							mycar.setCarid(cardetail.getString("id"));
							mycar.setCityName(cardetail.getString("cityName"));
							mycar.setCarBrand(cardetail.getString("carBrand"));
							mycar.setPhoneno(Config.phoneMum);
							// partnerCode and carSeries are optional and default to "". Every
							// other field is read with getString, which throws JSONException if it
							// is absent. That ends the loop in the catch below without calling
							// toMainPage.
							if (cardetail.has("partnerCode")) {
								mycar.setPartnerCode(cardetail.getString("partnerCode"));
							} else {
								mycar.setPartnerCode("");
							}
							if(cardetail.has("carSeries")){
								mycar.setCarSeries(cardetail.getString("carSeries"));
							}else{
								mycar.setCarSeries("");
							}
							mycar.setCarNo(cardetail.getString("carNo"));
							mycar.setCarBuyDate(cardetail.getString("carBuyDate"));
							mycar.setLatestAppointTime(cardetail.getString("latestAppointTime"));
							mycar.setMileage(cardetail.getString("mileage"));
							mycar.setCarFlag(cardetail.getString("carFlag"));
							mycar.setClassno(cardetail.getString("classNo"));
							mycar.setEngineno(cardetail.getString("engineNo"));
							mycar.setCarSeriesid(cardetail.getString("seriesID"));
							mycar.setCarurl(cardetail.getString("smallCarImages"));
							mycar.setHomecarurl(cardetail.getString("homeImages"));
							mycar.setJqxDate(cardetail.getString("jHandleTime"));
							mycar.setsYXDate(cardetail.getString("sHandleTime"));
							mycar.setWzFlag(cardetail.getString("wzFlag"));
							mycar.setWzFen(cardetail.getString("wzFen"));
							mycar.setWzSum(cardetail.getString("wzSum"));
							mycar.setWzMoney(cardetail.getString("wzMoney"));
							mycar.setAppointTime(cardetail.getString("day_appointTime"));
							mycar.setCarBuyDateday(cardetail.getString("day_carBuyDate"));
							md.save(mycar);
						}
						toMainPage();
					}else{
						toMainPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	
	private void toMainPage(){
		Intent intent=new Intent(PersonRegister.this,MainActivity.class);
		startActivity(intent);
	}
	/**
	 * Drives the resend label. Created in a click handler, its callbacks run on the main thread.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			identifycode_btn.setText("重新发送");
			identifycode_btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down. For example, 59 400 ms remaining gives 59400
			// / 1000 = 59, shown as "59秒后重新发送".
			identifycode_btn.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}
