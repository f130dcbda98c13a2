/*
 * Lists news items for the partner named by the partnerCode intent extra in a pull-to-refresh
 * list, and opens Zhu4sActivity for a tapped item. Each fetch runs on a new background thread that
 * sends the parameters to Config.new4s through NetUtils, parses the JSON into New4sDo with Gson,
 * and hands it to a main-thread Handler. First-page results from onCreate and onRefresh go to
 * handle, which replaces list2 and the adapter. Load-more results go to handler, which appends to
 * list2. The counter in holds the startIndex of the last load-more and is reset by onRefresh.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.New4sDo;
import cn.pelnoro.car.domain.Newlist;
import cn.pelnoro.car.maintenance.ShopNewsAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class New4SActivity extends Activity implements XListView.IXListViewListener {
	XListView new4;
	ImageView left_btn;
	ImageView right_btn;

	ShopNewsAdapter adapt;
	List<Newlist> list1;
	List<Newlist> list2;
	Gson gson = new Gson();
	int in = 0;
	String partnerCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new4s);
		// A missing extra leaves partnerCode null, and that null is then sent as PartnerNo and
		// passed to getAppKey.
		partnerCode = getIntent().getStringExtra("partnerCode");
		list1 = new ArrayList<Newlist>();
		new4 = (XListView) findViewById(R.id.new4s);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		new4.setXListViewListener(this);
		new4.setPullLoadEnable(true);
		// get title
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		// Both the title text and the left button close the screen, and the right button is
		// hidden.
		tv_ftname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_btn.setVisibility(View.GONE);

		new4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(New4SActivity.this,
						Zhu4sActivity.class);
				// List positions run one ahead of list2 indexes, so position 1 opens list2[0];
				// list2 is null until the first page arrives.
				intent.putExtra("id", list2.get(position - 1).getNewsId());
				startActivity(intent);
			}

		});

		// The first page is fetched off the main thread. A failure here is only logged, so the
		// list stays empty and no toast appears.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					// Every request sends the partner code as "PartnerNo".
					params.put("PartnerNo", partnerCode);
					params.put("pageSize", "10");
					params.put("startIndex", "1");
					params.put("AppKey",
							Config.key.getAppKey(new String[] { partnerCode }));
					String data = NetUtils.readNetInfoWithJson(Config.new4s,
							params);
					New4sDo json = gson.fromJson(data, New4sDo.class);
					Message mesg = new Message();
					mesg.obj = json;
					handle.sendMessage(mesg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may touch views.
	 * It ignores msg.what and treats every message as a first page, which is how handler forwards
	 * a load-more page when no adapter exists yet.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			New4sDo json = (New4sDo) msg.obj;
			if (json.getResultCode().equals("1")) {
				list2 = json.getNewsList();
				adapt = new ShopNewsAdapter(New4SActivity.this, list2);
				new4.setAdapter(adapt);
				new4.setRefreshTime(DateFormat.format("yyyy-MM-dd hh:mm:ss",
						new Date()).toString());
				onStopLoad();
			} else {
				Toast.makeText(New4SActivity.this, json.getResult(),
						Toast.LENGTH_LONG).show();
				onStopLoad();
			}

		};
	};

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each refresh waits 2 s on its own thread before asking, then resets in to 0
					// so the next load-more asks from 10.
					Thread.sleep(2000);
					in = 0;
					Map<String, String> params = new HashMap<String, String>();
					params.put("PartnerNo", partnerCode);
					params.put("pageSize", "10");
					params.put("startIndex", "1");
					params.put("AppKey",
							Config.key.getAppKey(new String[] { partnerCode }));
					String data = NetUtils.readNetInfoWithJson(Config.new4s,
							params);
					New4sDo json = gson.fromJson(data, New4sDo.class);
					Message mesg = new Message();
					mesg.obj = json;
					handle.sendMessage(mesg);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed refresh goes to handler as what 3, which shows the server-error
					// toast.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					in = in + 10;
					String num = new StringBuilder().append(in).toString();
					Map<String, String> params = new HashMap<String, String>();
					params.put("PartnerNo", partnerCode);
					params.put("pageSize", "10");
					params.put("AppKey",
							Config.key.getAppKey(new String[] { partnerCode }));
					params.put("startIndex", num);
					String data = NetUtils.readNetInfoWithJson(Config.new4s,
							params);
					New4sDo json = gson.fromJson(data, New4sDo.class);

					// A resultCode of "0" means there is nothing more to load. A code of "1"
					// hands the page to the main thread, which appends it to list2.
					if (json.getResultCode().equals("0")) {
						Message mesg = new Message();
						mesg.what = 1;
						mesg.obj = json;
						handler.sendMessage(mesg);
					} else if (json.getResultCode().equals("1")) {
						Message mesg = new Message();
						mesg.what = 2;
						mesg.obj = json;
						handler.sendMessage(mesg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The next load-more asks for the same rows again.
					in = in - 10;
					handler.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	/**
	 * Handles load-more results: what 1 reports that everything is loaded, what 2 appends the page
	 * to list2, and what 3 reports that a refresh or load-more failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is null for what 3, which is sent as an empty message.
			New4sDo obj = (New4sDo) msg.obj;
			if (msg.what == 1) {
				Toast.makeText(New4SActivity.this, "已全部加载完",
						Toast.LENGTH_LONG).show();
				onStopLoad();
			} else if (msg.what == 2) {
				// With no first page shown, the page is shown as the first page.
				if (adapt == null) {
					handle.obtainMessage(0, obj).sendToTarget();
					return;
				}
				list2.addAll(obj.getNewsList());
				adapt.notifyDataSetChanged();
				onStopLoad();
			} else if (msg.what == 3) {
				Toast.makeText(New4SActivity.this, "服务器出错",
						Toast.LENGTH_LONG).show();
				onStopLoad();
			}

		};

	};

	/**
	 * Stops both the pull header and the load-more footer; each result path in the two handlers
	 * reaches it once the answer is shown.
	 */
	private void onStopLoad() {
		new4.stopRefresh();
		new4.stopLoadMore();
	}
}
