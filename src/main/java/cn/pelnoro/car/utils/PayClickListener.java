/*
 * Starts payment when the dialog's pay button is clicked, reading the state shared in
 * PayWayDialog.Builder. With the wallet selected it opens WalletPayActivity_ and passes the wallet
 * and other amounts as extras. Otherwise it hands shouldPay to AliPayUtil or WxPay according to
 * payType.
 */
package cn.pelnoro.car.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.pelnoro.car.pay.AliPayUtil;
import cn.pelnoro.car.pay.WalletPayActivity_;
import cn.pelnoro.car.pay.WxPay;

class PayClickListener implements View.OnClickListener {

	final PayWayDialog.Builder builder;

	PayClickListener(PayWayDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.useWallet) {
			Intent intent = new Intent(builder.context,WalletPayActivity_.class);
			// sub >= 0 means the balance covers the order, so the whole amount goes to the wallet
			// and no other method is used.
			if (builder.sub >= 0) {
				// 只用钱包支付
				intent.putExtra("wallet", builder.shouldPay);
				intent.putExtra("other", 0.0);
				intent.putExtra("otherType", -1);
			} else {
				// 钱包与其他混合支付
				if (builder.payType == -1) {
					Toast.makeText(builder.context, "钱包余额不足，请再选择其他支付方式", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				intent.putExtra("wallet", builder.walletRemain);
				// sub is negative here, so 0 - sub is the shortfall. With balance 30 and amount
				// 50, sub is -20 and other is 20.0.
				intent.putExtra("other", PayWayDialog.round(0 - builder.sub, 2));
				intent.putExtra("otherType", builder.payType);

			}
			intent.putExtra("businessName", builder.businessName);
			intent.putExtra("businessDetail", builder.businessDetail);
			intent.putExtra("orderNO", builder.orderNO);
			intent.putExtra("businessType", builder.businessType);
			builder.context.startActivity(intent);
		} else {
			// 其他支付
			switch (builder.payType) {
			// With payType -1 nothing is paid, and any payType other than -1, 1 or 2 does nothing
			// at all.
			case -1:
				Toast.makeText(builder.context, "请选择支付方式", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// The context must be an Activity here, or the cast throws ClassCastException.
				AliPayUtil.pay(builder.businessType, (Activity) builder.context, builder.businessName,
						builder.businessDetail, builder.shouldPay + "",
						builder.orderNO, 0.0);
				break;
			case 2:
				new WxPay(builder.context, builder.businessName,
						builder.orderNO, builder.shouldPay + "",
						builder.businessType, 0.0);
				break;
			}
		}
	}
}
