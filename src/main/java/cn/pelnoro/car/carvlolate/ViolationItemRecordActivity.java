/*
 * Shows one car's violation records from a server, lets the user tick which zero-point records to
 * pay for, and submits an order for them. onCreate builds the query from the "myCarId" extra, and
 * getData posts it. Its callback rebuilds record and the status map (list position to selected),
 * recomputes the selection totals, then asks for the number of coupons that fit the order amount.
 * Tapping a row's check or uncheck icon changes status, selectcount, submitmoney and servicemoney
 * in place and asks for the coupon count again; the submit button reads status and the amount
 * views to create the order. Config.couponflag links the coupon picker, onResume and the coupon
 * event so that a chosen coupon is kept after returning from the picker.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.getCouponEvent;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.mywallet.WalletCouponUseActivity_;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ShareActivity_;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.xlist.XListView;

import com.jungly.gridpasswordview.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.framework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*查看当前车辆的所有违章记录
*
 */
public class ViolationItemRecordActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView title_tv;
	private ImageView title_back;
	private ImageView title_right;
	private XListView xlist;
	/**
	 * Maps each list position to whether that record is selected for payment. getData writes a key
	 * for every index from 0 to n-1, and the submit loop depends on all of those keys being
	 * present.
	 */
	private Map<Integer, Boolean> status = new HashMap<Integer, Boolean>();

	private TextView recordSumWZ_tv;
	private TextView recordSumMoney_tv;
	private TextView recordSumFen_tv;
	/**
	 * Cleared and refilled by each successful getData; every RecordAdapter built in getData shares
	 * this same list instance.
	 */
	private ArrayList<RecodeBean> record = new ArrayList<RecodeBean>();
	private String carVioId;
	/**
	 * Built once in onCreate and reused by every getData call.
	 */
	RequestParams getparams;
	HttpUtils http = new HttpUtils();
	/**
	 * fen and money add up points and fines over all records; submitmoney adds fines over the
	 * selected records only; servicemoney is the per-record fee times selectcount.
	 */
	int fen=0;
	double money = 0;
	double submitmoney = 0;
	double servicemoney = 0;
	private TextView voliation_summoney;
	private TextView tv_totalmoney;
	private TextView voliation_submit;
	private TextView coupon_num;
	RelativeLayout coupon_rl;
	private TextView tv_illegal_point;
	private TextView voliation_totalmoney;
	private TextView voliation_serviceoney;
	protected static final int GET_NETDATA = 10;

	private TextView has_order;
	LinearLayout rlypay_bottom;
	/**
	 * Set by onEventMainThread when a coupon is picked; coupon_id is sent with the order.
	 */
	String discountAmount;
	String coupon_id;
	/**
	 * Number of records currently selected; kept in step with the true values in status.
	 */
	int selectcount=0;
	View nodata;
	View hasdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.violation_record_activity);
		// Lets onEventMainThread receive coupon choices; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// Closed by the getData or coupon-count callbacks.
		UtilDialog.ShowLoadWaiting(ViolationItemRecordActivity.this, "数据加载中...");
		initView();

		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Because couponflag is 0 here, the onResume that follows onCreate also calls onRefresh,
		// which starts a second getData request.
		Config.couponflag=0;
		carVioId = getIntent().getStringExtra("myCarId");
		getparams = new RequestParams();
		getparams.addQueryStringParameter("myCarId",carVioId);
		// AppKey is computed by Config.key from the car id alone.
		getparams.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] {carVioId}));
		getData();

	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.tv_title);
		title_back = (ImageView) findViewById(R.id.left_btn);
		title_right = (ImageView) findViewById(R.id.right_btn);
		title_right.setImageResource(R.drawable.btn_edit);

		xlist = (XListView) findViewById(R.id.record_list);
		recordSumWZ_tv = (TextView) findViewById(R.id.record_sumwz_tv);
		recordSumMoney_tv = (TextView) findViewById(R.id.record_summoney_tv);
		recordSumFen_tv = (TextView) findViewById(R.id.record_sumfen_tv);
		coupon_num= (TextView) findViewById(R.id.coupon_num);
		rlypay_bottom= (LinearLayout) findViewById(R.id.rlypay_bottom);
		voliation_summoney= (TextView) rlypay_bottom.findViewById(R.id.voliation_summoney);
		tv_totalmoney= (TextView) rlypay_bottom.findViewById(R.id.tv_totalmoney);
		voliation_submit= (TextView) rlypay_bottom.findViewById(R.id.voliation_submit1);
		voliation_totalmoney= (TextView) findViewById(R.id.voliation_totalmoney);
		voliation_serviceoney= (TextView) findViewById(R.id.voliation_serviceoney);
		tv_illegal_point= (TextView) findViewById(R.id.tv_illegal_point);
		coupon_rl= (RelativeLayout) findViewById(R.id.coupon_rl);
		has_order= (TextView) findViewById(R.id.has_order);
     nodata = findViewById(R.id.nodata);
		 hasdata = findViewById(R.id.hasdata);
		title_tv.setText("违章查询");
		title_back.setOnClickListener(this);
		has_order.setOnClickListener(this);
		xlist.setXListViewListener(this); //刷新
		title_right.setOnClickListener(this);
		// Load-more is off, so onLoadMore only stops the indicators.
		xlist.setPullLoadEnable(false); //是否支持加载更多
		coupon_rl.setOnClickListener(this);
		tv_illegal_point.setOnClickListener(this);
		voliation_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so a second tap can't send a second order; onFailure or the next
				// onResume enables it again.
				voliation_submit.setClickable(false);
				StringBuilder sb = new StringBuilder();
				// status.get(i) unboxes, so every key from 0 to size-1 must exist; getData writes
				// one key for each record.
				for (int i = 0; i < status.size(); i++) {
					if (status.get(i)) {
						// Each selected id gets a "$" in front: ids 11 and 12 give "$11$12".
						sb.append("$"+record.get(i).getId());
					}
				}
				RequestParams orderparams = new RequestParams();
				orderparams.addQueryStringParameter("userNo", Config.phoneBianhao);
				orderparams.addQueryStringParameter("orderType", "1");
				// substring(1) drops the leading "$", giving "11$12". At least one record must be
				// selected; the pay bar holding this button is hidden whenever selectcount is 0.
				orderparams.addQueryStringParameter("orderDetail", sb.toString().substring(1));
				// Both amounts are read from the screen. orderAmount is the total as displayed, so
				// after a coupon event it already has the discount taken off.
				orderparams.addQueryStringParameter("goodsAmount", voliation_summoney.getText().toString());
				orderparams.addQueryStringParameter("orderAmount", voliation_totalmoney.getText().toString());
				// coupon_num shows the available-coupon count text until a coupon event replaces
				// it with "-X元". Finding "张" therefore means no coupon was chosen, and an empty
				// couponsId is sent.
				if(coupon_num.getText().toString().contains("张")){
					orderparams.addQueryStringParameter("couponsId", "");
				}else {
					orderparams.addQueryStringParameter("couponsId", coupon_id);
				}

				orderparams.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] {Config.phoneBianhao, "1"}));
				http.send(HttpRequest.HttpMethod.POST, Config.appUrl + "orders/createOrder", orderparams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						voliation_submit.setClickable(true);
						Toast.makeText(getBaseContext(), "服务器连接失败...", 3).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							UtilDialog.ShowLoadWaiting(ViolationItemRecordActivity.this, "订单提交中，请稍后...");
							JSONObject jsonObject = new JSONObject(arg0.result);
							// resultCode 1 means the order was created, and "result" holds the
							// order number passed to the next step; any other code shows "result"
							// as a message.
							if(1 == jsonObject.getInt("resultCode")) {
								Intent intent = new Intent(ViolationItemRecordActivity.this, ViolationStep2Activity.class);
								intent.putExtra("orderbianhao", jsonObject.getString("result"));
								startActivity(intent);
							} else {
								Toast.makeText(getBaseContext(), jsonObject.getString("result"), 3).show();
							}
							UtilDialog.CloseLoadWaiting();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// couponflag is 1 only while the coupon picker opened from coupon_rl is in front. Skipping
		// the refresh on return keeps the chosen coupon and the amounts shown.
		if(Config.couponflag==0){
			onRefresh();
		}
		voliation_submit.setClickable(true);

	}
	/**
	 * Called straight after getData starts, so the pull indicator stops before the response comes
	 * back.
	 */
	public void onstopRefush() { 
		xlist.stopRefresh();
		xlist.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resetting the flag makes getData's callback ask for the coupon count again, which
		// replaces any discount shown.
		Config.couponflag=0;
		getData();
		onstopRefush();
	}

	@Override
	public void onLoadMore() {
		onstopRefush();
	}

	/**
	 * The request is asynchronous, so the list returned is the one from the previous load; the
	 * callback fills it later on the UI thread.
	 */
	ArrayList<RecodeBean> getData() {
		// Empties the xUtils response cache so this POST gets a fresh answer instead of a stored
		// one.
		HttpUtils.sHttpCache.clear();
		http.send(HttpRequest.HttpMethod.POST, Config.getViocationURL, getparams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilDialog.CloseLoadWaiting();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject jsonObject = new JSONObject(response.result);
					if(1 == jsonObject.getInt("resultCode")) {
						JSONArray array = jsonObject.getJSONArray("mycarVioList");
						recordSumWZ_tv.setText("" + array.length());
						// Everything is reset before rebuilding, because the loop below adds into
						// these totals.
						record.clear();
						status.clear();
						money = 0;
						fen=0;
						submitmoney=0;
						selectcount=0;
						for(int i = 0; i < array.length() && array.length() > 0; i++) {
							JSONObject object = array.getJSONObject(i);
							RecodeBean recodeBean = new RecodeBean();
							recodeBean.setId(object.getString("id"));
							recodeBean.setAct(object.getString("act"));
							recodeBean.setArea(object.getString("area"));
							recodeBean.setCode(object.getString("code"));
							recodeBean.setDate(object.getString("date"));
							recodeBean.setFen(object.getString("fen") + "分");
							recodeBean.setHandled(object.getString("handled"));
							recodeBean.setPaystatus(object.getString("paystatus"));		
							// The fee is the top-level "result" value, the same for every record;
							// the adapter later uses it to recompute servicemoney.
							recodeBean.setFrees(jsonObject.getString("result"));		
							//"paystatus": "0$1$2$3$6" 状态 0未完成，1待支付，2待上传证明，3正在处理,4完成 6放弃

							if(object.getString("paystatus").equals("1") || object.getString("paystatus").equals("2")) {		
								has_order.setVisibility(View.VISIBLE);
							}
							// Records with 0 points and status 0 or 5 start out selected. Example:
							// (0 pts, status 0, 100), (0 pts, status 5, 50), (2 pts, status 0,
							// 200) give selectcount 2 and submitmoney 150.
							if(object.getString("fen").equals("0") && (object.getString("paystatus").equals("0")||object.getString("paystatus").equals("5"))) {
								selectcount+=1;
								status.put(i, true);
								submitmoney+=Double.parseDouble(object.getString("money"));
								tv_totalmoney.setText(selectcount+"条违章");
								voliation_summoney.setText(submitmoney+"");
							}else{
								status.put(i, false);
							}

							if(!object.getString("fen").equals("0") ) {
								tv_illegal_point.setVisibility(View.VISIBLE);
							}
							// A point-bearing record shows the pay bar here, but the selectcount
							// check after the loop sets its final visibility.
							if(!object.getString("fen").equals("0")) {
								rlypay_bottom.setVisibility(View.VISIBLE);
							}
							recodeBean.setMoney(object.getString("money"));
							fen += Integer.parseInt(object.getString("fen"));
							// Recomputed on every pass, so only the last pass counts: with a fee
							// of 10 and selectcount 2, servicemoney is 20 and the total shown is
							// 170.0.
							servicemoney = Double.parseDouble(jsonObject.getString("result"))*selectcount;
							money += Double.parseDouble(object.getString("money"));
							voliation_serviceoney.setText(servicemoney+"");
							 voliation_totalmoney.setText(round(Double.valueOf(submitmoney+servicemoney),2)+"");
							record.add(recodeBean);
						}
						if(record.size() > 0)
						{
							hasdata.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
						} else {
							hasdata.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
						// Checked when the response arrives. If the coupon picker was opened while
						// the request was running, the count is not asked for again, so the chosen
						// coupon stays.
						if(Config.couponflag==0){

						RequestParams params = new RequestParams();
						params.addQueryStringParameter("userNo", Config.phoneBianhao);
						params.addQueryStringParameter("discountType", "1");
							// The order amount sent is fines plus service fee, rounded to 2
							// places, with no discount.
							params.addQueryStringParameter("orderMoney", round(Double.valueOf(submitmoney+servicemoney),2)+"");
							params.addQueryStringParameter("startIndex", "1");
						params.addQueryStringParameter("pageSize", "10");
						params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] {Config.phoneBianhao, "1"}));
						http.send(HttpRequest.HttpMethod.POST, Config.getCouponUrl, params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								UtilDialog.CloseLoadWaiting();
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								JSONObject json;
								try {
									json = new JSONObject(arg0.result);
									// "result" is the number of usable coupons; this text replaces
									// any "-X元" discount shown before.
									coupon_num.setText(json.getString("result")+"张可用");
									coupon_num.setTextColor(Color.parseColor("#000000"));
									UtilDialog.CloseLoadWaiting();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

						}
						// While records are selected, the list is cut to 260dp so the pay bar fits
						// below it; otherwise the list fills the space.
						if(selectcount>0){
							rlypay_bottom.setVisibility(View.VISIBLE);
							xlist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(getBaseContext(),260)));

						}else {
							rlypay_bottom.setVisibility(View.GONE);
							xlist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						}
						recordSumMoney_tv.setText(round(Double.valueOf(money),2)+"");
						recordSumFen_tv.setText("" + fen);
						// A new adapter is built on every load, so rows always read the freshly
						// rebuilt record list.
						adapter = new RecordAdapter(ViolationItemRecordActivity.this, record);
						xlist.setAdapter(adapter);

					} else{
						// Any resultCode other than 1 shows the empty view and keeps the old list
						// data.
						UtilDialog.CloseLoadWaiting();
						hasdata.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					UtilDialog.CloseLoadWaiting();
				}
			}

		});

		return record;
	}
	/**
	 * Converting through Double.toString rounds the decimal text instead of the binary value:
	 * 2.345 becomes "2.345", and HALF_UP at scale 2 gives 2.35. A null value becomes 0.0, and a
	 * negative scale throws.
	 */
	public static double round(Double v, int scale)
	{
		if(scale < 0)
		{
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b = v == null ? new BigDecimal("0.0") : new BigDecimal(Double.toString(v.doubleValue()));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private RecordAdapter adapter;

	/**
	 * Draws each RecodeBean as a row; the check and uncheck taps change the activity's selection
	 * fields directly.
	 */
	class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RecodeBean> list;
		public RecordAdapter(Context ctx, List<RecodeBean> records) {
			inflater = LayoutInflater.from(ctx);
			list = records;
		}
		List<Boolean> mChecked;
		@Override
		public int getCount() {

			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing view, so each row's listeners
			// hold their own position and data.
			view = inflater.inflate(R.layout.record_item, null);
			TextView recordTime = (TextView) view.findViewById(R.id.record_time);
			TextView recordArea = (TextView) view.findViewById(R.id.record_area);
			TextView recordAct = (TextView) view.findViewById(R.id.record_act);
			TextView weifen = (TextView) view.findViewById(R.id.weifen);
			TextView record_money = (TextView) view.findViewById(R.id.record_money);
			TextView record_statue = (TextView) view.findViewById(R.id.record_statue);
			final ImageView viloation_stepchecked = (ImageView) view.findViewById(R.id.viloation_stepchecked);
			final ImageView viloation_stepuncheck = (ImageView) view.findViewById(R.id.viloation_stepuncheck);
			final ImageView maplocation= (ImageView) view.findViewById(R.id.maplocation);
			final RecodeBean data = list.get(position);

			recordTime.setText(data.getDate());
			// Removes brackets, parentheses, spaces, underscores and hyphens from the area: "[Main
			// St] (A_1-2)" becomes "MainStA12".
			String site = data.getArea();
			if(site.contains("【")) {
				site = site.replace("【", "").replace("】", "");
			}
			if(site.contains("[")) {
				site = site.replace("[", "").replace("]", "");
			}
			if(site.contains(" ")) {
				site = site.replace(" ", "");
			}
			if(site.contains("(")) {
				site = site.replace("(", "").replace(")", "");
			}
			if(site.contains("_")) {
				site = site.replace("_", "");
			}
			if(site.contains("-")) {
				site = site.replace("-", "");
			}
			recordArea.setText(site);
			recordAct.setText(data.getAct());
			weifen.setText(data.getFen());
			record_money.setText(round(Double.valueOf(data.getMoney()),2)+"元");
			//"paystatus": "0+1+2+3+6" 状态 0未完成，1待支付，2待上传证明，3正在处理,4完成 6放弃
			String paystaue="";
			// Status 0, 5 and 6 fall through with an empty label.
			switch(Integer.parseInt(data.getPaystatus())) {
							case 1:
								paystaue = "待支付";
								record_statue.setTextColor(Color.parseColor("#5da8e9"));
								break;
							case 2:
								paystaue = "待上传证件";
								record_statue.setTextColor(Color.parseColor("#72c048"));
								break;
							case 3:
								paystaue = "正在处理";
								record_statue.setTextColor(Color.parseColor("#72c048"));
								break;
							case 4:
								paystaue = "已完成";
								record_statue.setTextColor(Color.parseColor("#fabda0"));
								break;
						}
					record_statue.setText(paystaue);

					// weifen holds fen plus "分" (set in getData), so "0分" means zero points.
					// Zero-point records in status 0 or 5 show the checked icon, status 6 shows
					// the unchecked icon, and every other row shows the map icon.
					if(weifen.getText().toString().trim().equals("0分") && (data.getPaystatus().trim().equals("0")|| data.getPaystatus().trim().equals("5"))){
										viloation_stepchecked.setVisibility(View.VISIBLE);
										viloation_stepuncheck.setVisibility(View.GONE);
										maplocation.setVisibility(View.GONE);
								}else if(weifen.getText().toString().trim().equals("0分") && data.getPaystatus().trim().equals("1")){
										viloation_stepchecked.setVisibility(View.GONE);
										viloation_stepuncheck.setVisibility(View.GONE);
										maplocation.setVisibility(View.VISIBLE);
								}else if(weifen.getText().toString().trim().equals("0分") && data.getPaystatus().trim().equals("6")){
										viloation_stepchecked.setVisibility(View.GONE);
										viloation_stepuncheck.setVisibility(View.VISIBLE);
										maplocation.setVisibility(View.GONE);
								}else{
									viloation_stepchecked.setVisibility(View.GONE);
									viloation_stepuncheck.setVisibility(View.GONE);
									maplocation.setVisibility(View.VISIBLE);
								}

				 // Selects the row. Setting the bean's status to "0" makes a row redrawn after
				 // scrolling show as checked. Example: two records selected, fee 10, tapping a 30
				 // fine gives selectcount 3, submitmoney up by 30, and servicemoney 30.
				 viloation_stepuncheck.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 viloation_stepchecked.setVisibility(View.VISIBLE);//check
						 viloation_stepuncheck.setVisibility(View.GONE);
						 maplocation.setVisibility(View.GONE);
						 selectcount += 1;
						 status.put(position, true);
						 list.get(position).setPaystatus("0");
						 submitmoney += Double.parseDouble(data.getMoney());
						 servicemoney = Double.parseDouble(data.getFrees()) * selectcount;
						 tv_totalmoney.setText(selectcount + "条违章");
						 voliation_summoney.setText(round(Double.valueOf(submitmoney), 2) + "");
						 voliation_serviceoney.setText(servicemoney + "");
						 voliation_totalmoney.setText(round(Double.valueOf(submitmoney + servicemoney), 2) + "");
						 // Asks for the coupon count again for the new amount; this request does
						 // not touch the loading dialog, and a failure leaves the old count shown.
						 RequestParams params = new RequestParams();
						 params.addQueryStringParameter("userNo", Config.phoneBianhao);
						 params.addQueryStringParameter("discountType", "1");
						 params.addQueryStringParameter("orderMoney", round(Double.valueOf(submitmoney + servicemoney), 2) + "");
						 params.addQueryStringParameter("startIndex", "1");
						 params.addQueryStringParameter("pageSize", "10");
						 params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao, "1"}));
						 http.send(HttpRequest.HttpMethod.POST, Config.getCouponUrl, params, new RequestCallBack<String>() {
							 @Override
							 public void onFailure(HttpException arg0, String arg1) {

							 }

							 @Override
							 public void onSuccess(ResponseInfo<String> arg0) {
								 JSONObject json;
								 try {
									 json = new JSONObject(arg0.result);
									 coupon_num.setText(json.getString("result") + "张可用");
									 coupon_num.setTextColor(Color.parseColor("#000000"));
								 } catch (JSONException e) {
									 e.printStackTrace();
								 }
							 }
						 });
						 if (selectcount > 0) {
							 rlypay_bottom.setVisibility(View.VISIBLE);
							 xlist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(getBaseContext(), 260)));

						 } else {
							 rlypay_bottom.setVisibility(View.GONE);
							 xlist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						 }
					 }
				 });
				// Does the reverse of the uncheck handler. Status "6" makes a redrawn row show as
				// unchecked, and the fee is recomputed for the lower count.
				viloation_stepchecked.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 viloation_stepchecked.setVisibility(View.GONE);
										list.get(position).setPaystatus("6");
										viloation_stepuncheck.setVisibility(View.VISIBLE);
						 				maplocation.setVisibility(View.GONE);
						 				selectcount-=1;
										status.put(position, false);
										submitmoney -= Double.parseDouble(data.getMoney());
						 				tv_totalmoney.setText(selectcount + "条违章");
										voliation_summoney.setText(round(Double.valueOf(submitmoney), 2) + "");
										servicemoney = Double.valueOf(data.getFrees()) * selectcount;
						 				voliation_serviceoney.setText(servicemoney + "");
						 				voliation_totalmoney.setText(round(Double.valueOf(submitmoney + servicemoney), 2) + "");
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("userNo", Config.phoneBianhao);
									params.addQueryStringParameter("discountType", "1");
									params.addQueryStringParameter("orderMoney", round(Double.valueOf(submitmoney + servicemoney), 2) + "");
									params.addQueryStringParameter("startIndex", "1");
									params.addQueryStringParameter("pageSize", "10");
									params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao, "1"}));
									http.send(HttpRequest.HttpMethod.POST, Config.getCouponUrl, params, new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException arg0, String arg1) {

										}

										@Override
										public void onSuccess(ResponseInfo<String> arg0) {
											JSONObject json;
											try {
												json = new JSONObject(arg0.result);
												coupon_num.setText(json.getString("result") + "张可用");
												coupon_num.setTextColor(Color.parseColor("#000000"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									if (selectcount > 0) {
										rlypay_bottom.setVisibility(View.VISIBLE);
										xlist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(getBaseContext(), 260)));

									} else {
										// This branch runs when selectcount is not positive, and
										// it sets it to 0.
										selectcount = 0;
										rlypay_bottom.setVisibility(View.GONE);
										xlist.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
									}
					}
				});
				// Tapping the row itself opens the detail screen. putSerializable requires
				// RecodeBean to be Serializable.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ViolationItemRecordActivity.this, ViolationDetailActivity.class);
						Bundle mBundle = new Bundle();  
						mBundle.putSerializable("record", data);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// A small popup menu placed at the top right, 110 by 90 dp, moved 10 dp in from the
			// right and 35 dp down from the top.
			final AlertDialog menuDialog = new AlertDialog.Builder(this).create();
			menuDialog.setView(getLayoutInflater().inflate(R.layout.selectftcity, null));
			menuDialog.show();
			// 设置自定义对话框界面
			menuDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
			WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
			params.height = Util.dp2px(this,90);
			params.width = Util.dp2px(this,110);
			params.y = Util.dp2px(this,35);   
			params.x = Util.dp2px(this,10); 			
			menuDialog.getWindow().setAttributes(params);
			// Its content is set again after show; the findViewById calls below search this newly
			// inflated view.
			menuDialog.getWindow().setContentView(getLayoutInflater().inflate(R.layout.selectftcity, null));
			TextView tv_editcity1 = (TextView) menuDialog.findViewById(R.id.tv_editcity);
			TextView tv_share1 = (TextView) menuDialog.findViewById(R.id.tv_share);
			tv_editcity1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						menuDialog.dismiss(); 
						Intent intent = new Intent(ViolationItemRecordActivity.this, MycarActivity.class);
						intent.putExtra("car1", carVioId);
						Bundle bundle = new Bundle();
						bundle.putInt("fragmentNo",1);
						intent.putExtras(bundle);
				        // Request code 1; onActivityResult reloads the list when the result code
				        // is also 1.
				        startActivityForResult(intent, 1);
					}
				});
			tv_share1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						menuDialog.dismiss(); 
						Intent si = new Intent(getApplicationContext(), ShareActivity_.class);
						si.putExtra("shareType", 6);
						startActivity(si);
					}
				});
			break;
		case R.id.has_order:
			//查看订单
			Intent intent=new Intent(this, MainActivity.class);
			// SINGLE_TOP reuses MainActivity if it is already on top; "ordertolist" is passed to
			// it.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("ordertolist","3");
			startActivity(intent);
			break;

		case R.id.tv_illegal_point:
			Intent nearbyIntent=new Intent(this, NearbyViolationActivity_.class);
			startActivity(nearbyIntent);
			break;
			case R.id.coupon_rl:
				//优惠券
				Config.couponflag=1;
				Intent couponintent=new Intent(this, WalletCouponUseActivity_.class);
				couponintent.putExtra("type","1");
				// Passes the current total without any discount: fines plus service fee.
				couponintent.putExtra("discount_price",round(Double.valueOf(submitmoney+servicemoney),2)+"");
				startActivity(couponintent);
				break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only after the car editor finishes with result code 1.
		if(requestCode == 1 && resultCode == 1) {
			UtilDialog.ShowLoadWaiting(ViolationItemRecordActivity.this, "数据加载中...");
			onRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus on the main thread while registered (onCreate to onDestroy). The shown
	 * total becomes fines plus service fee minus the discount, but submitmoney and servicemoney
	 * stay undiscounted. Id "0" means the choice was cleared: the discount is 0.
	 */
	public void onEventMainThread(getCouponEvent event){
			 discountAmount = "0".equals(event.getId()) ? "0" : event.getDiscountAmount();
			 coupon_id=event.getId();
			 coupon_num.setTextColor(Color.parseColor("#FF0000"));
			 coupon_num.setText("-"+discountAmount+"元");
		// Example: fines 150, fee 20 and a 15 discount show 155.0.
		voliation_totalmoney.setText(round(Double.valueOf(submitmoney+servicemoney-Double.valueOf(discountAmount)),2)+"");
	}

}
