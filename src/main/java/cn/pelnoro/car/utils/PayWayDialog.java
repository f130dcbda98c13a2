/*
 * Builds a bottom-anchored dialog for choosing how to pay, with wallet, cb_alpid and cb_wx
 * checkboxes. The Builder holds the amounts and the current choice in payType and useWallet. The
 * check listeners in this package change that state, and PayClickListener reads it when the pay
 * button is pressed. create() calls initView before initEvent, so the initial check states are set
 * before any listener is attached.
 */
package cn.pelnoro.car.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnoro.car.R;

import java.math.BigDecimal;

public class PayWayDialog extends Dialog {

	public PayWayDialog(Context context, int theme) {
		super(context, theme);
	}

	public PayWayDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		Context context;

		CheckBox wallet_cb;
		CheckBox cb_alpid;
		CheckBox cb_wx;
		private RelativeLayout ly_leftwallet;
		private RelativeLayout remian_money_ly;
		private TextView wallet_money;
		private TextView remian_money;

		// 支付类型：-1 未选择，1 支付宝，2 微信
		int payType = -1;
		// 钱包-其他
		private double toPay_wallet;
		private double toPay_other;

		// 应该付款
		double shouldPay;
		// 钱包剩余
		double walletRemain;
		// 钱包剩余-应该付款
		double sub;

		/**
		 * True while wallet_cb is checked. It is set only by walletSelect and walletNotSelect, and
		 * PayClickListener reads it to choose between wallet and direct payment.
		 */
		boolean useWallet;

		String businessName;
		String businessDetail;
		String orderNO;
		int businessType;

		public Builder(Context context, double walletRemain, double shouldPay,
				String businessName, String businessDetail, int businessType,
				String orderNO) {
			this.context = context;
			this.shouldPay = shouldPay;
			this.walletRemain = walletRemain;
			// Negative when the balance falls short: balance 30 and amount 50 give -20. The sign
			// decides between wallet-only and mixed payment.
			this.sub = walletRemain - shouldPay;
			this.businessName = businessName;
			this.businessDetail = businessDetail;
			this.businessType = businessType;
			this.orderNO = orderNO;
		}

		public PayWayDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PayWayDialog dialog = new PayWayDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_pay_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			initView(layout);
			initEvent(layout, dialog);
			dialog.setContentView(layout);
			// Set after setContentView so the window spans the full width and sits at the bottom
			// of the screen.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			return dialog;
		}

		private void initEvent(View layout, final PayWayDialog dialog) {
			wallet_cb.setOnCheckedChangeListener(new WalletCheckListener(this));
			cb_wx.setOnCheckedChangeListener(new WxCheckListener(this));
			cb_alpid.setOnCheckedChangeListener(new AliCheckListener(this));
			// canle_pay only dismisses, while s_pay runs the payment through PayClickListener
			// using this builder's state.
			layout.findViewById(R.id.canle_pay).setOnClickListener(new DismissClickListener(this,dialog));
			layout.findViewById(R.id.s_pay).setOnClickListener(new PayClickListener(this));
		}

		private void initView(View layout) {
			remian_money = (TextView) layout.findViewById(R.id.remian_money);
			wallet_money = (TextView) layout.findViewById(R.id.wallet_money);
			ly_leftwallet = (RelativeLayout) layout
					.findViewById(R.id.ly_leftwallet);
			remian_money_ly = (RelativeLayout) layout
					.findViewById(R.id.remian_money_ly);

			wallet_cb = (CheckBox) layout.findViewById(R.id.wallet_cb);
			cb_alpid = (CheckBox) layout.findViewById(R.id.cb_alpid);
			cb_wx = (CheckBox) layout.findViewById(R.id.cb_wx);

			// A zero balance hides both wallet rows and preselects cb_alpid, so payType starts at
			// 1 and useWallet stays false.
			if (walletRemain != 0) {
				ly_leftwallet.setVisibility(View.VISIBLE);
				remian_money_ly.setVisibility(View.VISIBLE);
				walletSelect();
				// The balance is short of the amount, so the wallet stays checked and cb_alpid is
				// preselected for the remainder. When sub is 0 or more, payType stays -1 and the
				// wallet alone pays.
				if (sub < 0) {
					cb_alpid.setChecked(true);
					// Assigned directly because no listener is attached yet to react to
					// setChecked.
					payType = 1;
				}
			} else {
				ly_leftwallet.setVisibility(View.GONE);
				remian_money_ly.setVisibility(View.GONE);
				cb_alpid.setChecked(true);
				payType = 1;
			}
		}

		/**
		 * setChecked fires no listener here: in initView none is attached yet, and from a listener
		 * the box already has this state. When sub is 0 the
		 * else branch shows a remainder of 0.0. With balance 30 and amount 50 it shows 30元 and
		 * 20.0元.
		 */
		final void walletSelect() {
			wallet_cb.setChecked(true);
			useWallet = true;
			// The wallet covers everything, so the other methods are cleared. When called from a
			// listener, unchecking a checked box fires its listener, which sets payType to -1.
			if (sub > 0) {
				cb_wx.setChecked(false);
				cb_alpid.setChecked(false);

				wallet_money.setText(shouldPay + "元");
				remian_money.setText("0.0"+"元");
			} else {
				wallet_money.setText(walletRemain + "元");
				remian_money.setText(round(shouldPay - walletRemain, 2) + "元");
			}
		}

		/**
		 * Shows the whole amount as still to pay; payType is left unchanged.
		 */
		final void walletNotSelect() {
			wallet_cb.setChecked(false);
			wallet_money.setText("0.0"+"元");
			remian_money.setText(round(shouldPay, 2) + "元");
			useWallet = false;
		}
	}

	/**
	 * Rounds half up to scale decimal places through a BigDecimal built from Double.toString, so
	 * 2.345 becomes 2.35. A null value gives 0.0, and a negative scale throws.
	 */
	public static double round(Double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b = v == null ? new BigDecimal("0.0") : new BigDecimal(
				Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
