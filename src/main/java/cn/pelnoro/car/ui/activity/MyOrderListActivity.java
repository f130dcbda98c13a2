/*
 * Shows the orders of the user numbered by Config.phoneBianhao as a paged pull-to-refresh list,
 * backed by one shared list of OrderBean rows. Every load goes through getOrderListData, which
 * posts startIndex and pageSize to the orders service. Its callback resets or extends listBeans,
 * rebuilds the adapter, and switches load-more and the empty-state image. onCreate, later resumes,
 * onRefresh and a RefreshTomain event all ask for the first page, which replaces the rows, while
 * onLoadMore asks for the page after ordercurrentpage. OrderAdpter picks a row layout by the type
 * field and routes taps by status.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationStep2Activity;
import cn.pelnoro.car.carvlolate.ViolationStep4Activity;
import cn.pelnoro.car.carvlolate.ViolationStep5Activity;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.oilcard.OrderDetailActivity_;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.xlist.XListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends Activity implements
		XListView.IXListViewListener {
	// 图片背景
	ImageView iv_nodata;
	// 订单数据表
	XListView orderxlist;
	// 订单列表
	List<OrderBean> listBeans = new ArrayList<OrderBean>();
	// 适配器
	OrderAdpter orderAdpter;
	// 请求对象
	HttpUtils utils = new HttpUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		// Registration lets onEventMainThread receive RefreshTomain posts on the main thread;
		// onDestroy must unregister it, or the bus keeps a reference to the finished activity.
		EventBus.getDefault().register(this);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		orderxlist = (XListView) findViewById(R.id.orderlist);
		// 显示加载对话框
		UtilDialog.ShowLoadWaiting(this, "正在加载订单列表...");
		orderxlist.setXListViewListener(MyOrderListActivity.this);
		orderxlist.setPullLoadEnable(true);
		// 获取默认订单
		getOrderListData(1, 10);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate is skipped, since the adapter exists only after a page
		// has been shown. Later resumes, such as coming back from a detail or step screen, reload
		// page one.
		if(orderAdpter != null){
			onRefresh();
		}
	}

	// 接收信息
	public void onEventMainThread(RefreshTomain frTomain) {
		// Any RefreshTomain posted on the bus reloads the first page; the event's contents are not
		// read.
		onRefresh();
	}

	// 控件停止刷新资源
	private void onStopLoad() {
		// onRefresh and onLoadMore call this right after sending the request, so the header and
		// footer spinners stop at once and the wait dialog shows progress until the callback
		// closes it.
		orderxlist.stopRefresh();
		orderxlist.stopLoadMore();
	}

	/***** 当前页码 *****/
	private int ordercurrentpage = 0;

	@Override
	public void onRefresh() {
		UtilDialog.ShowLoadWaiting(this, "正在加载订单列表...");
		// Asks for the first page again; its answer resets paging and replaces the rows, so a refresh
		// never appends to old rows and a failed one keeps them.
		getOrderListData(1, 10);
		onStopLoad();
	}

	@Override
	public void onLoadMore() {
		UtilDialog.ShowLoadWaiting(this, "正在加载订单列表...");
		// startIndex is 1-based with pages of 10. The first load-more asks from 11, the second
		// from 21; the page counter moves only when a page arrives.
		getOrderListData((ordercurrentpage + 1) * 10 + 1, 10);
		onStopLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 获取订单数据
	void getOrderListData(final int startindex, final int pagesize) {
		// 清除缓存
		HttpUtils.sHttpCache.clear();
		// 请求参数
		RequestParams params = new RequestParams();
		// The user number picks whose orders are listed and is the only value passed to
		// Config.key.getAppKey below.
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		// startIndex is the 1-based index of the first order wanted, not a page number; every
		// caller here passes a pageSize of 10.
		params.addQueryStringParameter("startIndex", "" + startindex);
		params.addQueryStringParameter("pageSize", "" + pagesize);
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[] { Config.phoneBianhao }));
		// xUtils runs the request off the main thread and calls back on it, so the callbacks below
		// may change views and listBeans directly; each of them closes the wait dialog the caller
		// opened.
		utils.send(HttpRequest.HttpMethod.POST, Config.appUrl + "orders/orderListV", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure leaves listBeans, the adapter and the page counter as
						// they were.
						Toast.makeText(MyOrderListActivity.this.getBaseContext(), "服务器链接失败", 3)
								.show();
						// 提示框消失
						UtilDialog.CloseLoadWaiting();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// Any other resultCode shows the server's result text and changes
							// nothing.
							if (1 == object.getInt("resultCode")) {
								JSONArray array = object.getJSONArray("orderList");
								// The page answered becomes the current one; the first page replaces
								// the rows held.
								ordercurrentpage = (startindex - 1) / pagesize;
								if (startindex == 1) {
									listBeans.clear();
								}
								for (int i = 0; i < array.length()
										&& array.length() > 0; i++) {
									JSONObject object2 = array.getJSONObject(i);
									OrderBean bean = new OrderBean();
									// money becomes the amount, number the car number (shown in
									// the oil-number field of oil rows), time the date, and status
									// the numeric status text.
									bean.setOrderAccount(object2.getString("money"));
									bean.setOrderCarNo(object2.getString("number"));
									bean.setOrderDate(object2.getString("time"));
									bean.setOrderStatue(object2.getString("status"));
									bean.setOrderNo(object2.getString("orderNo"));
									bean.setType(object2.getString("type"));
									// The name is stripped of brackets, spaces, parentheses,
									// underscores and hyphens, so "【超速】 (50%)" becomes "超速50%".
									String info = object2.getString("detail");
									if (info.contains("【"))
										info = info.replace("【", "").replace("】", "");
									if (info.contains("["))
										info = info.replace("[", "").replace("]", "");
									if (info.contains(" "))
										info = info.replace(" ", "");
									if (info.contains("("))
										info = info.replace("(", "").replace(")", "");
									if (info.contains("_"))
										info = info.replace("_", "");
									if (info.contains("-"))
										info = info.replace("-", "");
									bean.setOrderName(info);
									listBeans.add(bean);
								}
								// The adapter wraps listBeans itself, not a copy, so it sees every
								// later clear and add; a new one is still set on each response.
								orderAdpter = new OrderAdpter(listBeans);
								orderxlist.setAdapter(orderAdpter);
								orderAdpter.notifyDataSetChanged();
								// Load-more stays on only while the row count is a multiple of 10:
								// 20 rows keep it on, 17 turn it off. With 0 rows it stays on, but
								// the list is hidden just below.
								if (listBeans.size() % 10 != 0) {
									orderxlist.setPullLoadEnable(false);
								} else {
									orderxlist.setPullLoadEnable(true);
								}
								if (listBeans.size() == 0) {
									orderxlist.setVisibility(View.GONE);
									iv_nodata.setVisibility(View.VISIBLE);
								} else {
									orderxlist.setVisibility(View.VISIBLE);
									iv_nodata.setVisibility(View.GONE);
								}
								// 提示框消失
								UtilDialog.CloseLoadWaiting();
							} else {
								Toast.makeText(MyOrderListActivity.this.getBaseContext(),
										object.getString("result"), 3).show();
								// 提示框消失
								UtilDialog.CloseLoadWaiting();
							}
						} catch (JSONException e) {
							// 提示框消失
							UtilDialog.CloseLoadWaiting();
							// A missing field ends parsing here; rows already added stay in
							// listBeans, but the adapter and visibility are not updated.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the hint. A second press within
		// 2000 ms, for example 1.5 s later, exits the whole app through Myapplication.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			Myapplication.getInstance().exit();
		}
	}

	/***** 记录退出时间 ******/
	long exitTime = 0;

	/**
	 * Every call inflates a fresh row and ignores the recycled view, except for types other than
	 * "1" and "2", where the view passed in is returned unchanged.
	 */
	class OrderAdpter extends BaseAdapter {

		List<OrderBean> list;

		public OrderAdpter(List<OrderBean> list) {
			this.list = list;
		}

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
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			// Type "2" rows use the oilorder_item layout and open OrderDetailActivity_. Type "1"
			// rows use voliateorder_item and open the violation step screens.
			if (list.get(postion).getType().equals("2")) {
				view = getLayoutInflater().inflate(R.layout.oilorder_item, null);
				final ViewHolder holder = new ViewHolder();
				holder.tv_orderDate = (TextView) view.findViewById(R.id.tv_orderDate);
				holder.tv_oilNumber = (TextView) view
						.findViewById(R.id.tv_orderoilnumber);
				holder.tv_orderStatue = (TextView) view
						.findViewById(R.id.tv_orderstatue);
				holder.tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
				holder.tv_orderDate.setText(list.get(postion).getOrderDate());
				holder.tv_oilNumber.setText(list.get(postion).getOrderCarNo());
				holder.tv_paymoney.setText(list.get(postion).getOrderAccount());
				String paystaue = "";
				// Status must be an integer string, or Integer.parseInt throws
				// NumberFormatException out of getView. Codes outside 0 to 2 leave the label empty
				// and keep the layout's text color.
				switch (Integer.parseInt(new StringBuilder().append(
						list.get(postion).getOrderStatue()).toString())) {
				case 0:
					paystaue = "已关闭";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#777777"));
					break;
				case 1:
					paystaue = "待支付";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#5da8e9"));
					break;
				case 2:
					paystaue = "已完成";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#fabda0"));
					break;

				default:
					break;
				}
				holder.tv_orderStatue.setText(paystaue);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderListActivity.this,
								OrderDetailActivity_.class);
						// The extra key here is "orderNO", unlike the "orderbianhao" and "orderno"
						// keys passed to the violation screens.
						intent.putExtra("orderNO", list.get(postion).getOrderNo());
						startActivity(intent);
					}
				});
			} else if (list.get(postion).getType().equals("1")) {
				view = getLayoutInflater().inflate(R.layout.voliateorder_item, null);
				final ViewHolder holder = new ViewHolder();
				holder.tv_orderName = (TextView) view.findViewById(R.id.tv_orderName);
				holder.tv_orderDate = (TextView) view.findViewById(R.id.tv_orderDate);
				holder.tv_orderCarNo = (TextView) view.findViewById(R.id.tv_ordercarNo);
				holder.tv_orderStatue = (TextView) view
						.findViewById(R.id.tv_orderstatue);
				holder.tv_orderAccount = (TextView) view
						.findViewById(R.id.tv_orderAccount);
				holder.tv_orderName.setText(list.get(postion).getOrderName());
				holder.tv_orderDate.setText(list.get(postion).getOrderDate());
				holder.tv_orderCarNo.setText(list.get(postion).getOrderCarNo());
				String paystaue = "";
				// Violation rows label six codes, 0 to 5, and leave any other code blank. Code 2
				// here reads 待上传证件, while oil rows label 2 as 已完成.
				switch (Integer.parseInt(new StringBuilder().append(
						list.get(postion).getOrderStatue()).toString())) {
				case 0:
					paystaue = "已关闭";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#777777"));
					break;
				case 1:
					paystaue = "待支付";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#5da8e9"));
					break;
				case 2:
					paystaue = "待上传证件";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#72c048"));
					break;
				case 3:
					paystaue = "正在处理";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#72c048"));
					break;
				case 4:
					paystaue = "已完成";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#fabda0"));
					break;
				case 5:
					paystaue = "未成功";
					holder.tv_orderStatue
							.setTextColor(Color.parseColor("#f40d2d"));
					break;

				default:
					break;
				}
				holder.tv_orderStatue.setText(paystaue);
				holder.tv_orderAccount.setText(list.get(postion).getOrderAccount());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps route by the same status code. Codes 0 and 1 open
						// ViolationStep2Activity, with 0 adding type 11. Code 2 opens
						// ViolationStep5Activity, codes 3, 4 and 5 all open
						// ViolationStep4Activity, and other codes do nothing.
						switch (Integer.parseInt(new StringBuilder().append(
								list.get(postion).getOrderStatue()).toString())) {
						case 0: {
							Intent intent = new Intent(MyOrderListActivity.this,
									ViolationStep2Activity.class);
							intent.putExtra("orderbianhao", list.get(postion)
									.getOrderNo());
							intent.putExtra("type", 11);
							startActivity(intent);
						}
							break;
						case 1: {
							Intent intentpay = new Intent(MyOrderListActivity.this,
									ViolationStep2Activity.class);
							intentpay.putExtra("orderbianhao", list.get(postion)
									.getOrderNo());
							startActivity(intentpay);
						}
							break;
						case 2: {
							Intent intentpayover = new Intent(
									MyOrderListActivity.this,
									ViolationStep5Activity.class);
							intentpayover.putExtra("orderno", list.get(postion)
									.getOrderNo());
							startActivity(intentpayover);
						}
							break;

						case 3: {
							Intent intentorderover = new Intent(
									MyOrderListActivity.this,
									ViolationStep4Activity.class);
							intentorderover.putExtra("orderno", list.get(postion)
									.getOrderNo());
							startActivity(intentorderover);
						}
							break;

						case 4: {
							Intent payoverintent = new Intent(
									MyOrderListActivity.this,
									ViolationStep4Activity.class);
							payoverintent.putExtra("orderno", list.get(postion)
									.getOrderNo());
							startActivity(payoverintent);
						}
							break;
						case 5: {
							Intent nopayover = new Intent(MyOrderListActivity.this,
									ViolationStep4Activity.class);
							nopayover.putExtra("orderno", list.get(postion)
									.getOrderNo());
							startActivity(nopayover);
						}
							break;

						default:
							break;
						}
					}
				});
			}
			return view;
		}
	}

	/**
	 * Holds one order's server fields, all kept as strings, including the status that getView
	 * parses.
	 */
	class OrderBean {
		// 订单类型
		private String type;
		// 订单编号
		private String orderNo;
		// 违章名称
		private String orderName;
		// 订单名号
		private String orderId;
		// 订单时间
		private String orderDate;
		// 订单金额
		private String orderAccount;
		// 车牌号
		private String orderCarNo;
		// 订单状态
		private String orderStatue;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getOrderName() {
			return orderName;
		}

		public void setOrderName(String orderName) {
			this.orderName = orderName;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderDate() {
			return orderDate;
		}

		public void setOrderDate(String orderDate) {
			this.orderDate = orderDate;
		}

		public String getOrderAccount() {
			return orderAccount;
		}

		public void setOrderAccount(String orderAccount) {
			this.orderAccount = orderAccount;
		}

		public String getOrderCarNo() {
			return orderCarNo;
		}

		public void setOrderCarNo(String orderCarNo) {
			this.orderCarNo = orderCarNo;
		}

		public String getOrderStatue() {
			return orderStatue;
		}

		public void setOrderStatue(String orderStatue) {
			this.orderStatue = orderStatue;
		}
	}

	/**
	 * Groups one row's text views. Oil rows fill date, oil number, status and pay money; violation
	 * rows fill name, date, car number, status and account.
	 */
	static class ViewHolder {
		private TextView tv_orderName;
		private TextView tv_orderDate;
		private TextView tv_orderAccount;
		private TextView tv_orderCarNo;
		private TextView tv_orderStatue;
		private TextView tv_oilNumber;
		private TextView tv_paymoney;
	}
}
