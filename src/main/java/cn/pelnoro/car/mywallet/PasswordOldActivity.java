/*
 * First step of changing the pay password. The user types the current password into a
 * GridPasswordView, and once it reaches its maximum length the code posts it with the user number
 * and an AppKey derived from both. On resultCode "1" it opens PasswordSettingActivity with type 1;
 * on either outcome the grid is cleared. Registering with EventBus in onCreate lets a FinishPW
 * event close this screen, and onDestroy unregisters.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.FinishPW;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password_set)
public class PasswordOldActivity extends BaseActivity {
	
	@ViewById TextView pw_mome;
	@ViewById GridPasswordView password_view;
	
	@Override
	public void init() {
	
		initEvent();
	}

	private void initEvent() {
		password_view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onMaxLength(String psw) {
				// Only a full-length entry starts verification; partial input sends nothing.
				verificationPW(psw);
			}
			
			@Override
			public void onChanged(String psw) {
				
			}
		});
		
	}


	private void verificationPW(String psw) {
		RequestParams params=new RequestParams();	
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("payPwd", psw);
		// The AppKey is computed from the same user number and password that go out as query
		// parameters.
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(Config.phoneBianhao,psw));
		http.send(PostMethod, Config.VerificationPWUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				Gson gson=new Gson();				
				NetString netString=gson.fromJson(arg0.result, NetString.class);
				if (netString.getResultCode().equals("1")) {
					Intent intent=new Intent(getApplicationContext(),PasswordSettingActivity_.class);
					intent.putExtra("type", 1);
					startActivity(intent);	
					// Clearing after startActivity means that returning to this screen shows an
					// empty grid.
					password_view.clearPassword();
				}else {
					ShowToast(netString.getResult());
					// A rejected password clears the grid so the user can retype it without
					// deleting the old digits first.
					password_view.clearPassword();
				}
			}
		});
		
	}

	@Override
	public void setTitleText() {
		tv_title.setText("修改支付密码");
		// The layout is shared with the password-setting screens, so the prompt is set here along
		// with the title.
		pw_mome.setText("请输入原来的支付密码");
		
	}
	/**
	 * EventBus delivers this on the main thread, and any FinishPW that is posted closes this step.
	 */
	public void onEventMainThread(FinishPW event) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
