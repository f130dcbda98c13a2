/*
 * Shows the split, then sends the wallet part with the password as soon as six digits are typed;
 * there is no pay button. When the server accepts, any rest goes to Alipay or WeChat with the
 * wallet share attached. Otherwise PayFlow.paid runs the follow-up at once. This screen closes
 * either way.
 */
package cn.pelnoro.car.pay;

import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.CloseRecharge;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.UtilDialog;

import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Pays an order from the wallet balance with the 6-digit pay password. wallet is the wallet's
 * share; other (otherType 1 Alipay, 2 WeChat, -1 none) is the rest, handed on once the wallet
 * part is paid.
 */
@EActivity(R.layout.activity_wallet_pay)
public class WalletPayActivity extends BaseActivity {

	@ViewById
	TextView pay_memo;
	@ViewById
	GridPasswordView password_view;

	@Extra
	double wallet, other;
	@Extra
	int otherType, businessType;
	@Extra
	String businessName, businessDetail, orderNO;

	@Override
	public void init() {
		// Example: wallet 20.0, other 30.0, otherType 2 shows the name, then 钱包支付：20.0元 and
		// 微信支付：30.0元; any otherType other than 2 is labelled 支付宝.
		String memo = businessName + "\n钱包支付：" + wallet + "元";
		if (other > 0) {
			memo += "\n" + (otherType == 2 ? "微信" : "支付宝") + "支付：" + other + "元";
		}
		pay_memo.setText(memo);
		password_view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onMaxLength(String psw) {
				// Fires once the grid is full, so a typed password is sent without any
				// confirmation.
				pay(psw);
			}

			@Override
			public void onChanged(String psw) {
			}
		});
	}

	private void pay(String psw) {
		UtilDialog.ShowLoadWaiting(this, "支付中...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("orderNo", orderNO);
		params.addQueryStringParameter("orderType", businessType + "");
		// Sent with two decimals, e.g. 20.0 goes as 20.00.
		params.addQueryStringParameter("amount", String.format("%.2f", wallet));
		params.addQueryStringParameter("payPwd", psw);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(Config.phoneBianhao, orderNO));
		http.send(PostMethod, Config.PayUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilDialog.CloseLoadWaiting();
				ShowToast("服务器出错");
				// Clearing the grid lets the user type the password again, which sends a new
				// request.
				password_view.clearPassword();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilDialog.CloseLoadWaiting();
				NetString netString = new Gson().fromJson(arg0.result, NetString.class);
				if (!"1".equals(netString.getResultCode())) {
					// Wrong password or too little balance: the server says which.
					ShowToast(netString.getResult());
					password_view.clearPassword();
					return;
				}
				// The balance fell: the wallet screens reload their figures on this event.
				EventBus.getDefault().post(new CloseRecharge());
				// other is passed as a plain double string, e.g. 30.0 becomes "30.0", and wallet
				// goes along so that an unpaid rest can name it.
				if (other > 0 && otherType == 1) {
					AliPayUtil.pay(businessType, WalletPayActivity.this, businessName,
							businessDetail, other + "", orderNO, wallet);
				} else if (other > 0 && otherType == 2) {
					new WxPay(WalletPayActivity.this, businessName, orderNO, other + "",
							businessType, wallet);
				} else {
					PayFlow.paid(WalletPayActivity.this, businessType, orderNO);
				}
				// PayFlow.open starts screens from the application context when handed a finishing
				// activity, so the follow-up still opens after this finish.
				finish();
			}
		});
	}

	@Override
	public void setTitleText() {
		tv_title.setText("钱包支付");
	}
}
