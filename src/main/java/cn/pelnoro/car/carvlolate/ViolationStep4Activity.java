/*
 * Shows the detail screen for one violation-handling order. onCreate reads the order number from
 * the launching Intent, shows a waiting dialog and POSTs it to orders/orderAgentDetail. On success
 * it fills the order fields and status, then sends a second POST to wz/findByIds with the order's
 * orderDetail value. That response becomes RecodeBean rows, which VoliationAdpter binds to the
 * list. The plate number from the second response is kept in carhmhp and passed, with the order
 * number, to ViolationStep5Activity when upload_submit is clicked.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.UtilDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationStep4Activity extends Activity implements
		OnClickListener {
	private ImageView title_right;
	private ImageView title_back;
	private TextView dingdan_number, dingdan_submittime, dingdan_paytime,
			dingdan_paytway, voliation_servicemoney, voliation_summoney,
			voliation_money, voliation_compue, voliation_statue;
	private TextView upload_submit;
	private ListView viloationListView;
	/**
	 * Filled only by the violation-list callback. The adapter receives this same list object, not
	 * a copy, and the list is never cleared, so each successful load appends to it.
	 */
	private List<RecodeBean> recodsList = new ArrayList<RecodeBean>();
	/**
	 * Shared by both requests. The second request is sent from inside the first one's success
	 * callback, so it runs only after the order detail has arrived.
	 */
	HttpUtils httpUtils = new HttpUtils();
	private TextView title_tv;
	private TextView tv_voliation_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_step4_activity);
		Myapplication.getInstance().addActivity(this);
		// Sets shared static flags in Config when the screen opens. couponflag is reset only when
		// it equals 1, so any other value is left as it is.
		Config.wxpayflag=1;
		if(Config.couponflag==1){
			Config.couponflag=0;
		}
		// The dialog stays open until one of the callbacks below closes it.
		UtilDialog.ShowLoadWaiting(this, "违章详情获取中，请稍后...");
		orderno = getIntent().getStringExtra("orderno");
		initView();
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// 获取当前的订单详情
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderno);
		// This key is derived from the order number, while the list request further down uses the
		// no-argument getAppKey().
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(orderno));
		// Clears the xUtils shared response cache before sending, so an earlier cached result is
		// not reused for this order.
		HttpUtils.sHttpCache.clear();
		httpUtils.send(HttpMethod.POST, Config.appUrl + "orders/orderAgentDetail", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilDialog.CloseLoadWaiting();
						Toast.makeText(getBaseContext(), "服务器连接失败...", 3).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {

							System.out.println(arg0.result);
							JSONObject jsonObject = new JSONObject(arg0.result);
							// A resultCode of 1 means success. Any other code shows the server's
							// "result" text instead.
							if (1 == jsonObject.getInt("resultCode")) {
								JSONObject object = jsonObject.getJSONObject("orderAgentDetail");
								//设置显示字段
								voliation_summoney.setText(object.getString("orderAmount"));
								// couponsUsedinfo is optional. The other fields use getString,
								// which throws JSONException when a key is missing; the catch
								// below then only closes the dialog, leaving the fields set so far
								// filled in.
								if(object.has("couponsUsedinfo")){
									voliation_compue.setText(object.getString("couponsUsedinfo"));
								}
								voliation_servicemoney.setText(object.getString("fees"));
								dingdan_number.setText(orderno);
								voliation_money.setText(object.getString("goodsAmount"));
								dingdan_submittime.setText(object.getString("createTime"));
								// Shows the payment type followed by the order amount in
								// parentheses, for example a type T with amount 25.00 displays as
								// "T(25.00)".
								dingdan_paytway.setText(object.getString("payType")+"("+object.getString("orderAmount")+")");
								dingdan_paytime.setText(object.getString("payTime"));
								String paystaue = "";
								// The status arrives as a string and is parsed to an int. Codes
								// outside 0 to 5 leave the status text empty and its color
								// unchanged. Codes 3 to 5 hide the upload and progress sections.
								switch (Integer.parseInt(object.getString("status"))) {
								case 0:
									paystaue = "已关闭";
									voliation_statue.setTextColor(Color.parseColor("#777777"));
									title_tv.setText("订单详情");
									break;
								case 1:
									paystaue = "已支付";
									title_tv.setText("订单详情");
									voliation_statue.setTextColor(Color.parseColor("#5da8e9"));
									break;
								case 2:
									title_tv.setText("订单详情");
									paystaue = "待上传证件";
									voliation_statue.setTextColor(Color.parseColor("#72c048"));
									break;
								case 3:
									paystaue = "支付完成正在处理订单";
									title_tv.setText("订单详情");
									voliation_statue.setTextColor(Color.parseColor("#72c048"));
									findViewById(R.id.upload_cards).setVisibility(View.GONE);
									findViewById(R.id.stepprogress).setVisibility(View.GONE);
									break;
								case 4:
									title_tv.setText("订单详情");
									paystaue = "已完成";
									voliation_statue.setTextColor(Color.parseColor("#fabda0"));
									findViewById(R.id.upload_cards).setVisibility(View.GONE);
									findViewById(R.id.stepprogress).setVisibility(View.GONE);
									break;
								case 5:
									title_tv.setText("订单详情");
									paystaue = "订单处理未成功";
									voliation_statue.setTextColor(Color.parseColor("#f40d2d"));
									findViewById(R.id.upload_cards).setVisibility(View.GONE);
									findViewById(R.id.stepprogress).setVisibility(View.GONE);
									break;
								}
								voliation_statue.setText(paystaue);
								// 获取订单下的违章信息
								RequestParams findlistparams = new RequestParams();
								// The order's orderDetail value is sent unchanged as idArray. This
								// is why the list request can only start after the detail request
								// succeeds.
								findlistparams.addQueryStringParameter("idArray", object.getString("orderDetail"));
								findlistparams.addQueryStringParameter("AppKey", Config.key.getAppKey());
								httpUtils.send(HttpMethod.POST, Config.appUrl + "wz/findByIds", findlistparams, new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException arg0, String arg1) {
												UtilDialog.CloseLoadWaiting();
												Toast.makeText(getBaseContext(), "服务器连接失败...", 3).show();
											}

											@Override
											public void onSuccess(ResponseInfo<String> arg0) {
												try {
													JSONObject jsonObject = new JSONObject(arg0.result);
													if (1 == jsonObject.getInt("resultCode")) {
														JSONObject object = jsonObject.getJSONObject("violationByIds");
														// carhmhp is assigned only here. Until this response
														// arrives, a click on upload_submit passes a null
														// carno extra.
														carhmhp = object.getString("hphm");
														// The summary joins the count and the plate, for
														// example orderssum "2" with plate P gives
														// "订单中包含2条违章信息(P)".
														tv_voliation_info.setText("订单中包含"+object.getString("orderssum")+"条违章信息("+object.getString("hphm")+")");
														JSONArray array = object.getJSONArray("violationOrders");
														for (int i = 0; i < array.length(); i++) {
															JSONObject object2 = array.getJSONObject(i);
															RecodeBean recodeBean = new RecodeBean();
															recodeBean.setAct(object2.getString("detail"));
															String area=object2.getString("adress");
															// Strips full-width and ASCII brackets, spaces,
															// parentheses, underscores and hyphens from the
															// address. Each closing mark is removed only when
															// its opening mark is present, so a lone "]"
															// survives. Example: "【Road-1】 (N)" becomes "Road-1
															// (N)", then "Road-1(N)", then "Road-1N", then
															// "Road1N".
															if(area.contains("【")){
																		area=area.replace("【", "").replace("】", "");
															};
															if(area.contains("[")){
															    	area=area.replace("[", "").replace("]", "");
															};
															if(area.contains(" ")){
															    	area=area.replace(" ","");
															};
															if(area.contains("(")){
															    	area=area.replace("(", "").replace(")", "");
															};
															if(area.contains("_")){
															    	area=area.replace("_","");
															};
															if(area.contains("-")){
															    	area=area.replace("-","");
															};
															recodeBean.setArea(area);
															recodeBean.setDate(object2.getString("time"));
															// Points are always shown as a fixed "0分"; the
															// response is not read for them.
															recodeBean.setFen("0分");
															// The currency suffix is appended to the raw value,
															// so "200" displays as "200元".
															recodeBean.setMoney(object2.getString("money")+"元");
															recodsList.add(recodeBean);
														}
														// A new adapter is created after all rows are added,
														// each time this callback succeeds.
														VoliationAdpter adpter = new VoliationAdpter(recodsList);
														viloationListView.setAdapter(adpter);

													} else {
														Toast.makeText(getBaseContext(), jsonObject.getString("result"), 3).show();
													}
													// Runs on both the success and the non-1 result
													// branches, so the dialog closes either way unless
													// JSON parsing throws first.
													UtilDialog.CloseLoadWaiting();
												} catch (JSONException e) {
													e.printStackTrace();
													UtilDialog.CloseLoadWaiting();
												}
											}
										});
							} else {
								UtilDialog.CloseLoadWaiting();
								Toast.makeText(getBaseContext(), jsonObject.getString("result"), 3).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UtilDialog.CloseLoadWaiting();
						}
					}
				});

	}
/**
 * orderno comes from the launching Intent in onCreate. carhmhp comes from the violation-list
 * response. Both are forwarded to the next screen.
 */
String orderno,carhmhp;
	/**
	 * Must run before the requests are sent, because their callbacks write to these views. It
	 * hides the right title icon and wires both click targets to this activity.
	 */
	private void initView() {
		title_tv = (TextView) findViewById(R.id.tv_title);
		title_back = (ImageView) findViewById(R.id.left_btn);
		title_right = (ImageView) findViewById(R.id.right_btn);
		dingdan_number=(TextView)findViewById(R.id.dingdan_number);
		dingdan_submittime=(TextView)findViewById(R.id.dingdan_submittime);
		dingdan_paytime=(TextView)findViewById(R.id.dingdan_paytime);
		dingdan_paytway=(TextView)findViewById(R.id.dingdan_paytway);
		voliation_money=(TextView)findViewById(R.id.voliation_money);
		voliation_compue=(TextView)findViewById(R.id.voliation_compue);
		tv_voliation_info=(TextView)findViewById(R.id.tv_voliation_info);
		voliation_servicemoney=(TextView)findViewById(R.id.voliation_servicemoney);
		voliation_summoney=(TextView)findViewById(R.id.voliation_summoney);
		upload_submit=(TextView)findViewById(R.id.upload_submit);
		voliation_statue=(TextView)findViewById(R.id.voliation_statue);
		viloationListView = (ListView) findViewById(R.id.viloatinlist);
		title_right.setVisibility(View.GONE);
		title_back.setOnClickListener(this);
		upload_submit.setOnClickListener(this);
		title_tv.setText("订单详情");
	}

	@Override
	public void onClick(View v) {
		// upload_submit opens ViolationStep5Activity with the order and plate, then finishes this
		// screen, so Back from step 5 does not return here.
		switch (v.getId()) {
		case R.id.left_btn:
			ViolationStep4Activity.this.finish();
			break;
		case R.id.upload_submit:
			Intent intent =new Intent(ViolationStep4Activity.this,ViolationStep5Activity.class);
			intent.putExtra("orderno", orderno);
			intent.putExtra("carno", carhmhp);
			startActivity(intent);
		    finish();
			break;
		}
	}

	/**
	 * Caches the row's TextViews in the row view's tag, so recycled rows skip repeated
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		private TextView tv_fen;
		private TextView tv_money;
		private TextView tv_date;
		private TextView tv_act;
		private TextView tv_address;
	}

	/**
	 * Reads directly from the list reference it was given. Row ids are just positions.
	 */
	class VoliationAdpter extends BaseAdapter {
		private List<RecodeBean> beans;

		public VoliationAdpter(List<RecodeBean> beans) {
			super();
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return beans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parents) {
			ViewHolder holder;
			// A row view is inflated and its holder built only when the ListView offers no
			// recycled view; otherwise the holder is taken from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.voliation_item,
						null);
				holder.tv_fen = (TextView) view.findViewById(R.id.tv_fen);
				holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_act = (TextView) view.findViewById(R.id.tv_act);
				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// All five fields are rewritten on every call, so a recycled row never keeps text from
			// the position it showed before.
			holder.tv_fen.setText(beans.get(postion).getFen());
			holder.tv_money.setText(beans.get(postion).getMoney());
			holder.tv_date.setText(beans.get(postion).getDate());
			holder.tv_act.setText(beans.get(postion).getAct());
			holder.tv_address.setText(beans.get(postion).getArea());

			return view;
		}

	}

}
