/*
 * Shows one traffic-violation payment order and lets the user pay for it or close it. onCreate
 * takes the order number from the launching intent and sends three POST requests: the balance
 * through getWalletRemain, a second balance call, and the order detail. The detail's success
 * callback chains a request for the order's violation records, and VoliationAdpter shows them in
 * the list. initView binds the views before the detail request is sent, because its callbacks
 * write into them. The pay and close buttons go through onClick to dialogs that reuse the order
 * number and wallet_remain, while the static Config flags couponflag and wxpayflag are shared with
 * other screens.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ConfirmDialog;
import cn.pelnoro.car.utils.PayWayDialog;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.showContent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationStep2Activity extends Activity implements View.OnClickListener {
	/**
	 * Bound by initView; the order-detail callback writes the amounts, order number, creation time
	 * and status into these.
	 */
	private TextView voliation_servicemoney, voliation_money, dingdan_submit,voliation_summoney1,
			dingdan_createtime, dingdan_number, voliation_coumpmoney,
			voliation_statue, voliation_summoney, closedingdan_submit;
	private TextView title_tv,tv_voliation_info;
	private ImageView title_back, title_right;
	/**
	 * Violation rows of the order; the list response appends to it and the adapter keeps this same
	 * list object.
	 */
	private List<RecodeBean> recodsList = new ArrayList<RecodeBean>();
	private ListView viloationListView;
	/**
	 * Holds the five row views of one list item and is stored as the row's tag, so a recycled row
	 * skips findViewById.
	 */
	public static class ViewHolder {
		private TextView tv_fen;
		private TextView tv_money;
		private TextView tv_date;
		private TextView tv_act;
		private TextView tv_address;
	}
	 /**
	  * Bottom pay bar: hidden for type 11, shown for any other type, and left as the layout sets
	  * it when the intent has no type extra.
	  */
	 View pay_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_step2_activity);
		// Same result as setting couponflag to 0 unconditionally; the flag is cleared on every
		// entry.
		if(Config.couponflag==1){
			Config.couponflag=0;
		}
		// The flag starts at 0 on each entry, so onResume finishes this screen only if something
		// sets it to 1 while the screen is open.
		Config.wxpayflag=0;
		Myapplication.getInstance().addActivity(this);
		// This waiting dialog is closed once the violation list response has been parsed, or when
		// a request for the order or its list fails.
		UtilDialog.ShowLoadWaiting(this, "违章数据获取中，请稍后...");
		// Read before any request or button uses it; it also keys the close, pay and next-page
		// calls.
		orderbianhao = getIntent().getStringExtra("orderbianhao");
		getWalletRemain();
		// getWalletRemain only stores a number, so it can be sent before the views exist; the
		// detail request below must come after initView because its callbacks set text on them.
		initView();
		
		TextView tv_ftname=(TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderbianhao);
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[] { orderbianhao }));
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.appUrl
				+ "orders/orderAgentDetail", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilDialog.CloseLoadWaiting();
						Toast.makeText(getBaseContext(), "服务器连接失败...",
								3).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int resultCode = jsonObject.getInt("resultCode");
							if (1 == resultCode) {
								JSONObject orderdelitObject = jsonObject
										.getJSONObject("orderAgentDetail");
								// 获取违章代缴数据
								voliation_summoney.setText(orderdelitObject
										.getString("orderAmount"));
								voliation_summoney1.setText(orderdelitObject
										.getString("orderAmount"));
								// The same orderAmount read as a number; a non-numeric value
								// throws JSONException, the catch closes the dialog and the
								// violation list is never requested.
								ordermoney=orderdelitObject.getDouble("orderAmount");
								voliation_money.setText(orderdelitObject
										.getString("goodsAmount"));

								// Coupon info is optional; without the key the field keeps its
								// layout text.
								if(orderdelitObject.has("couponsUsedinfo")){
									voliation_coumpmoney.setText(orderdelitObject.getString("couponsUsedinfo"));

								}

								voliation_servicemoney.setText(orderdelitObject
										.getString("fees"));
								dingdan_number.setText(orderdelitObject
										.getString("orderNo"));
								dingdan_createtime.setText(orderdelitObject
										.getString("createTime"));
								
								// Type 11 turns the screen into a closed-order view with no pay
								// bar or progress. Any other type, or no type extra, takes the
								// status from the server: 1 means waiting for payment and any
								// other value means paid, so status 2 shows 已支付.
								if(getIntent().hasExtra("type")){
									int type=getIntent().getIntExtra("type", 0);
									switch (type) {
									case 11:
										pay_bottom.setVisibility(View.GONE);
										findViewById(R.id.stepprogress).setVisibility(View.GONE);
										voliation_statue.setText("订单关闭");
										title_tv.setText("订单详情");;
										
										voliation_statue.setTextColor(Color.parseColor("#777777"));
										break;

									default:
										pay_bottom.setVisibility(View.VISIBLE);
										findViewById(R.id.stepprogress).setVisibility(View.VISIBLE);
										voliation_statue.setText(orderdelitObject
												.getInt("status") == 1 ? "待支付" : "已支付");
										break;
									}
								}else{
									voliation_statue.setText(orderdelitObject
											.getInt("status") == 1 ? "待支付" : "已支付");

								}

								// Sent only after the detail succeeded, since idArray is the
								// detail's orderDetail string; its AppKey is computed over an
								// empty array.
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("idArray",
										orderdelitObject.getString("orderDetail"));

								params.addQueryStringParameter("AppKey",
										Config.key.getAppKey(new String[] { }));
								httpUtils.send(HttpRequest.HttpMethod.POST,
										Config.appUrl + "wz/findByIds", params,
										new RequestCallBack<String>() {

											@Override
											public void onFailure(
													HttpException arg0, String arg1) {
												UtilDialog.CloseLoadWaiting();
												Toast.makeText(
														getBaseContext(),
														"服务器连接失败...",
														3).show();
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												try {
													JSONObject jsonObject = new JSONObject(
															arg0.result);
													int resultCode = jsonObject
															.getInt("resultCode");
													if (1 == resultCode) {
														JSONObject violationByIdsObject = jsonObject
																.getJSONObject("violationByIds");
														// 获取违章数据
														tv_voliation_info.setText("订单中包含" + violationByIdsObject.getString("orderssum") + "条违章信息("+violationByIdsObject.getString("hphm")+")");
														JSONArray violationArray = violationByIdsObject
																.getJSONArray("violationOrders");

														// Each element becomes one row. Money gets a 元
														// suffix, so "200" becomes "200元", and points are
														// always shown as 0分.
														for (int i = 0; i < violationArray
																.length(); i++) {
															JSONObject object = violationArray
																	.getJSONObject(i);
															RecodeBean bean = new RecodeBean();
															bean.setAct(object.getString("detail"));
															String area=object
																	.getString("adress");
															// strip brackets, spaces and separators from the address
															if(area.contains("【")){
																area=area.replace("【", "").replace("】", "");
															}
															// Each pair is removed only when its opening mark is
															// present, so "路口]" keeps its closing bracket.
															// Traced through all the steps, "【京】 A-1(东)" becomes
															// "京A1东".
															if(area.contains("[")){
																area=area.replace("[", "").replace("]", "");
															}
															if(area.contains(" ")){
																area=area.replace(" ", "");
															}
															if(area.contains("(")){
																area=area.replace("(", "").replace(")", "");
															}
															if(area.contains("_")){
																area=area.replace("_", "");
															}
															if(area.contains("-")){
																area=area.replace("-", "");
															}
															
															bean.setArea(area);
															bean.setDate(object
																	.getString("time"));
															bean.setFen("0分");
															bean.setMoney(object
																	.getString("money")
																	+ "元");
															recodsList
																	.add(bean);
														}
														// The adapter is set after the loop, so all rows
														// appear together.
														VoliationAdpter adpter = new VoliationAdpter(
																recodsList);
														viloationListView
																.setAdapter(adpter);
													} else {
														Toast.makeText(
																getBaseContext(),
																jsonObject.getString("result"),
																3)
																.show();
													}
													// Closes the waiting dialog after both a success
													// code and an error code.
													UtilDialog
															.CloseLoadWaiting();
												} catch (JSONException e) {
													e.printStackTrace();
													UtilDialog.CloseLoadWaiting();
												}
											}

										});

							} else {
								UtilDialog.CloseLoadWaiting();
								Toast.makeText(getBaseContext(),
										jsonObject.getString("result"),
										3).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UtilDialog.CloseLoadWaiting();
						}

					}

				});
		
		
		// A separate balance request whose result goes to leftmoney; the pay dialog reads
		// wallet_remain, which getWalletRemain fills.
		RequestParams params2 = new RequestParams();
		params2.addQueryStringParameter("userNo", Config.phoneBianhao);
		params2.addQueryStringParameter(
				"AppKey",
				Config.key.getAppKey(new String[] {
						Config.phoneBianhao
				}));
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.appUrl
				+ "myWallet/balance", params2,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								getBaseContext(),
								"服务器连接失败...", 3)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
								System.out.println(arg0.result);
							JSONObject jsonObject = new JSONObject(
									arg0.result);
							int resultCode = jsonObject.getInt("resultCode");
							if (1 == resultCode) {
								// result is read as a number; a non-numeric value throws, and
								// leftmoney stays 0.0.
								leftmoney=jsonObject.getDouble("result");
							
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, when the flag has just been cleared, so it only takes
		// effect on a later return to this screen.
		if(Config.wxpayflag==1){
			finish();
		}
	}
	/**
	 * Created with the instance, before onCreate, so every request method can use it; one instance
	 * serves all the calls.
	 */
	HttpUtils httpUtils = new HttpUtils();

	/**
	 * Must run after setContentView because it looks up views in that layout; it also hides the
	 * right title button and sends clicks on the three buttons to onClick.
	 */
	private void initView() {
		title_tv = (TextView) findViewById(R.id.tv_title);
		title_back = (ImageView) findViewById(R.id.left_btn);
		title_right = (ImageView) findViewById(R.id.right_btn);
		dingdan_number = (TextView) findViewById(R.id.dingdan_number);
		dingdan_createtime = (TextView) findViewById(R.id.dingdan_createtime);
		voliation_money = (TextView) findViewById(R.id.voliation_money);
		tv_voliation_info= (TextView) findViewById(R.id.tv_voliation_info);
		voliation_servicemoney = (TextView) findViewById(R.id.voliation_servicemoney);
		voliation_summoney = (TextView) findViewById(R.id.voliation_summoney);
		voliation_summoney1 = (TextView) findViewById(R.id.voliation_summoney1);
		dingdan_submit = (TextView) findViewById(R.id.dingdan_submit);
		viloationListView = (ListView) findViewById(R.id.viloatinlist);
		voliation_coumpmoney = (TextView) findViewById(R.id.voliation_coumpmoney);
		voliation_statue = (TextView) findViewById(R.id.voliation_statue);
		closedingdan_submit=(TextView) findViewById(R.id.closedingdan_submit);
		pay_bottom= findViewById(R.id.pay_bottom);
		title_right.setVisibility(View.GONE);

		title_back.setOnClickListener(this);
		dingdan_submit.setOnClickListener(this);
		closedingdan_submit.setOnClickListener(this);
		title_tv.setText("在线支付");
	}

	/**
	 * Asks for confirmation first. Only the positive button sends orders/orderClose with orderType
	 * 1, and its AppKey is computed over the order number and "1" in that order.
	 */
	public void showAlertDialog(View v) {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setMessage("是否要关闭订单");

		builder.setTitle("");
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UtilDialog.ShowLoadWaiting(ViolationStep2Activity.this, "订单关闭中，请稍等...");
				
				
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("orderNo", orderbianhao);
				params.addQueryStringParameter("orderType", "1");
				params.addQueryStringParameter("AppKey",
						Config.key.getAppKey(new String[] { orderbianhao,"1" }));
				httpUtils.send(HttpRequest.HttpMethod.POST, Config.appUrl
						+ "orders/orderClose", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								UtilDialog.CloseLoadWaiting();
								Toast.makeText(getBaseContext(), "服务器连接失败...",
										3).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									JSONObject jsonObject = new JSONObject(arg0.result);
									// The waiting dialog is closed whatever the answer; only
									// resultCode 1 closes the screen, any other code shows the
									// server's message and keeps the order open.
									UtilDialog.CloseLoadWaiting();
									if (1 == jsonObject.getInt("resultCode")) {
									finish();
									} else {
										Toast.makeText(getBaseContext(),
												jsonObject.getString("result"), 3).show();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									UtilDialog.CloseLoadWaiting();
								}

							}

						});
			}
		});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	/**
	 * Set from orderAmount and the myWallet/balance result in the onCreate callbacks; both stay
	 * 0.0 until those succeed.
	 */
	double ordermoney=0.0;
	double leftmoney=0.0;
 	public void showAlertPayssDialog(View v) {
 		String tiaozhuanxiangqingti = "违章代缴"
				+ voliation_summoney.getText().toString() + "元";
 		String body="违章代缴";
	 
		// The amount is parsed from the shown total, so that text must be numeric or
		// Double.valueOf throws. wallet_remain is 0 until getWalletRemain succeeds. With a total
		// of 12.5 the title is 违章代缴12.5元.
		PayWayDialog.Builder builder = new PayWayDialog.Builder(this,wallet_remain,Double.valueOf(voliation_summoney.getText().toString()),tiaozhuanxiangqingti,body,1,orderbianhao);
		

		builder.create().show();
	}
 	
 	int paysort=0;
 	/**
 	 * Balance offered to the pay dialog; only getWalletRemain writes it.
 	 */
 	double wallet_remain=0;
 	
	/**
	 * Fetches the balance from Config.getWalletRemainUrl for the user number. A failure only shows
	 * a toast and leaves wallet_remain unchanged.
	 */
	private void getWalletRemain() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[]{Config.phoneBianhao}));
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getWalletRemainUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showContent.showToast(getApplicationContext(), "服务器出错");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
						Gson gson = new Gson();
						NetString netString = gson.fromJson(arg0.result,NetString.class);
						// resultCode is compared as the string "1"; on success, result must be a
						// numeric string or Double.valueOf throws.
						// A body that is not such JSON, or is empty, is treated like a failed
						// request.
						if (netString.getResultCode().equals("1")) {
							wallet_remain = Double.valueOf(netString.getResult());
						} else {
							showContent.showToast(getApplicationContext(),netString.getResult());
						}
						} catch (RuntimeException e) {
							e.printStackTrace();
							showContent.showToast(getApplicationContext(), "服务器出错");
						}
					}
				});
	}
 	
 	/**
 	 * Passes the order number under the key orderno, not under the orderbianhao key this screen
 	 * reads.
 	 */
 	void toNextPage(){
 		Intent intent = new Intent(this,ViolationStep4Activity.class);
 		intent.putExtra("orderno", orderbianhao);
 		startActivity(intent);
 	}
 	
	/**
	 * Holds the list it is given, not a copy, and reads each row from it by position.
	 */
	class VoliationAdpter extends BaseAdapter {
		private List<RecodeBean> beans;

		public VoliationAdpter(List<RecodeBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// The position is used as the id, since rows carry no id of their own.
			return arg0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parents) {
			ViewHolder viewHolder = null;
			// Inflates a row and builds its holder only when no view is passed in; a recycled row
			// brings its holder back as its tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.voliation_item, null);
				viewHolder.tv_fen = (TextView) view.findViewById(R.id.tv_fen);
				viewHolder.tv_money = (TextView) view
						.findViewById(R.id.tv_money);
				viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				viewHolder.tv_act = (TextView) view.findViewById(R.id.tv_act);
				viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();

			}
			viewHolder.tv_fen.setText(beans.get(postion).getFen());
			viewHolder.tv_money.setText(beans.get(postion).getMoney());
			viewHolder.tv_date.setText(beans.get(postion).getDate());
			viewHolder.tv_act.setText(beans.get(postion).getAct());
			viewHolder.tv_address.setText(beans.get(postion).getArea());
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen, close opens the confirmation dialog, and submit opens the pay
		// dialog.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.closedingdan_submit:
			showAlertDialog(v);	
			break;
		case R.id.dingdan_submit:
			showAlertPayssDialog(v);
			break;

		default:
			break;
		}
	}
	/**
	 * Order number from the intent extra orderbianhao; it is null if the launching intent lacks
	 * that extra.
	 */
	String orderbianhao;

}
