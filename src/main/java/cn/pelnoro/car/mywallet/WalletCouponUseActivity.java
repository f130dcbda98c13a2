/*
 * Lets the user choose one coupon to apply to an order. The order amount and coupon type arrive as
 * extras and are sent to the server so that it filters the list. A successful first page
 * preselects its first coupon and shows the usable count from the result field. Tapping a row's
 * check icon changes selectId, which the adapter compares against each row to draw the checked
 * state. use_btn posts the chosen id and amount as a getCouponEvent on EventBus and closes the
 * screen, so the caller receives the choice through its subscriber.
 */
package cn.pelnoro.car.mywallet;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.MyCoupons;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.getCouponEvent;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ViewHolder;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon_use)
public class WalletCouponUseActivity extends BaseActivity implements XListView.IXListViewListener {
	private CommonAdapter<MyCoupons> mAdapter;
	private ArrayList<MyCoupons> myCoupons;
	@ViewById
	XListView coupon_list;
	@ViewById
	Button use_btn;
	@ViewById
	TextView coupon_amount;
	@ViewById
	TextView select_amount;
	@ViewById
	ImageView coupon_memo_iv;
	@ViewById
	LinearLayout mome_1, mome_2;
	/**
	 * Filled from the launching Intent and sent as orderMoney and discountType; both default to
	 * empty.
	 */
	@Extra
	String discount_price = "";
	@Extra
	String type = "";
	/**
	 * Empty until a page loads, "0" once the user clears the choice, otherwise the chosen coupon's
	 * id; use_btn sends it.
	 */
	private String selectId = "";
	/**
	 * Set together with selectId whenever a coupon is chosen, and sent with it in use_btn.
	 */
	String discountAmount;

	@Override
	public void init() {
		initEvent();
		initNetData();

	}

	private void initEvent() {
		coupon_list.setXListViewListener(this);
	}

	private void initNetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("startIndex", "1");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("discountType", type);
		params.addQueryStringParameter("orderMoney", discount_price);
		// Unlike the wallet list, this AppKey is derived from both the user number and the type.
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao, type }));
		http.send(PostMethod, Config.getCouponUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NetString netString = gson.fromJson(arg0.result, NetString.class);
				// On success the result field holds the count of usable coupons, shown as
				// "可使用代金券N张" (N usable coupons).
				if (netString.getResultCode().equals("1")) {
					myCoupons = netString.getMyCoupons();
					if (myCoupons.size() != 0) {
						// Preselecting the first coupon means pressing use without tapping
						// anything applies it.
						selectFirst(myCoupons.get(0));
						coupon_amount.setText("可使用代金券" + netString.getResult() + "张");
						data2View();
						mome_1.setVisibility(View.VISIBLE);
						mome_2.setVisibility(View.VISIBLE);
						coupon_list.setVisibility(View.VISIBLE);
						coupon_memo_iv.setVisibility(View.GONE);
					} else {
						mome_1.setVisibility(View.GONE);
						mome_2.setVisibility(View.GONE);
						coupon_list.setVisibility(View.GONE);
						coupon_memo_iv.setVisibility(View.VISIBLE);
					}
					// Also runs for an empty page, so an empty result turns pull-to-load off.
					isLoadMore(myCoupons.size());
				} else {
					ShowToast(netString.getResult());
				}
			}
		});
	}

	/**
	 * A coupon amount of 10 gives the label "使用10元代金券" (use a 10-yuan coupon).
	 */
	private void selectFirst(MyCoupons firstCoupon) {
		select_amount.setText("使用" + firstCoupon.getDiscountAmount() + "元代金券");
		selectId = firstCoupon.getId();
		discountAmount = firstCoupon.getDiscountAmount();
	}

	private void data2View() {
		mAdapter = new CommonAdapter<MyCoupons>(getApplicationContext(), myCoupons, R.layout.item_coupon_use) {
			@Override
			public void convert(ViewHolder helper, final MyCoupons item) {
				helper.setText(R.id.coupon_money, item.getDiscountAmount());
				helper.setText(R.id.coupon_type, item.getDiscountType());
				helper.setText(R.id.business_type, item.getDiscountLimited());
				helper.setText(R.id.coupon_date, item.getEndTime());
				helper.setText(R.id.coupon_remain_days, item.getStatus());
				if ("已使用".equals(item.getStatus()) || "已过期".equals(item.getStatus()))
					helper.LysetBackgroundResource(R.id.coupon_bg, R.drawable.coupon_useed_bg);
				else
					helper.LysetBackgroundResource(R.id.coupon_bg, R.drawable.coupon_unuse_bg);
				// Only the row whose id equals selectId shows the checked icon; every other row
				// shows the unchecked one.
				if (selectId.equals(item.getId()))
					helper.setImageResource(R.id.check_iv, R.drawable.checked);
				else
					helper.setImageResource(R.id.check_iv, R.drawable.uncheck);
				// Choosing another coupon stores its id and amount and updates the label;
				// notifyDataSetChanged then redraws every row so the check follows the new
				// selection.
				helper.getView(R.id.check_iv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (selectId == item.getId()) {
							selectId = "0";
							select_amount.setText("使用0元代金券");
						} else {
							selectId = item.getId();
							discountAmount = item.getDiscountAmount();
							select_amount.setText("使用" + discountAmount + "元代金券");
						}
						notifyDataSetChanged();
					}
				});
			}
		};
		coupon_list.setAdapter(mAdapter);
	}

	@Override
	public void setTitleText() {
		tv_title.setText("使用代金券");
	}

	private void isLoadMore(int length) {
		if (length < 5) {
			coupon_list.setPullLoadEnable(false);
		} else {
			coupon_list.setPullLoadEnable(true);
		}
	}

	/**
	 * After the toast for selection "0", the event is still posted with id "0" and the screen
	 * finishes.
	 */
	@Click
	public void use_btn() {
		getCouponEvent couponEvent = new getCouponEvent();
		couponEvent.setDiscountAmount(discountAmount);
		couponEvent.setId(selectId);
		if (selectId.equals("0")) {
			ShowToast("未使用代金券");
		}
		EventBus.getDefault().post(couponEvent);
		finish();
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, resends the first-page request, and stops the indicators without waiting
		// for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initNetData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		// Starts after the items already loaded: with 10 loaded, startIndex is "11".
		params.addQueryStringParameter("startIndex", myCoupons.size() + 1 + "");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("discountType", type);
		params.addQueryStringParameter("orderMoney", discount_price);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao, type }));
		http.send(PostMethod, Config.getCouponUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NetString netString = gson.fromJson(arg0.result, NetString.class);
				if (netString.getResultCode().equals("1")) {
					// Each page's response updates the usable-coupon count label again.
					coupon_amount.setText("可使用代金券" + netString.getResult() + "张");
					myCoupons.addAll(netString.getMyCoupons());
					isLoadMore(netString.getMyCoupons().size());
					mAdapter.notifyDataSetChanged();
				} else {
					ShowToast(netString.getResult());
				}
			}
		});
	}

	/**
	 * Stops both indicators; only onRefresh calls it.
	 */
	private void onLoad() {
		coupon_list.stopRefresh();
		coupon_list.stopLoadMore();
	}

	/**
	 * Created on the main thread with the activity, so the refresh runnable runs on the UI thread.
	 */
	Handler handler = new Handler();
}
