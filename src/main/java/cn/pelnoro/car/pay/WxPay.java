/*
 * Forwards a payment to PayFlow.start on the channel "wxpay"; the object keeps nothing and only
 * triggers that call.
 */
package cn.pelnoro.car.pay;

import android.content.Context;

/**
 * Pays an order through WeChat; the payment starts in the constructor. The context may be the
 * application context. walletPart is the share the wallet already paid (0.0 when none).
 */
public class WxPay {

	public WxPay(Context context, String businessName, String orderNO, String price,
			int businessType, double walletPart) {
		PayFlow.start(context, "wxpay", businessType, businessName, orderNO, price, walletPart);
	}
}
