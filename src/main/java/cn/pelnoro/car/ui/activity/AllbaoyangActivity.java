/*
 * Lists the user's maintenance appointments in a pull-to-refresh list, eight per request. The
 * first page and each refresh are fetched on background threads and posted to handler, which
 * rebuilds the adapter. Load-more results go to handle, which appends them to list1, the list the
 * adapter also holds. The field in tracks the start index of the last requested page: refresh
 * resets it to 0, load-more adds 8, and a failed load-more takes the 8 back. A long press cancels
 * an appointment on the server, and a tap opens its details.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.Allbaoyang;
import cn.pelnoro.car.network.INetWork;
import cn.pelnoro.car.network.NetWork;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 所有保养预约的页面
 * 
 */
public class AllbaoyangActivity extends Activity implements XListView.IXListViewListener {
	XListView shux;
	AllbaoyangAdapt alladapt;
	ListView lv;
	ImageView imageall;
	TextView tv;
	private Button bt;
	/**
	 * list keeps the last fetched first page. list1 is the list on screen, and the adapter reads
	 * the same object.
	 */
	List<Allbaoyang.AppointSummary> list;// 所有预约
	List<Allbaoyang.AppointSummary> list1;
	// 加载更多时从JSon转化成的list
	int in = 0;
	private ProgressBar pg;
	private View moreView;
	View header;
	int firstVisibleItem;
	int lastVisibleItem;
	int totalItemCount;
	int headerHeight;
	Gson gson = new Gson();
	/**
	 * This handler runs on the main thread for first-page loads and refreshes. It rebuilds the
	 * adapter each time, and a null or empty result drops the rows shown and shows the no-data image.
	 */
	Handler handler = new Handler() {// 第一页加载Handler
		@Override
		public void handleMessage(Message msg) {
			// This can be null when the parsed response has no appointSummary.
			list1 = (List<Allbaoyang.AppointSummary>) msg.obj;
			if (list1 == null || list1.size() == 0) {// 如果没有要显示
				findViewById(R.id.iv_nodata).setVisibility(View.VISIBLE);
				if (alladapt != null) {// 之前显示的预约已不在
					alladapt = null;
					shux.setAdapter(null);
				}
				onStopLoad();
			} else {// 如果有数据要显示
				findViewById(R.id.iv_nodata).setVisibility(View.GONE);
				alladapt = new AllbaoyangAdapt(AllbaoyangActivity.this, list1);
				shux.setAdapter(alladapt);
				// Stamps the pull header with the time of this load.
				shux.setRefreshTime(DateFormat.format("yyyy-MM-dd hh:mm:ss",
						new Date()).toString());
				onStopLoad();
			}

		}
	};
	/**
	 * what 1 means the server answered resultCode "0", so there is nothing more to load. what 2
	 * carries a page of rows to append. what 3 means a refresh or load-more failed.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Allbaoyang obj = (Allbaoyang) msg.obj;
			// Each branch calls onStopLoad so that the refresh or load-more spinner ends.
			if (msg.what == 1) {// 加载更多完毕
				Toast.makeText(AllbaoyangActivity.this, "已全部加载完", Toast.LENGTH_LONG).show();
				onStopLoad();
			} else if (msg.what == 2) {// 数据加载成功
				// With no first page shown, the rows are shown as the first page.
				if (alladapt == null) {
					// Reroutes to handler, which builds the adapter. The return keeps list1, which
					// may be null, from being appended to.
					handler.obtainMessage(0, obj.getAppointSummary()).sendToTarget();
					return;
				}
				// The rows are appended here on the main thread, to the list the adapter holds.
				list1.addAll(obj.getAppointSummary());// 增添的数据
				alladapt.notifyDataSetChanged();
				onStopLoad();
			} else if (msg.what == 3) {
				Toast.makeText(AllbaoyangActivity.this, "服务器出错", Toast.LENGTH_LONG).show();
				onStopLoad();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allbaoyang);
		list = new ArrayList<Allbaoyang.AppointSummary>();
		imageall = (ImageView) findViewById(R.id.imageAll);
		shux = (XListView) findViewById(R.id.shuax);
		// Turns on the footer that triggers onLoadMore.
		shux.setXListViewListener(this);
		shux.setPullLoadEnable(true);
		Myapplication.getInstance().addActivity(this);
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		imageall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shux.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				// The dialog is shown first, and then its window content is replaced by a single
				// cancel label.
				final AlertDialog dlg = new AlertDialog.Builder(
						AllbaoyangActivity.this).create();
				dlg.show();
				TextView view = new TextView(AllbaoyangActivity.this);
				view.setBackgroundResource(R.drawable.quxiao_btn);
				view.setText("取消预约");
				view.setTextSize(20);
				view.setTextColor(Color.BLACK);
				view.setGravity(Gravity.CENTER);
				dlg.getWindow().setContentView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 请求服务器取消预约
						String md5key = Config.key.getAppKey(new String[]{list1.get(position - 1).getAppointId()});
						String urlputinfo = Config.appUrl
								+ "appointment/deleteAppointment?"
								+ "appointId="+list1.get(position - 1).getAppointId()+"&AppKey="+md5key;
						String requestStatus = "GET";
						// Only resultCode 1 removes the row and updates the no-data image. Other
						// codes and unparsable replies leave the list unchanged.
						new NetWork(AllbaoyangActivity.this, handler,
								new INetWork() {
									@Override
									public void getResult(int state,
											String info) {
										try {
											JSONObject obj = new JSONObject(
													info);
											int isok = obj.getInt("resultCode");
											if (isok == 1) {
												list1.remove(position - 1);
												alladapt.notifyDataSetChanged();
												if (list1.size() == 0) {
													findViewById(
															R.id.iv_nodata)
															.setVisibility(
																	View.VISIBLE);
												} else {
													findViewById(
															R.id.iv_nodata)
															.setVisibility(
																	View.GONE);
												}

											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).startConnection(null, urlputinfo,
								requestStatus);

						// The dialog closes as soon as the request starts, without waiting for the
						// reply.
						dlg.dismiss();
					}
				});
				return true;

			}
		});

		shux.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AllbaoyangActivity.this,
						YueyueminActivity.class);
				intent.putExtra("id", list1.get(position - 1).getAppointId());
				// 跳转传送预约信息
				AllbaoyangActivity.this.startActivity(intent);
			}
		});
		// The first page is requested with no startIndex. If it fails, the error is only printed
		// and no message is posted.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userNo", Config.phoneBianhao);
					params.put("pageSize", "8");
					// AppKey is computed from the user number alone.
					params.put("AppKey", Config.key.getAppKey(new String[]{ Config.phoneBianhao }));
					String data = NetUtils.readNetInfoWithJson(Config.allbaoy,
							params);
					Allbaoyang json = gson.fromJson(data, Allbaoyang.class);
					list = json.getAppointSummary();
					Message mesg = new Message();
					mesg.obj = list;
					handler.sendMessage(mesg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@Override
	public void onRefresh() {// 下拉刷新
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Delays the request by two seconds before it is sent.
					Thread.sleep(2000);
					// Resetting to 0 makes the next load-more ask from index 8.
					in=0;
					Map<String, String> params = new HashMap<String, String>();
					params.put("userNo", Config.phoneBianhao);
					params.put("AppKey", Config.key.getAppKey(new String[]{ Config.phoneBianhao }));
					params.put("pageSize", "8");
					String data = NetUtils.readNetInfoWithJson(Config.allbaoy,
							params);
					Allbaoyang json = gson.fromJson(data, Allbaoyang.class);
					list = json.getAppointSummary();
					Message mesg = new Message();
					mesg.obj = list;
					handler.sendMessage(mesg);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure shows the server-error toast through handle and ends the spinner.
					handle.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {// 加载更多
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Map<String, String> params = new HashMap<String, String>();
					in += 8;
					String num = new StringBuilder(String.valueOf(in))
							.toString();
					params.put("userNo", Config.phoneBianhao);
					params.put("pageSize", "8");
					params.put("startIndex", num);
					params.put("AppKey", Config.key.getAppKey(new String[]{ Config.phoneBianhao }));
					String data = NetUtils.readNetInfoWithJson(Config.allbaoy,
							params);
					Allbaoyang json = gson.fromJson(data, Allbaoyang.class);
					// Code "0" means nothing more to load, and "1" carries rows. Any other code
					// posts no message, so the spinner keeps running.
					if (json.getResultCode().equals("0")) {
						Message mesg = new Message();
						mesg.what = 1;
						mesg.obj = json;
						handle.sendMessage(mesg);
					} else if (json.getResultCode().equals("1")) {
						// 根据不同结果,创建消息对象
						Message mesg = new Message();
						mesg.what = 2;
						mesg.obj = json;
						handle.sendMessage(mesg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The next load-more asks for the same rows again.
					in -= 8;
					handle.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Stops both animations, whichever one is running.
	 */
	private void onStopLoad() {
		shux.stopRefresh();
		shux.stopLoadMore();

	}
}
