/*
 * Lets the user either change an existing login password or set one for the first time, with the
 * mode chosen by Config.YNloginPwd. In change mode the button first checks the three fields.
 * setINFO then verifies the old password on a background thread and posts the result code to
 * handle. On code 1, handle starts a second thread that submits the new password and posts its
 * code to handler, which reports the outcome and opens PersonLogin. In set mode, setWP checks two
 * fields and POSTs through the shared HttpUtils. On "1" it sets YNloginPwd to 1 and finishes.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.DoLonin;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.KeyParams;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.utils.showContent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashMap;

public class UpdatepasswordActivity extends Activity{

	
	EditText password_update;
	EditText newpassword1;
	EditText newpassword2;
	Button updatepassword_bt;
	Gson gson=new Gson();

	String newpass;
	String newpass1;
	String oldpass;
	LinearLayout phone_password_layout;
	/**
	 * Receives the old-password check result on the thread that created it, which is the main
	 * thread for a field initializer. Code 0 shows a wrong-password toast, code 1 starts the
	 * submission, and any other code is ignored.
	 */
	Handler handle=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// msg.obj is always the boxed Integer posted by setINFO.
			int resultCode=(Integer) msg.obj; 
			
			switch (resultCode) {
			case 0:
				Toast.makeText(UpdatepasswordActivity.this, "原密码输入错误", Toast.LENGTH_LONG).show();
				break;
	            case 1:
				// The field is read again here, so the text in the box at this moment is what gets
				// sent.
				newpass=newpassword1.getText().toString().trim();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							LinkedHashMap<String, String> params= new LinkedHashMap<String, String>();
							params.put("userNo", Config.phoneBianhao);
							params.put("password", newpass);
							// getMD5Key runs before AppKey is added, so it only sees userNo and
							// password, in that insertion order.
							params.put("AppKey", KeyParams.getMD5Key(params));
							
							String data = NetUtils.readNetInfoWithJson(Config.newpassword,params);
							DoLonin json = gson.fromJson(data, DoLonin.class);
							// If the response does not parse or the code is not numeric, the
							// exception is caught below, and no message is posted.
							int number = Integer.parseInt(json.getResultCode());
							Message message=new Message();
							message.obj=number;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Receives the second-stage result. On 1 it shows success and starts PersonLogin, but does not
	 * finish this activity.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			int intnew= (Integer) msg.obj; 
            switch (intnew) {
			case 0:
				Toast.makeText(UpdatepasswordActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				break;
            case 1:
            	Toast.makeText(UpdatepasswordActivity.this, "修改成功", Toast.LENGTH_LONG).show();
        		Intent intent=new Intent(UpdatepasswordActivity.this,PersonLogin.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};
	ImageView left;
	ImageView right;
	TextView tv;
	
	
	
	/**
	 * All views are bound before judgeType and the listeners use them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepassword);
		Myapplication.getInstance().addActivity(this);
		
		password_update=(EditText) findViewById(R.id.password_update);
		newpassword1=(EditText) findViewById(R.id.newpassword1);
		newpassword2=(EditText) findViewById(R.id.newpassword2);
		updatepassword_bt=(Button) findViewById(R.id.updatepassword_bt);
		phone_password_layout = (LinearLayout) findViewById(R.id.phone_password_layout);
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		left = (ImageView) findViewById(R.id.left_btn);
		right = (ImageView) findViewById(R.id.right_btn);
		tv = (TextView) findViewById(R.id.tv_title);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		
		// Needs tv, the button, both new-password fields and phone_password_layout already bound.
		judgeType();
		updatepassword_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				oldpass=password_update.getText().toString().trim();
				newpass=newpassword1.getText().toString().trim();
				newpass1=newpassword2.getText().toString().trim();
				// Any value other than 1 means no password exists yet, so the set-password path is
				// taken instead.
				if (cn.pelnoro.car.utils.Config.YNloginPwd != 1) {
					setWP();
				} else {
					// The checks run in order, and the first one that fails shows its toast and
					// stops. For example, old "a", new "b" and confirm "c" stop at the mismatch
					// toast, and setINFO runs only when all five checks pass.
					if(oldpass.equals("")){
						Toast.makeText(UpdatepasswordActivity.this, "请输入原密码", Toast.LENGTH_LONG).show();
					}else {
						if(newpass.equals("")){
							Toast.makeText(UpdatepasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
						}else{
							if(newpass1.equals("")){
								Toast.makeText(UpdatepasswordActivity.this, "请再次输入新密码", Toast.LENGTH_LONG).show();
							}else{
								if(!newpass.equals(newpass1)){
									Toast.makeText(UpdatepasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
								}else {
									if(newpass.equals(oldpass)){
										Toast.makeText(UpdatepasswordActivity.this, "原密码和新密码一致", Toast.LENGTH_LONG).show();
									}else {
										setINFO();
									}
								}
							}
						}
					}
				}			
			}
		});
	}
	/**
	 * Sends userNo and the old password to Config.oldpassword. Only a result code of 1 from this
	 * call lets handle submit the new password.
	 */
	private void setINFO(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					LinkedHashMap<String, String> params= new LinkedHashMap<String, String>();
					params.put("userNo", Config.phoneBianhao);
					params.put("password", oldpass);
					params.put("AppKey", KeyParams.getMD5Key(params));
					
					String data = NetUtils.readNetInfoWithJson(Config.oldpassword,params);
					System.out.println("");
					DoLonin json = gson.fromJson(data, DoLonin.class);
					int number = Integer.parseInt(json.getResultCode());
					Message message=new Message();
					message.obj=number;
					handle.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

				}
		}).start();
	}
	/**
	 * Shared xUtils client used only by setWP.
	 */
	HttpUtils http = new HttpUtils();
	
	//设置密码接口

	private void setWP(){//设置密码
		// Same empty and match checks as change mode, without the old-password checks. The request
		// is sent only when both fields are non-empty and equal.
		if(newpass.equals("")){
			Toast.makeText(UpdatepasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
		}else{
			if(newpass1.equals("")){
				Toast.makeText(UpdatepasswordActivity.this, "请再次输入新密码", Toast.LENGTH_LONG).show();
			}else{
				if(!newpass.equals(newpass1)){
					Toast.makeText(UpdatepasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
				}else {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("userNo", Config.phoneBianhao);
					params.addQueryStringParameter("password",newpass);
					// Here the AppKey comes from Config.key over userNo and the new password, not
					// from the MD5 map used in change mode.
					params.addQueryStringParameter("AppKey", cn.pelnoro.car.utils.Config.key.getAppKey(new String[]{cn.pelnoro.car.utils.Config.phoneBianhao, newpass}));
					
					http.send(HttpRequest.HttpMethod.POST, Config.newpassword,params,
							new RequestCallBack<String>() {
	
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									showContent.showToast(getApplicationContext(), "服务器出错");
								}
	
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									Gson gson = new Gson();
									NetString netString =gson.fromJson(arg0.result, NetString.class);
									// On "1", YNloginPwd is set to 1 so the next opening of this
									// screen starts in change mode. Any other code shows the
									// server's result text.
									if(netString.getResultCode().equals("1")){
										showContent.showToast(getApplicationContext(), "设置成功");
										Config.YNloginPwd=1;
										finish();
									}else{
										showContent.showToast(getApplicationContext(), netString.getResult());
									}
								}
					});
				}
			}
		}
	}
	
	/**
	 * Switches labels, hints and the visibility of the old-password row by mode. Only the value 1
	 * selects change mode.
	 */
	private void judgeType(){
		if(Config.YNloginPwd==1){//修改密码
			phone_password_layout.setVisibility(View.VISIBLE);
			tv.setText("修改密码");
			newpassword1.setHint("输入新密码");
			newpassword2.setHint("确认新密码");
			updatepassword_bt.setText("确认修改");
		}else{//设置密码
			phone_password_layout.setVisibility(View.GONE);
			tv.setText("设置密码");
			newpassword1.setHint("输入密码");
			newpassword2.setHint("再次输入密码");
			updatepassword_bt.setText("确认");
		}
	}
}
