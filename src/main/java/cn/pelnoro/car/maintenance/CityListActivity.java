/*
 * Shows the list of cities the server supports and returns a chosen location to the caller. On
 * creation it starts one GET request through the inner network helper and binds the adapter to the
 * shared cityList. When the response arrives, the helper fills that list, putting the current
 * location's city first, then refreshes the adapter and stops the list's loading indicators. A
 * result from a child screen is copied onto this activity's own intent and passed back before it
 * finishes.
 */
package cn.pelnoro.car.maintenance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.network.INetWork;
import cn.pelnoro.car.network.NetWork;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.xlist.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CityListActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Passed to NetWork so the request can report back through the CityNetwork callback.
	 */
	private Handler mHandler;

	private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
	private CityAdapter cityAdapter;
	
	private XListView mList;
	private CityNetwork cityNetwork;
	
	TextView tv_title;
	ImageView left_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_activity);
		Myapplication.getInstance().addActivity(this);
		mHandler = new Handler();
		initView();
	}

	private void initView() {
		mList = (XListView) findViewById(R.id.translist);
		mList.setXListViewListener(this);
		cityNetwork=new CityNetwork(mHandler);
		// The adapter is created after this call but wraps the same cityList instance, so rows
		// added by getResult appear once notifyDataSetChanged runs.
		cityNetwork.submitServer(1, 10, 0, true);
		cityAdapter = new CityAdapter(this, cityList);
		mList.setAdapter(cityAdapter);
		// Every city comes in one response, so there is no next page to load.
		mList.setPullLoadEnable(false);
		TextView tv_ftname=(TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择城市");
		this.findViewById(R.id.right_btn).setVisibility(View.GONE);
		
		//左侧按钮，默认为返回上一级菜单
		left_btn=(ImageView) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 停止刷新
	 */
	private void onStopLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		onStopLoad();
	}

	@Override
	public void onRefresh() {
		onStopLoad();
	}

	private class CityNetwork implements INetWork {
		
		private Handler mHandler;

		/**
		 * Read in getResult: 0 means the list is replaced rather than appended to, and 0 is the
		 * only value passed here.
		 */
		private int flag;
		public CityNetwork(Handler mHandler){
			this.mHandler = mHandler;
		}
		/**
		 * Only flag is kept; the request URL carries no paging or alert parameters.
		 */
		public void submitServer(int pageindex,int pagesize,int flag,boolean showAlert) {
			this.flag = flag;
			String url = new StringBuilder(String.valueOf(Config.appUrl))
					.append("appointment/showSupportCity").toString();
			NetWork network = new NetWork(CityListActivity.this, mHandler, this);
			network.startConnection(null, url, "GET");

		}

		@Override
		public void getResult(int flag, String result) {
			
// The response is processed only when the callback flag is 1.
if (1 == flag) {
				
				try {
					// Clearing before parsing keeps a repeated response from duplicating rows.
					if(this.flag == 0)CityListActivity.this.cityList.clear();
					JSONObject jsonObject = new JSONObject(result);
				if(1 == jsonObject.getInt("resultCode")){
					JSONArray jsonarray=jsonObject.getJSONArray("supportCity");
					for(int i=0;i<jsonarray.length();i++)
						{	
						    JSONObject object=jsonarray.getJSONObject(i);
							CityBean city=new CityBean();
							// 当前定位城市排在列表首位
							if(StringUtil.isNotBlank(Config.citylocation)&&object.getString("cityName").equals(Config.citylocation)){
								city.setCityname(object.getString("cityName"));
								city.setCityno(object.getInt("cityId"));
								CityListActivity.this.cityList.add(0, city);
							}else{
								city.setCityname(object.getString("cityName"));
								city.setCityno(object.getInt("cityId"));
								CityListActivity.this.cityList.add(city);
							}
							
							
						}
				}else{
					// The list stays empty after the clear, and the server's "result" message is
					// shown instead.
					Toast.makeText(CityListActivity.this, jsonObject.getString("result"), Toast.LENGTH_LONG).show();
				}
				} catch (JSONException e) {
					// A parse error keeps the rows added before it and still reaches the refresh
					// below.
					e.printStackTrace();
				}
				// Runs after success and after a failure alike, so the list always becomes visible
				// and stops loading.
				cityAdapter.notifyDataSetChanged();
				mList.setVisibility(View.VISIBLE);
				onStopLoad();
			}
	}
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// Reuses the intent that launched this screen as the result and copies the four extras
			// from the child. Finishing then hands them to the caller.
			Intent intent=getIntent();
			intent.putExtra("PartnerCode", data.getStringExtra("PartnerCode"));
			String location=data.getStringExtra("location");
			intent.putExtra("location", location);
			intent.putExtra("address", data.getStringExtra("address"));
			String partnerLocation=data.getStringExtra("partnerLocation");
			intent.putExtra("partnerLocation", partnerLocation);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
}
