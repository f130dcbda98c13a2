/*
 * Second step of entering a payment password. The user retypes the password, and the entry is
 * checked against the first_pw extra. If the two match, finish_bt is enabled and sends the
 * password to the server. If they differ, a toast is shown and this screen closes. When the server
 * accepts the password, FinishPW and PWSetOK are posted, the recharge screen opens if type is 10,
 * and this screen finishes.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ClearPW;
import cn.pelnoro.car.domain.FinishPW;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.PWSetOK;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password_set_2)
public class PasswordSetting2Activity extends BaseActivity {
	@ViewById
	TextView set_hint;

	@ViewById
	Button finish_bt;

	@ViewById
	GridPasswordView password_view;

	@Extra
	String first_pw;

	@Extra
	int type;

	@Override
	public void init() {
		initEvent();
		// Stays disabled until onMaxLength sees that both entries match.
		finish_bt.setEnabled(false);
		// PasswordSettingActivity handles ClearPW by emptying its grid, so the first-entry screen
		// is blank when the user comes back to it.
		EventBus.getDefault().post(new ClearPW());

	}

	private void initEvent() {
		password_view
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onMaxLength(String psw) {
						// first_pw must arrive as an Intent extra; without it this call throws.
						if (first_pw.equals(psw)) {
							finish_bt
									.setBackgroundResource(R.drawable.bluepay_button);
							finish_bt.setEnabled(true);
						} else {
							PasswordSetting2Activity.this
							.ShowToast("与上次密码不一致，请重新输入");
							// Finishing returns to the first-entry screen, which ClearPW has
							// already emptied, so a mismatch means starting over from the first
							// entry.
							finish();
						}

					}

					@Override
					public void onChanged(String psw) {
						// Removing any digit disables the button again, so a confirmed match must
						// be retyped in full.
						if (psw.length() != 6) {
							finish_bt.setBackgroundResource(R.drawable.bluepay_button);
							finish_bt.setEnabled(false);
						}
					}
				});
	}

	@Click
	public void finish_bt() {
		// first_pw equals the confirmed entry, because the button is only enabled on a match.
		setPayPassword(first_pw);
	}

	private void setPayPassword(final String Pw) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo",
				Config.phoneBianhao);
		params.addQueryStringParameter("payPwd", Pw);
		// The AppKey is built from the same userNo and password that are sent, in that order.
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[]{Config.phoneBianhao, Pw}));
		http.send(PostMethod, Config.SetPWUrl, params,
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
						// A resultCode of "1" means success; for any other code, the result text
						// is shown as the message.
						if (netString.getResultCode().equals("1")) {
							showType();
							// FinishPW closes PasswordSettingActivity and
							// PasswordVerificationActivity, which both subscribe to it.
							EventBus.getDefault().post(new FinishPW());
							EventBus.getDefault().post(new PWSetOK());
							// Type 10 continues into recharging once the password is set.
							if (type == 10) {
								Intent	intent = new Intent(
										getApplicationContext(),
										RechargeMoneyActivity_.class);
								startActivity(intent);
							}
							finish();
						} else {
							ShowToast(netString.getResult());
						}
					}
				});
	}

	private void showType() {
		// An unlisted type shows no toast.
		switch (type) {
		case 0:
			ShowToast("支付密码设置成功");
			break;
		case 1:
			ShowToast("修改支付密码成功");
			break;
		case 2:
			ShowToast("找回支付密码成功");
			break;
		case 10:
			ShowToast("支付密码设置成功");
			break;
		}

	}

	@Override
	public void setTitleText() {
		switch (type) {
		case 0:
			tv_title.setText("设置支付密码");
			set_hint.setText("请再次输入支付密码");
			break;
		case 1:
			tv_title.setText("修改支付密码");
			set_hint.setText("请再次输入新的支付密码");
			break;
		case 2:
			tv_title.setText("重设支付密码");
			set_hint.setText("请再次输入新的支付密码");
			break;
		case 10:
			tv_title.setText("设置支付密码");
			set_hint.setText("请再次输入支付密码");
		}
	}

}
