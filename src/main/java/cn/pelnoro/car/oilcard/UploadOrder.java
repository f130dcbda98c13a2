/*
 * Shows an oil-card recharge order for confirmation, lets the user apply a coupon, and submits the
 * order to the server. Once the views are bound, it fills the card, name and price labels from the
 * intent extras and asks the server how many coupons can be used. Tapping the coupon row opens a
 * coupon picker, and the choice comes back as a getCouponEvent on the EventBus, which sets
 * coupon_id and price. Submitting posts the order with either the reduced price or discount_price,
 * then opens OrderDetailActivity_ with the returned order number and closes this screen.
 */
package cn.pelnoro.car.oilcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.getCouponEvent;
import cn.pelnoro.car.mywallet.WalletCouponUseActivity_;
import cn.pelnoro.car.utils.Config;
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

@EActivity(R.layout.activity_order)
public class UploadOrder extends Activity {
	@Extra
	String discount_price;
	@Extra
	String original_price;
	@Extra
	int oil_type;
	@Extra
	String customer_name;
	@Extra
	String phone_no;
	@Extra
	String recharge_type;
	@Extra
	String card_no;

	@ViewById
	RelativeLayout upload_above_ly;
	@ViewById
	TextView money_tv;
	@ViewById
	TextView coupon_num;
	@ViewById
	TextView ordernum_tv;
	@ViewById
	TextView order_money_tv;
	@ViewById
	RelativeLayout coupon_exist_rl;
	@ViewById
	Button submit_pay_btn;

	/**
	 * Set from the result field of a successful submit and passed on as the "orderNO" extra.
	 */
	protected String orderNO;
	HttpUtils http = new HttpUtils();
	/**
	 * Result text of the coupon query, kept so the label can be restored when a chosen coupon is
	 * cleared.
	 */
	String usableCouponCount;
	/**
	 * "0" means no coupon; submit_pay_btn checks this value to choose between price and
	 * discount_price for orderAmount, and sends it as couponsId.
	 */
	String coupon_id = "0";
	/**
	 * Holds discount_price minus the coupon's discount, and only while coupon_id is not "0"; it is
	 * reset to 0 when the coupon is cleared.
	 */
	double price = 0;

	@AfterViews
	void showView() {
		// The request runs asynchronously, and only coupon_num's text waits for its reply; the
		// other labels below are filled at once from the extras.
		initNetData();

		ordernum_tv.setText(card_no + "(" + customer_name + ")");
		money_tv.setText(discount_price);
		order_money_tv.setText(discount_price);
		coupon_num.setTextColor(getResources().getColor(
				R.color.oilcar_black_text));

	}

	private void initNetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		// The query asks for coupons of discount type 2 that fit this order amount, starting at
		// index 1 with a page size of 5.
		params.addQueryStringParameter("discountType", "2");
		params.addQueryStringParameter("orderMoney", discount_price);
		params.addQueryStringParameter("startIndex", "1");
		params.addQueryStringParameter("pageSize", "5");
		// The AppKey is derived from the user number and the same "2" code; submit_pay_btn signs
		// its request with the same pair.
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[] { Config.phoneBianhao, "2" }));
		http.send(HttpRequest.HttpMethod.POST, Config.getCouponUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast("服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						NetString netString = gson.fromJson(
								responseInfo.result, NetString.class);
						usableCouponCount = netString.getResult();
						// Only result code "1" counts as success; any other code has its result
						// text shown as a toast.
						if (netString.getResultCode().equals("1")) {
							coupon_num.setText(usableCouponCount + "张可用");
						} else {
							showToast(netString.getResult());
						}
					}
				});
	}

	@Click
	protected void submit_pay_btn() {
		// Rapid repeat taps are dropped, so one press does not post the same order twice.
		if (!showContent.isFastClick()) {
			// Fields are joined with "$", e.g. oil_type 2, phone_no "p", card_no "c",
			// customer_name "n", recharge_type "r" give "2$p$c$n$r".
			String orderDetail = oil_type + "$" + phone_no + "$" + card_no
					+ "$" + customer_name + "$" + recharge_type;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userNo", Config.phoneBianhao);
			params.addQueryStringParameter("orderType", "2");
			params.addQueryStringParameter("orderDetail", orderDetail);
			params.addQueryStringParameter("goodsAmount", original_price);
			// With a coupon, orderAmount is price rounded to two decimals, e.g. 85.0 becomes
			// "85.00"; without one, the discount_price string is sent unchanged.
			if (!"0".equals(coupon_id)) {
				params.addQueryStringParameter("orderAmount", String.format("%.2f", price));
			} else {
				params.addQueryStringParameter("orderAmount", discount_price);
			}
			params.addQueryStringParameter("couponsId", coupon_id);
			params.addQueryStringParameter("AppKey", Config.key
					.getAppKey(new String[] { Config.phoneBianhao, "2" }));
			http.send(HttpRequest.HttpMethod.POST, Config.submitOrder, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showToast("服务器出错");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							System.out.println(responseInfo.result);
							NetString netString = gson.fromJson(
									responseInfo.result, NetString.class);
							// On success the order number opens the detail screen, and finish()
							// removes this screen so Back does not return to an order already
							// placed.
							if (netString.getResultCode().equals("1")) {
								orderNO = netString.getResult();
								Intent intent = new Intent(
										getApplicationContext(),
										OrderDetailActivity_.class);
								intent.putExtra("orderNO", orderNO);
								startActivity(intent);
								finish();
							} else {
								showToast(netString.getResult());
							}
						}
					});
		}
	}

	@Click
	protected void upload_above_ly() {
		finish();
	}

	private void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@Click
	protected void coupon_exist_rl() {
		// The picker gets type "2" and the order amount; its choice returns through
		// onEventMainThread, not through an activity result.
		Intent intent = new Intent(this, WalletCouponUseActivity_.class);
		intent.putExtra("type", "2");
		intent.putExtra("discount_price", discount_price);
		startActivity(intent);
	}

	/**
	 * EventBus calls this on the main thread, so it may update views directly. Example:
	 * discount_price "95.00" and a discount of "10" set price to 85.0, show "85.00" and turn the
	 * coupon label red.
	 */
	public void onEventMainThread(getCouponEvent event) {
		// id "0" means no coupon is selected
		if (event.getId().equals("0")) {
			coupon_num.setTextColor(getResources().getColor(
					R.color.oilcar_black_text));
			order_money_tv.setText(discount_price);
			coupon_num.setText(usableCouponCount + "张可用");
			price = 0;
			coupon_id = "0";
		} else {
			coupon_num.setText("-" + event.getDiscountAmount() + "元");
			coupon_id = event.getId();
			price = Double.valueOf(discount_price)
					- Double.valueOf(event.getDiscountAmount());
			coupon_num.setTextColor(getResources().getColor(R.color.red));
			order_money_tv.setText(String.format("%.2f", price));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy limits coupon events to the lifetime of
		// this activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
