/*
 * Shows the current user's push messages in a paged pull-to-refresh list and opens a screen chosen
 * by each message's type when a row is tapped. On creation it posts the user number and a derived
 * AppKey to a message-update endpoint and ignores the reply, then requests the first page of
 * seven. The inner MessageNetwork builds a GET URL from a start index and page size and gets the
 * reply in getResult. getResult fills meassageList, which the adapter reads directly. Refresh and
 * load-more share pageindex, the number of the next page, which moves on only when an appended
 * page comes back with resultCode 1.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.network.INetWork;
import cn.pelnoro.car.network.NetWork;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.xlist.XListView;
import cn.pelnoro.car.xlist.XListView.IXListViewListener;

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

public class MessageListActivity extends Activity implements
		OnClickListener, IXListViewListener {
	private MessageNetwork messageNetwork;
	private ImageView ivmenu;
	private ImageView ivrightmenu;
	private XListView mList;
	private MessageAdapter messageAdapter;
	TextView tv_title;
	HttpUtils http = new HttpUtils();
	private ArrayList<MeassageBean> meassageList = new ArrayList<MeassageBean>();
	private Handler mHandler = new Handler();
	/**
	 * One-based number of the page that load-more asks for next. It starts at 2 because the first
	 * page is loaded directly; for example, pageindex 3 asks for start index (3 - 1) * 7 + 1 = 15.
	 */
	private int pageindex = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagelist_activity);
		Myapplication.getInstance().addActivity(this);
		initView();
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageListActivity.this.finish();

			}
		});
		// Sent once per creation. Both of its callbacks are empty, so neither success nor failure
		// changes this screen.
		updateMessage();
	}

	/**
	 * 更新消息
	 */
	private void updateMessage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		// Both values are added as query-string parameters even though the request method is POST.
		params.addQueryStringParameter("AppKey",
				Config.key.getAppKey(new String[] { Config.phoneBianhao }));

		http.send(HttpMethod.POST, Config.updateMessage, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	private void initView() {
		ivmenu = (ImageView) this.findViewById(R.id.left_btn);
		ivrightmenu = (ImageView) this.findViewById(R.id.right_btn);
		mList = (XListView) findViewById(R.id.translist);
		mList.setXListViewListener(this);
		messageNetwork = new MessageNetwork(mHandler);
		// Flag 0 marks a replacing load, and start index 1 with size 7 asks for the first page.
		messageNetwork.submitServer(1, 7, 0, true);
		messageAdapter = new MessageAdapter(this, meassageList);
		mList.setAdapter(messageAdapter);
		mList.setPullLoadEnable(true);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息列表");
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long row) {
				// The click position runs one ahead of the list index, so row position 1 reads
				// meassageList item 0. The msgType of the row picks the target screen; types not
				// listed here do nothing.
				switch (meassageList.get(position - 1).getMesType()) {
				case 2:
					Intent intent = new Intent(MessageListActivity.this,
							YueyueminActivity.class);
					// The msgFlag value stored as pushMsgId is passed on as a string extra.
					intent.putExtra("id",
							meassageList.get(position - 1).getPushMsgId() + "");
					startActivity(intent);
					break;
				case 3:
					Intent carmentanceintent = new Intent(
							MessageListActivity.this,
							CarMaintenanceActivity.class);
					startActivity(carmentanceintent);
					break;
				case 4:
					Intent newsintent = new Intent(MessageListActivity.this,
							Zhu4sActivity.class);
					newsintent.putExtra("id",
							meassageList.get(position - 1).getPushMsgId() + "");
					startActivity(newsintent);
					break;
				case 5:
					Intent consultintent = new Intent(MessageListActivity.this,
							CounselAskActivity.class);
					consultintent.putExtra("questionid",
							meassageList.get(position - 1).getPushMsgId() + "");
					startActivity(consultintent);
					break;
				case 6:
					Intent xianxingintent = new Intent(MessageListActivity.this,
							HangzhouActivity.class);
					startActivity(xianxingintent);
					break;
				case 7:
					// Type 7 does not open a screen at once. It first fetches the violation detail
					// for this id.
					final String carVioId = meassageList.get(position - 1).getPushMsgId() + "";
					String violationDetailUrl = Config.appUrl
							+ "carViolation/showCarVioDetail?" + "carVioId="
							+ carVioId;
					http.send(HttpMethod.GET, violationDetailUrl,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										// The record screen opens only when the reply's resultCode
										// is 1; otherwise the tap has no visible effect.
										if (jsonObject.getInt("resultCode") == 1) {
											JSONObject carViolationInfo = jsonObject
													.getJSONObject("carViolationInfo");
											MyCarDAO carDAO = new MyCarDAO(
													getBaseContext());
											Intent viloteintent = new Intent(
													MessageListActivity.this,
													ViolationItemRecordActivity.class);
											Bundle bundle = new Bundle();
											// The car is looked up in the local database by the
											// hphm field of the reply, and carVioId is passed
											// beside it under the key myCarId.
											bundle.putSerializable("car",
													carDAO.querycurrentcar(carViolationInfo
															.getString("hphm")));
											viloteintent.putExtras(bundle);
											viloteintent.putExtra("myCarId",
													carVioId);
											startActivity(viloteintent);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {

								}
							});

					break;

				default:
					break;
				}
			}
		});

		ivmenu.setOnClickListener(this);
		ivrightmenu.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Both the left button and the title text finish the activity.
		if (v == ivmenu) {
			finish();
		}
	}

	/**
	 * Stops both indicators, whichever of them was running, so every reply path can call it.
	 */
	private void onStopLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Example: after the first load pageindex is 2, so this asks for start index 8, size 7,
		// with flag 1 to append.
		messageNetwork.submitServer((pageindex - 1) * 7 + 1, 7, 1, true);
	}

	@Override
	public void onRefresh() {
		// The counter is reset before the request so the next load-more follows page 1 again.
		pageindex = 2;
		messageNetwork.submitServer(1, 7, 0, true);
	}

	/**
	 * Holds a single flag, which is the mode of the latest submitServer call; getResult reads it
	 * to choose between replacing and appending.
	 */
	private class MessageNetwork implements INetWork {
		private Handler mHandler;
		private int flag;

		public MessageNetwork(Handler mHandler) {
			this.mHandler = mHandler;
		}

		public void submitServer(int pageindex, int pagesize, int flag,
				boolean showAlert) {
			this.flag = flag;
			String url = Config.appUrl
					+ "push/showPushMsgList?userNo=" + Config.phoneBianhao+ "&startIndex="
					+pageindex+ "&pageSize="
					+ pagesize ;
			// A new NetWork is made for each request with this helper as its listener, and its
			// reply arrives in getResult.
			new NetWork(MessageListActivity.this, mHandler, this)
					.startConnection(null, url, "GET");
		}

		@Override
		public void getResult(int code, String result) {
			// With no network (code 100) or no reply (an empty result), the rows and the page
			// counter stay as they are and only the indicators stop.
			if (1 != code || result.length() == 0) {
				onStopLoad();
				return;
			}
			// Flag 0 replaces the list (first load or refresh). Any other flag appends, and the
			// counter moves to the next page once that page has come back.
			if (flag == 0) {
				meassageList.clear();
				pageindex = 2;
			}
			if (1 == code) {
				try {
					JSONObject objs = new JSONObject(result);
					// If resultCode is not 1 after a flag 0 load, the list stays cleared and shows
					// empty.
					if (1 == objs.getInt("resultCode")) {
						if (flag != 0) {
							pageindex++;
						}
						JSONArray array = objs.getJSONArray("pushMsgList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							MeassageBean bean = new MeassageBean();
							bean.setMsgTitle(obj.getString("msgTitle"));
							bean.setTime(StringUtil.getRuleDate(obj
									.getString("sendTime")));
							bean.setPushMsgId(obj.getInt("msgFlag"));
							bean.setMesType(obj.getInt("msgType"));
							bean.setMsgSummary(obj.getString("msgSummary"));
							meassageList.add(bean);
						}
					}

				} catch (JSONException e) {
					// A parse error partway through keeps the items already added, and the list
					// update below still runs.
					e.printStackTrace();
				}
				// Load-more stays on only when the count is a multiple of the page size. For
				// example, 14 items keep it on and 12 turn it off. An empty list (0 % 7 == 0) also
				// keeps it on.
				if (meassageList.size() % 7 != 0) {
					mList.setPullLoadEnable(false);
				} else {
					mList.setPullLoadEnable(true);
				}
				messageAdapter.notifyDataSetChanged();
				mList.setVisibility(View.VISIBLE);
				onStopLoad();
			}
		}
	}

	/**
	 * Holds the same list object the activity fills, so notifyDataSetChanged is enough to show new
	 * rows.
	 */
	class MessageAdapter extends BaseAdapter {

		List<MeassageBean> list;
		LayoutInflater inflater;

		public MessageAdapter(Context context, List<MeassageBean> list) {
			inflater = LayoutInflater.from(context);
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row view is inflated only when none is offered for reuse. Its three text views are
			// looked up once and cached in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.message_item, null);
				viewHolder.tv_msgTitle = (TextView) convertView
						.findViewById(R.id.tv_msgTitle);
				viewHolder.tv_sendTime = (TextView) convertView
						.findViewById(R.id.tv_sendTime);
				viewHolder.tv_msgSummary = (TextView) convertView
						.findViewById(R.id.tv_msgSummary);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Bind on every call so recycled rows show their own item
			viewHolder.tv_msgTitle.setText(list.get(position).getMsgTitle());
			viewHolder.tv_sendTime.setText(list.get(position).getTime());
			viewHolder.tv_msgSummary.setText(list.get(position)
					.getMsgSummary());
			return convertView;
		}
	}

	/**
	 * Caches the title, time and summary views of one message row.
	 */
	public static class ViewHolder {
		TextView tv_msgTitle;
		TextView tv_sendTime;
		TextView tv_msgSummary;
	}
}
