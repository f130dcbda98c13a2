/*
 * The user enters a recharge amount, which is kept to two decimals and may not start with 0 or a
 * dot. For values from 1 to 5000, a recharge order with orderType "3" is submitted to the server.
 * On success, the returned order id and the formatted amount go to RechargeOrderActivity for
 * payment. A CloseRecharge event finishes this screen.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.CloseRecharge;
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
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recharge_money)
public class RechargeMoneyActivity extends BaseActivity{
	
	@ViewById
	EditText input_money_et;
	
	@ViewById
	Button submit_bt;

	@Override
	public void init() {
		initEvent();
		submit_bt.setEnabled(false);
	}
	
	private void initEvent() {
		input_money_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	            // Cuts the text to two decimals, so "12.345" becomes "12.34" with the cursor at
	            // the end; setText calls this watcher again with text that already passes.
	            if(s.toString().contains(".")){  
	                if(s.length() - 1 - s.toString().indexOf(".") > 2){  
	                    s = s.toString().subSequence(0,s.toString().indexOf(".")+3);  
	                    input_money_et.setText(s);  
	                    input_money_et.setSelection(s.length());  
	                }  
	            }  
	          //不允许0或.开头
	            if(s.toString().startsWith("0") ||s.toString().startsWith(".") ){
	            	// Clearing on a leading 0 means amounts below 1 cannot be typed, which fits
	            	// the minimum of 1.
	            	input_money_et.setText("");  
	            }  
	            
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s, so any text replaced above is what counts.
				if (input_money_et.getText().length() > 0) {
					submit_bt.setBackgroundResource(R.drawable.blusepaybtned);
					submit_bt.setEnabled(true);
				} else {
					submit_bt.setBackgroundResource(R.drawable.proving_btn);
					submit_bt.setEnabled(false);
				}
			}
		});
	}
	
	private void uploadOrder(final String money) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("orderType", "3");
		// The same formatted amount is sent as the detail, goods and order amount, with coupon id
		// "0".
		params.addQueryStringParameter("orderDetail", money);
		params.addQueryStringParameter("goodsAmount", money);
		params.addQueryStringParameter("orderAmount", money);
		params.addQueryStringParameter("couponsId", "0");
		// The AppKey is built only from userNo and the order type, not from the amount.
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[]{Config.phoneBianhao, "3"}));
		http.send(PostMethod, Config.submitOrder, params,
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
						if (netString.getResultCode().equals("1")) {
							Intent intent = new Intent(getApplicationContext(),
									RechargeOrderActivity_.class);
							// On success, the result field holds the new order id.
							intent.putExtra("OrderId", netString.getResult());
							intent.putExtra("money", money);
							startActivity(intent);
						} else {
							ShowToast(netString.getResult());
						}
					}
				});
	}

	@Override
	public void setTitleText() {
		tv_title.setText("充值");
	}
	
	@Click
	public void submit_bt() {
		hideSoftInputView();
		Double money = Double.valueOf(input_money_et.getText().toString());
		if (money >= 1 && money <= 5000) {
			// The range is inclusive (5000 passes, 5000.01 fails), and "%.2f" pads the value, so
			// 12 becomes "12.00".
			uploadOrder(String.format("%.2f", money));
		} else {
			ShowToast("请输入1-5000的金额");
		}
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
	
	/**
	 * The same event also closes RechargeOrderActivity, so both recharge screens close together.
	 */
	public void onEventMainThread(CloseRecharge event) {
		finish();
	}

}
