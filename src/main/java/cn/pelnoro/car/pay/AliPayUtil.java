/*
 * Forwards a payment to PayFlow.start on the channel "alipay", with subject, order number, price
 * and wallet share; PayFlow decides what follows.
 */
package cn.pelnoro.car.pay;

import android.app.Activity;

/**
 * Pays an order through Alipay. businessType: 1 violation fee, 2 oil card, 3 wallet recharge.
 * walletPart is the share the wallet already paid of a mixed payment (0.0 when none).
 */
public class AliPayUtil {

	public static void pay(int businessType, Activity activity, String subject, String body,
			String price, String orderNO, double walletPart) {
		PayFlow.start(activity, "alipay", businessType, subject, orderNO, price, walletPart);
	}
}
