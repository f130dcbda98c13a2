/*
 * Drives a phone-number sign-in screen with two modes, SMS code ("fast") and password, which
 * switchLogin toggles. Sending a code posts the number to the register endpoint and starts a
 * 60-second countdown that keeps the send button disabled. Password login runs a blocking request
 * on a worker thread and hands the parsed reply to the handle field on the main thread, while code
 * login uses an asynchronous HttpUtils callback. Both paths end in loginSuccess, which stores the
 * user number and phone in Config and shared preferences, starts fetching the user's cars into the
 * local MyCarDAO store, and opens MainActivity. Guest login and the back key clear that stored
 * identity instead.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.utils.TextUtils;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.showContent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonLogin extends Activity {
	// 个人用户登录页面
	Gson gson = new Gson();

	EditText phone;

	EditText phonepassword;

	Button phone_register_bt;

	Button phone_login_bt;

	Button phone_password_bt;

	Button switchLogin;

	/**
	 * Set from the inputs on each login tap and read later by the worker thread or by fastLogin.
	 * In fast mode, password holds the SMS code rather than a password.
	 */
	String phonenum;

	String password;

	Button logintv;

	ImageView imagelogin;

	TextView identifycode_btn;
	TextView frist_memo_tv;

	/**
	 * Checked once in onCreate and never refreshed. Only the login button consults it, so a
	 * connection change while the screen is open is not seen.
	 */
	boolean networkOk;
	List<CarList.Carl> list;

	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_login);
		Myapplication.getInstance().addActivity(this);
		phone_register_bt = (Button) findViewById(R.id.phone_register_bt);
		phone_login_bt = (Button) findViewById(R.id.phone_login_bt);
		phone_password_bt = (Button) findViewById(R.id.phone_password_bt);
		switchLogin = (Button) findViewById(R.id.switchLogin);
		phone = (EditText) findViewById(R.id.phones);
		phonepassword = (EditText) findViewById(R.id.phone_passwords);
		imagelogin = (ImageView) findViewById(R.id.imagelogins);
		identifycode_btn = (TextView) findViewById(R.id.identifycode_btn);
		frist_memo_tv = (TextView) findViewById(R.id.frist_memo_tv);
		tv_title = (TextView) findViewById(R.id.tv_title);

		networkOk = NetworkDetector.detect(this);
		md = new MyCarDAO(this);
		Myapplication.getInstance().addActivity(this);

		identifycode_btn.setOnClickListener(new View.OnClickListener() {// 验证码的点击事件，
																	// 验证手机号后发送短信

					@Override
					public void onClick(View arg0) {
						String phoneNum = phone.getText().toString().trim();
						Boolean boolNum = TextUtils
								.isPhoneNumberValid(phoneNum);
						// An empty input gets its own message. Otherwise the number must pass
						// TextUtils.isPhoneNumberValid before any request is sent.
						if (phoneNum == null || (phoneNum.equals(""))) {
							Toast.makeText(PersonLogin.this, "手机号不能为空",
									Toast.LENGTH_LONG).show();
						} else {
							if (boolNum == true) {
								// The button stays disabled until MyCount.onFinish re-enables it
								// after 60000 ms, ticking every 1000 ms, so a code cannot be
								// re-requested meanwhile. The countdown starts before the request
								// and keeps running even if the request fails.
								identifycode_btn.setEnabled(false);
								MyCount mycount = new MyCount(60000, 1000);
								mycount.start();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("userAccount",
										phoneNum);
								// phoneCodeType "5" is also passed into the AppKey along with the
								// number, in the same order as the parameters, so the key covers
								// exactly these two values.
								params.addQueryStringParameter("phoneCodeType",
										"5");
								params.addQueryStringParameter("AppKey",
										Config.key.getAppKey(new String[] {
												phoneNum, "5" }));
								http.send(HttpRequest.HttpMethod.POST,
										Config.register, params,
										new RequestCallBack<String>() {

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												UtilDialog.CloseLoadWaiting();
												showContent
														.showToast(
																getApplicationContext(),
																"服务器出错");
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												UtilDialog.CloseLoadWaiting();
												Gson gson = new Gson();
												NetString netString = gson
														.fromJson(arg0.result,
																NetString.class);
												// Result code "1" means the code was sent. Any other
												// code shows the server's result text as the toast.
												if (netString.getResultCode()
														.equals("1")) {
													showContent
															.showToast(
																	getApplicationContext(),
																	"短信已发送");
												} else {
													showContent
															.showToast(
																	getApplicationContext(),
																	netString
																			.getResult());
												}
											}
										});

							} else {
								Toast.makeText(PersonLogin.this, "输入的手机号码有误",
										Toast.LENGTH_LONG).show();
							}

						}

					}

				});

		imagelogin.setOnClickListener(new View.OnClickListener() {
			// 游客登录
			@Override
			public void onClick(View v) {
				// Guest login clears the saved identity and user number. It also deletes the
				// user's locally stored cars, so the previous account leaves nothing on the device.
				md.delete(Config.phoneMum);
				Config.phoneBianhao = "";
				Config.phoneMum = "";
				SharedPreferencesUtils.saveString(PersonLogin.this,
						"usernumber", Config.phoneBianhao);
				SharedPreferencesUtils.saveString(PersonLogin.this, "phoneMum",
						Config.phoneMum);
				// Also drops the car object held in Config, so nothing from the previous account
				// stays in memory.
				Config.mycar = null;
				if (StringUtil.isNotBlank(Config.phoneBianhao)) {
					Intent intent = new Intent(PersonLogin.this,
							MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});

		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		phone_register_bt.setOnClickListener(new View.OnClickListener() {
			// 注册
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonLogin.this, PersonRegister.class);
				startActivity(intent);
			}
		});

		phone_password_bt.setOnClickListener(new View.OnClickListener() {
			// 忘记密码

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonLogin.this, PersonResetPassword.class);
				startActivity(intent);
			}
		});
		phone_login_bt.setOnClickListener(new View.OnClickListener() {
			// 登录
			@Override
			public void onClick(View v) {
				if (!networkOk) {
					Toast.makeText(PersonLogin.this, "当前网络没有连接",
							Toast.LENGTH_LONG).show();
				} else {
					phonenum = phone.getText().toString().trim();
					password = phonepassword.getText().toString().trim();
					// The number must be exactly 11 characters here, a simpler rule than the
					// isPhoneNumberValid check used when sending a code. An empty second field
					// gets a message naming a code or a password, depending on the current mode.
					if (phonenum.equals("")) {
						Toast.makeText(PersonLogin.this, "手机号码不能为空",
								Toast.LENGTH_LONG).show();
					} else if (phonenum.length() != 11) {
						Toast.makeText(PersonLogin.this, "请输入正确手机号码！",
								Toast.LENGTH_LONG).show();
					} else if (password.equals("")) {
						if (isFastLogin) {
							Toast.makeText(PersonLogin.this, "请输入验证码",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(PersonLogin.this, "请输入密码",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// The wait dialog is closed by the handler in password mode, or by the
						// fastLogin callbacks in code mode.
						UtilDialog.ShowLoadWaiting(PersonLogin.this,"正在登录...");

						if (isFastLogin) {
							fastLogin();
						} else {
							// The blocking NetUtils call runs off the main thread. Its result goes
							// back through handle because toasts and the dialog must be touched on
							// the main thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {

										String parmers[] = { phonenum, password };
										Map<String, String> params = new HashMap<String, String>();
										params.put("userAccount", phonenum);
										params.put("password", password);
										params.put("AppKey",
												Config.key.getAppKey(parmers));
										String data = NetUtils
												.readNetInfoWithJson(
														Config.login, params);

										// If Gson returns null, for example for an empty reply,
										// the message carries null and takes the handler's
										// server-error path.
										DoLonin json = gson.fromJson(data,DoLonin.class);
										Message message = new Message();
										message.obj = json;
										handle.sendMessage(message);
									} catch (Exception e) {
										// Any exception, network or parsing, posts an empty
										// message whose obj is null. handleMessage reports that as
										// a server error.
										e.printStackTrace();
										handle.sendEmptyMessage(0);
									}
								}
							}).start();
						}
					}
				}
			}
		});
	}

	/**
	 * Config and preferences are written before tocarlist so that its callback can read
	 * Config.phoneMum. The phone is re-read from the input field, not taken from phonenum. The car
	 * fetch is asynchronous, so MainActivity opens and this activity finishes before the car list
	 * arrives.
	 */
	private void loginSuccess(String userNo) {
		// 登录成功
		Toast.makeText(PersonLogin.this, "登录成功", Toast.LENGTH_LONG).show();
		Config.phoneBianhao = userNo;
		Config.phoneMum = phone.getText().toString().trim();
		SharedPreferencesUtils.saveString(PersonLogin.this, "phoneMum",
				Config.phoneMum);
		SharedPreferencesUtils.saveString(PersonLogin.this, "usernumber",
				Config.phoneBianhao);

		// An empty user number from the server skips the car fetch but still opens the main page.
		if (!Config.phoneBianhao.equals("")) {
			tocarlist(Config.phoneBianhao);
		}

		toMainPage();
	}

	private void toMainPage() {
		Intent intent = new Intent(PersonLogin.this, MainActivity.class);
		startActivity(intent);
		PersonLogin.this.finish();
	}

	/**
	 * Sends the number and the SMS code, with the code as a body parameter and the rest as query
	 * parameters. It also sends the province, city and address saved in preferences, each
	 * defaulting to an empty string, while the AppKey covers only the number and code. On result
	 * code "1", the userNo from userInfo goes to loginSuccess; otherwise the server text is shown.
	 */
	private void fastLogin() {
		String province = SharedPreferencesUtils
				.getString(this, "province", "");
		String city = SharedPreferencesUtils.getString(this, "city", "");
		String address = SharedPreferencesUtils.getString(this, "address", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", phonenum);
		params.addBodyParameter("phoneCode", password);
		params.addQueryStringParameter("provinceRe", province);
		params.addQueryStringParameter("cityRe", city);
		params.addQueryStringParameter("adressDetailRe", address);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { phonenum,
				password }));
		http.send(HttpRequest.HttpMethod.POST, Config.fastLogin, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilDialog.CloseLoadWaiting();
						showContent.showToast(getApplicationContext(), "服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilDialog.CloseLoadWaiting();
						Gson gson = new Gson();
						NetString netString = gson.fromJson(arg0.result,
								NetString.class);
						if (netString.getResultCode().equals("1")) {
							loginSuccess(netString.getUserInfo().getUserNo());

						} else {
							showContent.showToast(getApplicationContext(),
									netString.getResult());
						}
					}
				});
	}

	/**
	 * Consumes the back press and opens MainActivity without finishing this activity. If a phone
	 * number is stored, the same clearing as guest login runs first, including deleting that
	 * user's local cars.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (StringUtil.isNotBlank(Config.phoneMum)) {
				md.delete(Config.phoneMum);
				Config.phoneBianhao = "";
				Config.phoneMum = "";
				SharedPreferencesUtils.saveString(PersonLogin.this,
						"usernumber", Config.phoneBianhao);
				SharedPreferencesUtils.saveString(PersonLogin.this, "phoneMum",
						Config.phoneMum);
				Config.mycar = null;
			}

			Intent intent = new Intent(PersonLogin.this, MainActivity.class);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even for messages sent from the worker thread.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			UtilDialog.CloseLoadWaiting();
			DoLonin jsonn = (DoLonin) msg.obj;
			// No result: the request failed or its reply could not be read.
			if (jsonn == null) {
				showContent.showToast(getApplicationContext(), "服务器出错");
				return;
			}
			// The result code is parsed as an integer. 0 shows the server's message, 1 logs in,
			// and any other value only closes the dialog with no message.
			int number = Integer.parseInt(jsonn.getResultCode());

			switch (number) {
			case 0:
				Toast.makeText(PersonLogin.this, jsonn.getResult(), Toast.LENGTH_LONG).show();
				break;
			case 1:
				String userNo = jsonn.getUserInfo().getUserNo();
				loginSuccess(userNo);
				break;
			}
		};

	};
	HttpUtils http = new HttpUtils();
	/**
	 * Starts true, so the screen begins in SMS-code mode. switchLogin flips it after updating the
	 * views.
	 */
	boolean isFastLogin = true;

	/**
	 * Clears the second field on every switch, so a typed code is not sent as a password or the
	 * other way round. The branch sets up the mode being switched to. From fast mode it shows
	 * masked input and the forgot-password button; otherwise it shows plain input, the send-code
	 * button and its memo.
	 */
	public void switchLogin(View v) {
		phonepassword.setText("");
		if (isFastLogin) {
			switchLogin.setText("快速登录");
			phonepassword.setHint("输入您的密码");
			phonepassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			tv_title.setText("用户登录");
			identifycode_btn.setVisibility(View.GONE);
			frist_memo_tv.setVisibility(View.GONE);
			phone_password_bt.setVisibility(View.VISIBLE);
		} else {
			switchLogin.setText("密码登录");
			phonepassword.setHint("输入验证码");
			phonepassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			tv_title.setText("快速登录");
			identifycode_btn.setVisibility(View.VISIBLE);
			frist_memo_tv.setVisibility(View.VISIBLE);
			phone_password_bt.setVisibility(View.GONE);
		}
		isFastLogin = !isFastLogin;
	}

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
			// Integer division drops the fraction. For example, with 42500 ms left the button
			// reads "42秒后重新发送".
			identifycode_btn.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}

	}

	MyCarDAO md;

	/**
	 * Sends a GET with userNo and AppKey in the URL, where the key is computed over the user
	 * number alone. Failures are ignored, so the local cars stay as they were.
	 */
	public void tocarlist(String userbianhao) {
		HttpUtils http = new HttpUtils();
		String md5Key = Config.key.getAppKey(new String[] { userbianhao });
		http.send(HttpRequest.HttpMethod.GET, Config.carlist + "?userNo="
				+ userbianhao + "&AppKey=" + md5Key,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						JSONObject obj;
						try {
							obj = new JSONObject(result);

							int resultCode = obj.getInt("resultCode");
							switch (resultCode) {
							case 1:

								// Local cars for the current phone are deleted only after a result
								// code of 1, and then each carList entry is saved. If a field is
								// missing, getString throws and the loop stops. Cars already saved
								// remain, and the later ones are lost.
								md.delete(Config.phoneMum);
								JSONArray carsjson = obj
										.getJSONArray("carList");
								for (int i = 0; i < carsjson.length(); i++) {
									JSONObject cardetail = carsjson
											.getJSONObject(i);

									Mycar mycar = new Mycar();
									mycar.setId(1);
									mycar.setCarid(cardetail.getString("id"));
									mycar.setCityName(cardetail
											.getString("cityName"));
									mycar.setCarBrand(cardetail
											.getString("carBrand"));
									// Each car is tied to Config.phoneMum as read when the reply
									// arrives, the same key the delete above uses.
									mycar.setPhoneno(Config.phoneMum);
									mycar.setPartnerCode(cardetail
											.getString("partnerCode"));
									mycar.setCarNo(cardetail
											.getString("carNo"));
									mycar.setCarSeries(cardetail
											.getString("carSeries"));
									mycar.setCarBuyDate(cardetail
											.getString("carBuyDate"));
									mycar.setLatestAppointTime(cardetail
											.getString("latestAppointTime"));
									mycar.setMileage(cardetail
											.getString("mileage"));
									mycar.setCarFlag(cardetail
											.getString("carFlag"));
									mycar.setClassno(cardetail
											.getString("classNo"));
									mycar.setEngineno(cardetail
											.getString("engineNo"));
									mycar.setCarSeriesid(cardetail
											.getString("seriesID"));
									mycar.setCarurl(cardetail
											.getString("smallCarImages"));
									mycar.setHomecarurl(cardetail
											.getString("homeImages"));
									mycar.setCarSeriesid(cardetail
											.getString("seriesID"));
									mycar.setJqxDate(cardetail
											.getString("jHandleTime"));
									mycar.setsYXDate(cardetail
											.getString("sHandleTime"));
									mycar.setWzFlag(cardetail
											.getString("wzFlag"));
									mycar.setWzFen(cardetail
											.getString("wzFen"));
									mycar.setWzSum(cardetail
											.getString("wzSum"));
									mycar.setWzMoney(cardetail
											.getString("wzMoney"));
									mycar.setCarBuyDateday(cardetail
											.getString("day_carBuyDate"));
									mycar.setAppointTime(cardetail
											.getString("day_appointTime"));
									md.save(mycar);

								}
								break;

							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

}
