/*
 * Shows one oil-card recharge order, chosen by the orderNO extra. Once the views are bound,
 * showView posts a detail request and fills the text views from the returned OrderRechargeDetail.
 * Only after that succeeds does it request the user's wallet balance, which the pay dialog later
 * needs. The order status decides the state label and whether the bottom bar with the close and
 * pay buttons shows. Leaving the screen by the title views, the back key or a successful close
 * posts ResetOilPayEvent and then finishes, while a FinishOrderDetailEvent received through
 * EventBus finishes the screen without posting it.
 */
package cn.pelnoro.car.oilcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.FinishOrderDetailEvent;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.OrderRechargeDetail;
import cn.pelnoro.car.event.ResetOilPayEvent;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ConfirmDialog;
import cn.pelnoro.car.utils.PayWayDialog;
import cn.pelnoro.car.utils.showContent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends Activity {

	/**
	 * Filled by OrderDetailActivity_ from the "orderNO" intent extra before onCreate runs, and
	 * stays null when the extra is absent; it keys both the detail and close requests.
	 */
	@Extra
	String orderNO;
	@ViewById
	ImageView left_btn, right_btn;
	@ViewById
	TextView tv_title, order_state, car_type_tv, coupon_use_tv,
			customer_name_tv, phonenum_tv, carNo_tv, order_num_tv,
			order_time_tv, monry_tv, order_monry_tv;
	@ViewById
	LinearLayout bottom_ly;
	@ViewById
	Button pay_btn, order_close_btn, order_pay_btn;

	@ViewById
	TextView tv_ftname;

	/**
	 * One HttpUtils instance is shared by the detail, wallet and close requests.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Null until the detail request returns resultCode "1"; initView and order_pay_btn read it.
	 */
	OrderRechargeDetail orderDetail;

	/**
	 * OrderDetailActivity_ calls this as the last step of onViewChanged, so every bound view has
	 * already been looked up when initTitle and initDatas run.
	 */
	@AfterViews
	void showView() {
		initTitle();
		initDatas();

	}

	/**
	 * The onEventMainThread name makes EventBus deliver this on the UI thread; it finishes without
	 * posting ResetOilPayEvent, unlike closeBack.
	 */
	public void onEventMainThread(FinishOrderDetailEvent event) { // 收到关闭订单详情事件时，关闭本界面
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is needed for onEventMainThread to receive events and is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initTitle() {
		tv_title.setText("订单详情");
		right_btn.setVisibility(View.GONE);
	}

	@Click
	protected void left_btn() {
		closeBack();
	}

	@Click
	protected void tv_ftname() {
		closeBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing back through closeBack posts ResetOilPayEvent before finishing; the key event is
		// still handed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Click
	protected void pay_btn() {
		Intent intent = new Intent(this, UploadOrder_.class);
		startActivity(intent);
	}

	/**
	 * The AppKey is derived from the order number by Config.key, so both parameters depend on
	 * orderNO.
	 */
	private void initDatas() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNO);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(orderNO));
		http.send(HttpRequest.HttpMethod.POST, Config.oilOrderDetail, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showContent.showToast(getApplicationContext(), "服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netSn = gson.fromJson(arg0.result,
								NetString.class);
						// Any code other than "1" shows the server's result text as a toast and
						// leaves the views as laid out.
						if (netSn.getResultCode().equals("1")) {
							orderDetail = netSn.getOrderRechargeDetail();
							initView();
							// The balance is requested only after the detail has loaded, so a
							// failed detail request means no balance request.
							getWalletRemain();
						} else {
							showContent.showToast(getApplicationContext(),
									netSn.getResult());
						}
					}
				});
	}

	/**
	 * Stays 0.0 until the balance request succeeds, and is the wallet amount passed to
	 * PayWayDialog.
	 */
	double walletRemian;
	private void getWalletRemain() {
		RequestParams params = new RequestParams();
		// The balance is looked up by the user number in Config.phoneBianhao, not by the order.
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(Config.phoneBianhao));
		http.send(HttpRequest.HttpMethod.POST, Config.getWalletRemainUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showContent.showToast(getApplicationContext(), "服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netSn = gson.fromJson(arg0.result,
								NetString.class);
						if (netSn.getResultCode().equals("1")) {
							// The result text is parsed as a number here; for example "12.50"
							// becomes 12.5.
							walletRemian = Double.valueOf(netSn.getResult());
						} else {
							showContent.showToast(getApplicationContext(),
									netSn.getResult());
						}
					}
				});
	}

	private void initView() {
		order_monry_tv.setText(orderDetail.getOrderAmount());
		monry_tv.setText(orderDetail.getOrderAmount());
		car_type_tv.setText(orderDetail.getCarType());
		phonenum_tv.setText(orderDetail.getPhoneNo());
		order_num_tv.setText(orderDetail.getOrderNo());
		customer_name_tv.setText(orderDetail.getCardName());
		carNo_tv.setText(orderDetail.getOilCardNo());
		order_time_tv.setText(orderDetail.getCreateTime());
		String coupon_str = orderDetail.getCouponsUsedinfo();
		// The coupon line shows only for a non-empty coupon string; null and "" both hide it.
		if (!TextUtils.isEmpty(coupon_str)) {
			coupon_use_tv.setVisibility(View.VISIBLE);
			coupon_use_tv.setText(coupon_str);
		} else {
			coupon_use_tv.setVisibility(View.GONE);
		}

		// The status text is parsed as an int. For example, "1" shows the awaiting-payment label
		// and reveals the bottom bar. Values other than 0, 1 and 2 leave both the label and the
		// bar as the layout set them.
		switch (Integer.valueOf(orderDetail.getStatus())) {
		case 0:
			order_state.setText("已关闭");
			order_state.setTextColor(Color.parseColor("#777777"));
			bottom_ly.setVisibility(View.GONE);
			break;
		case 1:
			order_state.setText("待支付");
			order_state.setTextColor(Color.parseColor("#5da8e9"));
			bottom_ly.setVisibility(View.VISIBLE);
			break;
		case 2:
			order_state.setText("已完成");
			order_state.setTextColor(Color.parseColor("#fabda0"));
			bottom_ly.setVisibility(View.GONE);
			break;
		}
	}

	private void showToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Only the positive button goes on to closeOrder; the negative one just dismisses the dialog.
	 */
	@Click
	public void order_close_btn() {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setMessage("是否要关闭订单");
		builder.setTitle("");
		builder.setPositiveButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						closeOrder();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void closeOrder() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNO);
		// The order type "2" is sent and is also fed, with the order number, into the AppKey.
		params.addQueryStringParameter("orderType", "2");

		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(orderNO, "2"));

		http.send(HttpRequest.HttpMethod.POST, Config.closeOrder, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showContent.showToast(getApplicationContext(), "服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netSn = gson.fromJson(arg0.result,
								NetString.class);
						if (netSn.getResultCode().equals("1")) {
							// On success, closeBack posts ResetOilPayEvent and finishes.
							showToast("订单已关闭");
							closeBack();
						} else {
							showContent.showToast(getApplicationContext(),
									netSn.getResult());
						}
					}
				});
	}
	
	/**
	 * Posts ResetOilPayEvent, then finishes this screen.
	 */
	private void closeBack(){
		EventBus.getDefault().post(new ResetOilPayEvent());
		finish();
	}

	private void toNextPage() {

	}

	@Click
	public void order_pay_btn() {
		// The label combines the car type, a fixed recharge text and the goods amount, while the
		// price passed to the dialog is the order amount, so the two amounts can differ.
		String name = orderDetail.getCarType() + "加油卡充值"
				+ orderDetail.getGoodsAmount() + "元";
		// Hands the dialog the wallet balance, the order amount as a double, the label, a fixed
		// title, type 2 and the order number.
		PayWayDialog.Builder builder = new PayWayDialog.Builder(this,walletRemian,
				Double.valueOf(orderDetail.getOrderAmount()), name,"加油卡充值",2,orderDetail.getOrderNo());
		builder.create().show();

	}

}
