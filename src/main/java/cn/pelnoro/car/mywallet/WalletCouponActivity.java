/*
 * Shows the user's wallet coupons in a pull-to-refresh list, loading them from the server five at
 * a time. init registers the activity as the list's listener and then requests the first page. The
 * success callback keeps the usage-guide URL from the result field and switches between the list
 * and the empty-state image. It also builds the adapter and decides whether loading more is
 * allowed. onLoadMore appends later pages to the same myCoupons list the adapter holds, and that
 * list and mAdapter are only assigned in initNetData's success path. Each row opens either a web
 * page with usage details or a QR screen for that coupon.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.MyCoupons;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.oilcard.WebActivity_;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ViewHolder;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon)
public class WalletCouponActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Built once per successful first-page load over myCoupons; later pages change that list in
	 * place rather than replacing the adapter.
	 */
	private CommonAdapter<MyCoupons> mAdapter;
	private ArrayList<MyCoupons> myCoupons;
	@ViewById
	XListView coupon_list;
	@ViewById
	ImageView coupon_memo_iv;
	/**
	 * Stays empty until the first page loads, so coupon_html uses it to tell whether data has
	 * arrived.
	 */
	String couponHTMLUrl = "";

	@Override
	public void init() {
		// Registers the listener so pull gestures reach onRefresh and onLoadMore.
		initEvent();
		initNetData();

	}

	@Click
	public void coupon_html() {
		// Tapping before the first page succeeds only shows a "loading, try again later" toast.
		if (!TextUtils.isEmpty(couponHTMLUrl)) {
			Intent intent = new Intent(this, WebActivity_.class);
			// WebActivity_ receives the page URL under the "id" extra and its title under "title".
			intent.putExtra("id", couponHTMLUrl);
			intent.putExtra("title", "代金券使用说明");
			startActivity(intent);
		} else {
			ShowToast("加载数据中，稍后再试");
		}
	}

	private void initEvent() {
		coupon_list.setXListViewListener(this);
	}

	private void initNetData() {
		RequestParams params = new RequestParams();
		// Always asks for page one with five items; isLoadMore uses the same size 5 as its
		// threshold.
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("startIndex", "1");
		params.addQueryStringParameter("pageSize", "5");
		// AppKey is derived from the user number alone, the same as in onLoadMore.
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao }));
		http.send(PostMethod, Config.WalletCouponUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NetString netString = gson.fromJson(arg0.result, NetString.class);
				// A resultCode of "1" marks success; otherwise the result field carries the
				// server's message, shown as a toast.
				if (netString.getResultCode().equals("1")) {
					// On success the same result field holds the usage-guide URL instead of a
					// message.
					couponHTMLUrl = netString.getResult();
					myCoupons = netString.getMyCoupons();
					// With zero coupons the list is hidden and coupon_memo_iv is shown as the
					// empty state.
					if (myCoupons.size() != 0) {
						coupon_list.setVisibility(View.VISIBLE);
						coupon_memo_iv.setVisibility(View.GONE);
						data2View();
						isLoadMore(myCoupons.size());
					} else {
						coupon_list.setVisibility(View.GONE);
						coupon_memo_iv.setVisibility(View.VISIBLE);
					}
				} else {
					ShowToast(netString.getResult());
				}
			}
		});
	}

	private void data2View() {
		// Recreated on every successful first-page load, so a refresh replaces both the adapter
		// and the list it shows.
		mAdapter = new CommonAdapter<MyCoupons>(getApplicationContext(), myCoupons, R.layout.item_coupon) {
			@Override
			public void convert(ViewHolder helper, final MyCoupons item) {
				helper.setText(R.id.coupon_money, item.getDiscountAmount());
				helper.setText(R.id.coupon_type, item.getDiscountType());
				helper.setText(R.id.business_type, item.getDiscountLimited());
				helper.setText(R.id.coupon_date, item.getEndTime());

				helper.setText(R.id.coupon_remain_days, item.getStatus());
				// Used ("已使用") or expired ("已过期") coupons get the grey background, grey text and
				// the other QR icon; any other status gets the active styling.
				if ("已使用".equals(item.getStatus()) || "已过期".equals(item.getStatus())) {
					helper.LysetBackgroundResource(R.id.coupon_bg, R.drawable.coupon_useed_bg);
					helper.setTextColor(R.id.coupon_type, getResources().getColor(R.color.coupon_gray));
					helper.setTextColor(R.id.coupon_money_before, getResources().getColor(R.color.coupon_gray));
					helper.setTextColor(R.id.coupon_money, getResources().getColor(R.color.coupon_gray));
					helper.setTextColor(R.id.coupon_remain_days, getResources().getColor(R.color.coupon_gray));
					helper.setImageResource(R.id.iv, R.drawable.icon_twodimension);
				} else {
					helper.LysetBackgroundResource(R.id.coupon_bg, R.drawable.coupon_unuse_bg);
					helper.setTextColor(R.id.coupon_type, getResources().getColor(R.color.oilcar_black_text));
					helper.setTextColor(R.id.coupon_money_before, getResources().getColor(R.color.wallet_orange));
					helper.setTextColor(R.id.coupon_money, getResources().getColor(R.color.wallet_orange));
					helper.setTextColor(R.id.coupon_remain_days, getResources().getColor(R.color.wallet_orange));
					helper.setImageResource(R.id.iv, R.drawable.icon_teodimensioncode);
				}
				// The detail link appears only when a use-detail URL exists; it is labelled with
				// the use name and opens that URL in WebActivity_ under the same title.
				if (TextUtils.isEmpty(item.getUseDetail())) {
					helper.getView(R.id.coupon_detail_tv).setVisibility(View.GONE);
				} else {
					helper.setText(R.id.coupon_detail_tv, item.getUseName());
					helper.getView(R.id.coupon_detail_tv).setVisibility(View.VISIBLE);
					helper.getView(R.id.coupon_detail_tv).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(WalletCouponActivity.this, WebActivity_.class);
							intent.putExtra("id", item.getUseDetail());
							intent.putExtra("title", item.getUseName());
							startActivity(intent);
						}
					});
				}
				// Tapping the card opens EWMActivtiy_ with the QR path and two captions; an amount
				// of 20 and a type of X give memo1 "¥20X", and memo2 is the end time.
				helper.getView(R.id.coupon_bg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), EWMActivtiy_.class);
						intent.putExtra("url", item.getCouponQrpath());
						intent.putExtra("memo1", "¥" + item.getDiscountAmount() + item.getDiscountType());
						intent.putExtra("memo2", item.getEndTime());
						startActivity(intent);
					}
				});

			}
		};
		coupon_list.setAdapter(mAdapter);
	}

	@Override
	public void setTitleText() {
		tv_title.setText("代金券");
	}

	/**
	 * A full page suggests more may exist: a page of 3 turns pull-to-load off, while a page of
	 * exactly 5 leaves it on until a shorter page arrives.
	 */
	private void isLoadMore(int length) {
		if (length < 5) {
			coupon_list.setPullLoadEnable(false);
		} else {
			coupon_list.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay it resends the first-page request and stops both indicators at
		// once, without waiting for the response.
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
		// The next page starts after the items already loaded and is 1-based: with 5 loaded,
		// startIndex is "6".
		params.addQueryStringParameter("startIndex", myCoupons.size() + 1 + "");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao }));
		http.send(PostMethod, Config.WalletCouponUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NetString netString = gson.fromJson(arg0.result, NetString.class);
				if (netString.getResultCode().equals("1")) {
					// Appends to the list the adapter already holds and then notifies it;
					// isLoadMore looks only at this page's size, not the total.
					myCoupons.addAll(netString.getMyCoupons());
					isLoadMore(netString.getMyCoupons().size());
					mAdapter.notifyDataSetChanged();
				} else {
					ShowToast(netString.getResult());
				}
			}
		});
	}

	private void onLoad() {
		coupon_list.stopRefresh();
		coupon_list.stopLoadMore();
	}

	/**
	 * Created during construction on the main thread, so postDelayed runnables run on the UI
	 * thread.
	 */
	Handler handler = new Handler();
}
