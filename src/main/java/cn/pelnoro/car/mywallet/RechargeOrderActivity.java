/*
 * Shows the amount for order OrderId and lets the user pick one of two payment methods, marked
 * with checked and unchecked images. Method 0 calls AliPayUtil.pay and method 1 creates a WxPay;
 * both pass the description, amount, order id, 3 and 0.0. A CloseRecharge event finishes the
 * screen.
 */
package cn.pelnoro.car.mywallet;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.CloseRecharge;
import cn.pelnoro.car.pay.AliPayUtil;
import cn.pelnoro.car.pay.WxPay;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recharge_order)
public class RechargeOrderActivity extends BaseActivity{

	@ViewById
	TextView recharge_money;
	
	@ViewById
	ImageView select_pay0,select_pay1;
	
	@ViewById
	Button pay_btn;
	
	@Extra
	String OrderId,money;
	
	/**
	 * Stays -1 only until init selects 0, so method 0 is the default.
	 */
	private int payType=-1;
	
	@Override
	public void init() {
		recharge_money.setText(money+"元");
		setPayType(0);
	}
	
	/**
	 * Any value other than 0 selects method 1.
	 */
	private void setPayType(int i) {
		if (i==0) {
			select_pay0.setImageResource(R.drawable.checked);
			select_pay1.setImageResource(R.drawable.uncheck);
			payType=0;
		}else {
			select_pay1.setImageResource(R.drawable.checked);
			select_pay0.setImageResource(R.drawable.uncheck);
			payType=1;
		}
	}

	@Click
	public void select_pay0() {
		setPayType(0);
	}
	
	@Click
	public void select_pay1() {
		setPayType(1);
	}
	
	@Click
	public void pay_btn() {
		if (payType==0) {
			AliPayUtil.pay(3, this, "余额充值"+money, "余额充值", money, OrderId, 0.0);
		}else {
			// Reached for any payType other than 0.
			new WxPay(getApplicationContext(), "余额充值"+money, OrderId, money,3,0.0);
		}
	}
	
	@Override
	public void setTitleText() {
		tv_title.setText("支付订单");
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
	
	public void onEventMainThread(CloseRecharge event) {
		finish();
	}
	
}
