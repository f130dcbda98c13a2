/*
 * Blocks a worker thread on Billing.pay, then posts the outcome to the main looper. There a paid
 * order moves on through paid and open, and any other status shows a toast. paid is also called
 * directly when the wallet covered the whole order, so it and open must work from any context.
 */
package cn.pelnoro.car.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.pelnoro.car.carvlolate.ViolationStep4Activity;
import cn.pelnoro.car.domain.CloseRecharge;
import cn.pelnoro.car.oilcard.SuccessActivity_;

import de.greenrobot.event.EventBus;

import standin.billing.Billing;

/**
 * Runs one payment through the payment service on a worker thread and, back on the main thread,
 * goes on by businessType (1 violation fee, 2 oil card, 3 wallet recharge) when it is paid.
 */
final class PayFlow {

	private PayFlow() {
	}

	/**
	 * walletPart is what the wallet already paid of a mixed payment (0.0 when none); it is named
	 * in the message when the rest is not paid.
	 */
	static void start(final Context context, final String channel, final int businessType,
			final String subject, final String orderNO, final String price, final double walletPart) {
		// Bound to the main looper, so the toasts and activity starts below run on the main thread
		// whichever thread calls start.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks until the payment service answers, which is why it runs here and not on
				// the main thread.
				final String status = Billing.pay(channel, orderNO, price);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Written as PAID.equals so that a null status counts as not paid.
						if (Billing.PAID.equals(status)) {
							paid(context, businessType, orderNO);
						} else {
							String msg = subject + "：支付未完成，订单仍待支付";
							if (walletPart > 0) {
								// Example: walletPart 30.0 appends 钱包已支付30.0元, since a double
								// prints with its decimal.
								msg += "（钱包已支付" + walletPart + "元）";
							}
							// The application context is used because the calling activity may
							// have finished while the payment ran.
							Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * What follows a completed payment: a recharge closes the recharge screens and refreshes the
	 * wallet, an oil order shows SuccessActivity_, a violation order its detail with "orderno".
	 */
	static void paid(Context context, int businessType, String orderNO) {
		Toast.makeText(context.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
		// A businessType other than 1, 2 or 3 gets only the toast.
		switch (businessType) {
		case 3:
			EventBus.getDefault().post(new CloseRecharge());
			break;
		case 2:
			open(context, new Intent(context, SuccessActivity_.class));
			break;
		case 1:
			Intent intent = new Intent(context, ViolationStep4Activity.class);
			intent.putExtra("orderno", orderNO);
			open(context, intent);
			break;
		}
	}

	/** The callers may hand in the application context or an activity that has finished. */
	private static void open(Context context, Intent intent) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			// A context that is not a running activity can start an activity only in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		} else {
			context.startActivity(intent);
		}
	}
}
