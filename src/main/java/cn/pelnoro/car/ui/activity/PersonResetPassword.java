/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS code, then
 * submits the number, code and new password to the reset endpoint. Code requests run on a plain
 * worker thread and report failures through showError, which posts to the main thread via mhandle.
 * The reset itself goes through an xUtils HttpUtils POST with callbacks. A MyCount timer locks the
 * code button for 60 seconds after each request. The class also holds login-result and car-list
 * handlers that, when sent a message, store the user in Config and SharedPreferences, clear the
 * local car table and bind a push client id.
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
import cn.pelnoro.car.domain.Tui;
import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.KeyParams;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonResetPassword extends Activity {
	
	TextView identifycode_btn;
	EditText  phonenumber;
	EditText phonepasswordOne;
	EditText phone_verifycode;
	Button confirmBtn;
	ImageView imageregister;
	/**
	 * Filled from the text fields at each click; the code-request worker thread reads phoneNum
	 * after the click handler has returned.
	 */
	String phoneNum, passwordone, passwordtwo, identifycode;
	MyCarDAO md;
	 Gson gson = new Gson();
	 List<CarList.Carl> list;
	 String pname;

	// 重置密码接口
	String resetPwdUrl = Config.appUrl + "login/resetPwd";
   //验证码接口
	String yanzheng = Config.appUrl + "register/sendCode";
	/**
	 * Sampled once in onCreate and never refreshed, so neither button notices a connection that
	 * drops or returns while the screen is open.
	 */
	boolean networkOk;

	/**
	 * Created on the main thread during construction, so Runnables posted through it run on the UI
	 * thread; showError relies on this.
	 */
	Handler  mhandle = new Handler();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_reset_password);
		imageregister= (ImageView) findViewById(R.id.imageregister);
		phonenumber= (EditText) findViewById(R.id.reset_phonenumber);
		phonepasswordOne= (EditText) findViewById(R.id.reset_phonepasswordOne);
		phone_verifycode = (EditText) findViewById(R.id.reset_phone_verifycode);
	       TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
	        tv_ftname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	        identifycode_btn = (TextView) findViewById(R.id.reset_identifycode_btn);
	        
		    confirmBtn = (Button) findViewById(R.id.reset_finish_bt);
		    md = new MyCarDAO(this);
		    networkOk = NetworkDetector.detect(this);
		  	Myapplication.getInstance().addActivity(this);
	   
		    imageregister.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		  
		    /**
			 * 发送验证码
			 */
			identifycode_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (networkOk) {
						phoneNum = phonenumber.getText().toString().trim();
						// The format is checked before the emptiness test but only consulted after
						// it; an empty string simply fails both patterns.
						Boolean  boolNum = isPhoneNumberValid(phoneNum);
						if(phoneNum == null || phoneNum.equals("")){
							Toast.makeText(PersonResetPassword.this, "手机号不能为空", Toast.LENGTH_LONG)
							.show();
						}else{
							if(boolNum == false){
								Toast.makeText(PersonResetPassword.this, "输入的手机号码有误", Toast.LENGTH_LONG).show();
							}else{
								// The button is disabled and the countdown started before the
								// request is sent, so even a failed request keeps it locked until
								// MyCount.onFinish re-enables it 60 seconds later.
								identifycode_btn.setEnabled(false);
								MyCount mycount = new MyCount(60000, 1000);
								mycount.start();
								
						new Thread(new Runnable() {							
							@Override
							public void run() {
								try {
									LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
									params.put("userAccount", phoneNum);
									// Code type 2 is sent to the send-code endpoint; AppKey is
									// added only after getMD5Key has seen the first two entries,
									// which the LinkedHashMap keeps in insertion order.
									params.put("phoneCodeType", "2");
									params.put("AppKey", KeyParams.getMD5Key(params));
									String data = NetUtils.readNetInfoWithJson(yanzheng, params);
									DoLonin lonin = gson.fromJson(data, DoLonin.class);
									// Only a result code other than "1" is reported; on success
									// nothing is shown beyond the running countdown.
									if (!"1".equals(lonin.getResultCode())) {
										showError(lonin.getResult());
									}
								
								} catch (Exception e) {
									e.printStackTrace();
									showError("服务器出错");
								}
							}
						}).start();
							}
						}
					}else {
						Toast.makeText(PersonResetPassword.this, "当前网络没有连接", Toast.LENGTH_LONG).show();
					}
					
				}
			});
	    
	   /**
	     * 提交重置密码
	     */
	    confirmBtn.setOnClickListener(new View.OnClickListener() {

	    	@Override
	    	public void onClick(View v)
	    	{
	    		if (networkOk) {
	    			phoneNum = phonenumber.getText().toString().trim();
					passwordone = phonepasswordOne.getText().toString().trim();
					identifycode = phone_verifycode.getText().toString().trim();
					// Fields are checked in the order phone, code, password, and only the first
					// empty one is reported; unlike the code request, the phone format is not
					// checked here.
					if (phoneNum == null || phoneNum.equals("")) {
						Toast.makeText(PersonResetPassword.this, "手机号不能为空", Toast.LENGTH_LONG)
								.show();		
				}else {
					if (identifycode== null || identifycode.equals("")) {
						Toast.makeText(PersonResetPassword.this, "验证码不能为空", Toast.LENGTH_LONG)
						.show();		
					}else {
					    if (passwordone== null || passwordone.equals("")) {
							Toast.makeText(PersonResetPassword.this, "密码不能为空", Toast.LENGTH_LONG)
							.show();		
						}else {	
							    // 计算AppKey
							    String parmers[] = { phoneNum,identifycode,passwordone };
							     // The AppKey is derived from phone, code and password in this
							     // array order, while the same values are also sent as separate
							     // form fields below.
							     Key key = new Key();
							     String md5key = key.getAppKey(parmers);
							  // 请求参数放在POST表单里
								RequestParams regparams = new RequestParams();
								regparams.addBodyParameter("userAccount", phoneNum);
								regparams.addBodyParameter("password", passwordone);
								regparams.addBodyParameter("phoneCode", identifycode);
								regparams.addBodyParameter("AppKey", md5key);
								new HttpUtils().send(HttpRequest.HttpMethod.POST, resetPwdUrl, regparams, new RequestCallBack<String>() {
									
									@Override
									public void onFailure(HttpException error, String msg) {
										Toast.makeText(PersonResetPassword.this, "服务器出错", Toast.LENGTH_LONG).show();
									}

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										String result = info.result;
										JSONObject object;
										try {
											object = new JSONObject(result);
											int number = object.getInt("resultCode");
											// resultCode 1 means success: the user is sent to
											// PersonLogin and this screen is finished so Back does
											// not return to it; any other code shows the server's
											// result text.
											if (number == 1) {
												Toast.makeText(PersonResetPassword.this, "重置密码成功", Toast.LENGTH_LONG)
												.show();
												Intent intent = new Intent(PersonResetPassword.this,PersonLogin.class);
												startActivity(intent);
												finish();
											}else {
												Toast.makeText(PersonResetPassword.this,object.getString("result"), 2).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								});			
							
	    			}
				}			  				
	    		}
	    	}else {
	    		Toast.makeText(PersonResetPassword.this, "当前网络没有连接", Toast.LENGTH_LONG).show();
			}
	    	}
	    });
		    
}	
// 在主线程提示
private void showError(final String text) {
	mhandle.post(new Runnable() {
		@Override
		public void run() {
			Toast.makeText(PersonResetPassword.this, text, Toast.LENGTH_LONG).show();
		}
	});
}
/**
 * Accepts 11 digits split 3-3-5 or 3-4-4, the first three optionally in parentheses and groups
 * optionally joined by one hyphen or space; "138 1234 5678" and "(138)123-45678" pass, a 10-digit
 * "1381234567" fails, and a plain 11-digit run matches both patterns.
 */
public static boolean isPhoneNumberValid(String phoneNumber)
{
    boolean isValid = false;

    String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
    String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";

    CharSequence inputStr = phoneNumber;

    Pattern pattern = Pattern.compile(expression);

    Matcher matcher = pattern.matcher(inputStr);

    Pattern pattern2 = Pattern.compile(expression2);

    Matcher matcher2 = pattern2.matcher(inputStr);

    if(matcher.matches() || matcher2.matches())
    {
        isValid = true;
    }

    return isValid;
} 
@Override
protected void onResume() {
	super.onResume();
}
//版本号
public String getVersion() {
	// Returns the installed package's versionName, or the fallback string if the lookup throws;
	// the result is sent as appVersion when binding the push client.
	String version="失败";
	try {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		version = info.versionName;
		System.out.println(version+"$$$$$$$$$$$$");			      
		} catch (Exception e) {
					e.printStackTrace();
		}
		return version;
}	
//获取车辆列表
public void  tocarlist(){
			// Fetches the car list for Config.phoneBianhao off the main thread and forwards the
			// parsed CarList to handle2; on any exception no message is sent, so handle2 does not
			// run for that attempt.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userNo", Config.phoneBianhao);
						String data = NetUtils.readNetInfoWithJson(Config.carlist, params);	
						CarList json = gson.fromJson(data, CarList.class);
						Message message = new Message();
						message.obj = json;
						handle2.sendMessage(message);		
					} catch (Exception e) {
						e.printStackTrace();
   					}
				}
			}).start();

}
int in =0;
Handler handle2 = new Handler() {
	public void handleMessage(Message msg) {
		// msg.obj must be a non-null CarList with a numeric resultCode, otherwise the cast or
		// parseInt throws on the UI thread.
		CarList carl = (CarList) msg.obj;
		int in = Integer.parseInt(carl.getResultCode());
		switch (in) {
		case 0:
		Toast.makeText(PersonResetPassword.this, carl.getResult(), Toast.LENGTH_LONG).show();
			break;
		case 1:
			// On success the list is kept in the field and the local records for Config.phoneMum
			// are deleted; any code other than 0 or 1 is ignored.
			list = carl.getCarList();
			//获取数据库实例
			MyCarDAO mcar=new MyCarDAO(PersonResetPassword.this);
			mcar.delete(Config.phoneMum);
			System.out.println("全部删除.............."); 
		    new	Mycar();
			
		
			break;
			default:
				break;	
	   }		
	}

};
/***登录结果**/
Handler handle1 = new Handler() {

	public void handleMessage(Message msg) {
		// Expects a DoLonin in msg.obj; code 0 shows the server's message, code 1 completes the
		// login, other codes do nothing.
		DoLonin jsonn = (DoLonin) msg.obj;
		int number = Integer.parseInt(jsonn.getResultCode());
		switch (number) {
		case 0:
		Toast.makeText(PersonResetPassword.this, jsonn.getResult(), Toast.LENGTH_LONG).show();
		break;
		case 1:
		Toast.makeText(PersonResetPassword.this, "登陆成功", Toast.LENGTH_LONG).show();
		// Login state goes into Config first because tocarlist and the push-binding thread below
		// read Config.phoneBianhao and Config.id.
		Config.phoneBianhao = jsonn.getUserInfo().getUserNo();
		Config.phoneMum = 	phonenumber.getText().toString().trim();
			Config.phonepassword = 	phonepasswordOne.getText().toString().trim();
			SharedPreferencesUtils.saveString(PersonResetPassword.this, "usernumber", Config.phoneBianhao);
			SharedPreferencesUtils.saveString(PersonResetPassword.this, "phoneMum", Config.phoneMum);
			if (!Config.phoneBianhao.equals("")) {
				
				   tocarlist();
			}
			/*******************绑定推送客户端**********************************/	  
			  if (Config.id!=null) {
	
				  // Binding runs on its own thread; its result code is parsed but not acted on,
				  // failures are only logged, and MainActivity opens regardless.
				  new Thread(new Runnable() {
			            @Override
						public void  run() {	             
				   try 
				   {  	  	   
					  
					    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("userNo", Config.phoneBianhao);
						params.put("appType", "0");
						params.put("clientId",Config.id);
						params.put("appVersion",getVersion());
						params.put("AppKey", KeyParams.getMD5Key(params));
						String data = NetUtils.readNetInfoWithJson(Config.appUrl+"login/loginBand", params);
						Tui json = gson.fromJson(data, Tui.class);
						Integer.parseInt(json.getResultCode());

					} catch (Exception e) 
					{
						 e.printStackTrace();
					}

			            }
				  }).start();
			}
			
			// Starts MainActivity without finishing this screen.
			Intent intent = new Intent(PersonResetPassword.this,
					MainActivity.class);
			startActivity(intent);
			break;
	
		default:
			break;
		}

	};
};

/**
 * Counts down the 60 s set in the send-code click in 1 s steps; its callbacks run on the thread
 * that started it, the UI thread here, so they may update identifycode_btn.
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
		// Seconds are truncated, so 45500 ms remaining shows "45秒后重新发送".
		identifycode_btn.setText(millisUntilFinished / 1000 + "秒后重新发送");
	}

}

}
