/*
 * Pay-password menu, opened from MyWalletActivity when pwdstatus is "1". change_password opens
 * PasswordOldActivity to check the current password, and reset_password opens
 * PasswordVerificationActivity with type 2. init calls initEvent, which is empty.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.widget.LinearLayout;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password_manger)
public class PasswordMangerActivity extends BaseActivity {
	
	@ViewById LinearLayout change_password;
	@ViewById LinearLayout reset_password;
	@Override
	public void init() {
	
		initEvent();
	}

	private void initEvent() {
		
		
	}

	/**
	 * On resultCode "1" it calls data2View. Otherwise it toasts the server's result text.
	 */
	private void initNetData() {
		RequestParams params=new RequestParams();	
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey());
		// The user number and an AppKey computed with no arguments go to a literal address. The
		// reply is parsed into NetString and checked against the string "1".
		http.send(PostMethod, "55555555555555555", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				Gson gson=new Gson();
				NetString netString=gson.fromJson(arg0.result, NetString.class);
				if (netString.getResultCode().equals("1")) {
					data2View();
				}else {
					ShowToast(netString.getResult());
				}
			}
		});
		
	}

	private void data2View() {
		
		
	}

	@Override
	public void setTitleText() {
		tv_title.setText("支付管理");
		
	}

	@Click 
	public void change_password(){
		// PasswordOldActivity checks the old password and then moves on to
		// PasswordSettingActivity.
		Intent intent=new Intent(getApplicationContext(),PasswordOldActivity_.class);
		startActivity(intent);
		
	}
	@Click 
	public void reset_password(){
		Intent intent=new Intent(this,PasswordVerificationActivity_.class);
		// PasswordVerificationActivity receives type 2 here, while MyWalletActivity sends 0 to the
		// same screen when no pay password is set.
		intent.putExtra("type", 2);
		startActivity(intent);
		
		
	}
}
