/*
 * SMS verification step before a payment password is set or reset. The code button starts a
 * 60-second countdown that keeps the button disabled and requests an SMS for Config.phoneMum.
 * Submitting sends a six-digit code to the server; on success, PasswordSettingActivity opens with
 * the same type. Type 2 sends phone code type "4" and every other type sends "3", in both
 * requests. The screen stays open until FinishPW closes it.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.FinishPW;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verification)
public class PasswordVerificationActivity extends BaseActivity {
	@ViewById
	TextView phone_num;

	@ViewById
	EditText verification_et;

	@ViewById
	Button submit_bt;

	@ViewById
	Button verification_bt;

	@Extra
	int type;

	MyCount mycount;

	@Override
	public void init() {
		initEvent();
		submit_bt.setEnabled(false);
		// Masks the middle digits and needs phoneMum to have at least 11 characters, for example
		// "12345678901" becomes "123****8901".
		phone_num.setText(Config.phoneMum.subSequence(0, 3) + "****"
				+ Config.phoneMum.subSequence(7, 11));
	}

	private void initEvent() {
		verification_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables submit; the six-character check happens in submit_bt.
				if (s.length() > 0) {
					submit_bt.setBackgroundResource(R.drawable.blusepaybtned);
					submit_bt.setEnabled(true);
				} else {
					submit_bt.setBackgroundResource(R.drawable.proving_btn);
					submit_bt.setEnabled(false);
				}
			}
		});
		verification_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before the timer starts; MyCount.onFinish re-enables it after 60000 ms,
				// with a tick every 1000 ms.
				verification_bt.setEnabled(false);
				mycount = new MyCount(60000, 1000);
				mycount.start();
				// The countdown runs whatever the outcome, so after a failed request the button
				// stays disabled until the timer ends.
				sentMessage();
			}

		});
	}

	private void sentMessage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", Config.phoneMum);
		// The AppKey is built from the account and the code type, matching the parameters sent.
		if (type == 2) {
			params.addQueryStringParameter("phoneCodeType", "4");
			params.addQueryStringParameter("AppKey",
					Config.key.getAppKey(new String[]{Config.phoneMum, "4"}));
		}else {
			params.addQueryStringParameter("phoneCodeType", "3");
			params.addQueryStringParameter("AppKey",
					Config.key.getAppKey(new String[]{Config.phoneMum, "3"}));
		}
		http.send(PostMethod, Config.getMessageUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowToast("服务器出错");
					}

					// The response body is ignored; only a failure is reported.
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

					}
				});
	}

	@Click
	public void submit_bt() {
		String smsCode = verification_et.getText().toString();
		// Only exactly six characters are sent; any other length shows a toast and makes no
		// request.
		if (smsCode.length() == 6) {
			verification(smsCode);
		} else {
			ShowToast("验证码有误");
		}
	}

	private void verification(final String smsCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", Config.phoneMum);
		params.addQueryStringParameter("phoneCode", smsCode);
		if (type == 2) {
			params.addQueryStringParameter("phoneCodeType", "4");
			params.addQueryStringParameter("AppKey",
					Config.key.getAppKey(new String[]{Config.phoneMum, smsCode, "4"}));
		}else {
			params.addQueryStringParameter("phoneCodeType", "3");
			params.addQueryStringParameter("AppKey",
					Config.key.getAppKey(new String[]{Config.phoneMum, smsCode, "3"}));
		}
		http.send(PostMethod, Config.VerificationUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowToast("服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netString = gson.fromJson(arg0.result,
								NetString.class);
						// This screen is not finished here, so Back from the setting screen
						// returns to it; FinishPW closes it later.
						if (netString.getResultCode().equals("1")) {
							Intent intent = new Intent(getApplicationContext(),
									PasswordSettingActivity_.class);
							intent.putExtra("type", type);
							startActivity(intent);
						} else {
							ShowToast(netString.getResult());
						}
					}
				});
	}

	@Override
	public void setTitleText() {
		// Types 0 and 10 get the "set" title; every other type, including 1 and 2, gets the
		// "retrieve" title.
		if (type == 0 || type == 10) {
			tv_title.setText("设置支付密码");
		} else {
			tv_title.setText("找回支付密码");
		}
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verification_bt.setText("获取验证码");
			verification_bt.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59500 ms shows 59.
			verification_bt.setText("(" + millisUntilFinished / 1000 + ")获取验证码");
		}

	}
	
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
		// mycount is null if the code button was never tapped; cancelling stops ticks from
		// updating views after destruction.
		if (mycount != null) {
			mycount.cancel();
		}
	}
}
