/*
 * Shows the traffic-restriction screen for the city held in Config.citylocation. onCreate binds
 * the title bar and fourteen day/number TextViews, then sends one GET request built from
 * Config.appUrl, the city, Config.phoneBianhao and a key from Config.key.getAppKey. When the
 * reply's resultCode is 1, its xianxinList object feeds three views: limitDate fills the day
 * slots, limitMyCar fills the ListView through the mycars list and an inline adapter, and limitUrl
 * is loaded into the WebView. The share button opens ShareActivity_ with shareType 3, and
 * onResume/onPause report to MobclickAgent.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ShareActivity_;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  杭州限行 */
public class HangzhouActivity extends Activity {
	TextView tvtoday,todaylimit,tvoneday,tvonenum,tvtwonum,tvtwoday;
	TextView tvthreeday,tvthreenum,tvfourday,tvfournum,tvfiveday,tvfivenum,tvsixday,tvsixnum;
	WebView tv;
	ListView listView;
	/**
	 * Rows for the car list; filled from a successful reply and read by the adapter by position.
	 */
	List<Limitcarbean> mycars;
	HttpUtils http;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mycars=new ArrayList<Limitcarbean>();
		http=new HttpUtils();
		setContentView(R.layout.cityhangzhou);
		
		TextView tv_ftname=(TextView)findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		listView=(ListView) findViewById(R.id.carlist);
		tv=(WebView) findViewById(R.id.tv);			

		tvtoday=(TextView) findViewById(R.id.tvtoday);
		todaylimit=(TextView) findViewById(R.id.todaylimit);
		tvoneday=(TextView) findViewById(R.id.tvoneday);
		tvonenum=(TextView) findViewById(R.id.tvonenum);
		tvtwoday=(TextView) findViewById(R.id.tvtwoday);
		tvtwonum=(TextView) findViewById(R.id.tvtwonum);
		tvthreeday=(TextView) findViewById(R.id.tvthreeday);
		tvthreenum=(TextView) findViewById(R.id.tvthreenum);
		tvfourday=(TextView) findViewById(R.id.tvfourday);
		tvfournum=(TextView) findViewById(R.id.tvfournum);
		tvfiveday=(TextView) findViewById(R.id.tvfiveday);
		tvfivenum=(TextView) findViewById(R.id.tvfivenum);
		tvsixday=(TextView) findViewById(R.id.tvsixday);
		tvsixnum=(TextView) findViewById(R.id.tvsixnum);
		
		ImageView left_menu = (ImageView) findViewById(R.id.left_btn);
		left_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(Config.citylocation);
		
		ImageView shareButton = (ImageView) findViewById(R.id.right_btn);	
		shareButton.setImageResource(R.drawable.btn_fenxiang);
		shareButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),ShareActivity_.class);
				intent.putExtra("shareType", 3);
				startActivity(intent);			
			}
		});
		
		// Registers this activity with the Myapplication singleton before the request is sent.
		Myapplication.getInstance().addActivity(this);
		
		// The key is computed from the phone identifier alone and sent as AppKey next to userNo,
		// so both are taken from the same Config.phoneBianhao value.
		String md5key=Config.key.getAppKey(new String[]{Config.phoneBianhao});
		http.send(HttpRequest.HttpMethod.GET, Config.appUrl+"xianxin/query?cityName="+Config.citylocation+"&userNo="+Config.phoneBianhao+"&AppKey="+md5key, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					System.out.println(arg0.result);
					// Only resultCode 1 updates the screen; any other code, like a failed request,
					// leaves the views as the layout set them.
					if(1 == object.getInt("resultCode")){
						JSONObject xianxinList = object.getJSONObject("xianxinList");
						//限行日期
						JSONArray xianxingarr = xianxinList.getJSONArray("limitDate");
						for(int i=0;i<xianxingarr.length();i++){
							JSONObject jsonObject = xianxingarr.getJSONObject(i);
							// Position in limitDate picks the slot: entry 0 fills today's pair
							// (todaylimit, tvtoday), entries 1 to 6 fill the one to six pairs, and
							// entries past index 6 are read but dropped by default. For example, a
							// four-entry array fills today plus days one to three and leaves days
							// four to six unchanged.
							switch (i) {
							case 0:
								todaylimit.setText(jsonObject.getString("limitStr"));
								tvtoday.setText(jsonObject.getString("dateStr"));
								break;
							case 1:
								tvonenum.setText(jsonObject.getString("limitStr"));
								tvoneday.setText(jsonObject.getString("dateStr"));
								break;
							case 2:
								tvtwonum.setText(jsonObject.getString("limitStr"));
								tvtwoday.setText(jsonObject.getString("dateStr"));
								break;
							case 3:
								tvthreenum.setText(jsonObject.getString("limitStr"));
								tvthreeday.setText(jsonObject.getString("dateStr"));
								break;
							case 4:
								tvfournum.setText(jsonObject.getString("limitStr"));
								tvfourday.setText(jsonObject.getString("dateStr"));
								break;
							case 5:
								tvfivenum.setText(jsonObject.getString("limitStr"));
								tvfiveday.setText(jsonObject.getString("dateStr"));
								break;
							case 6:
								tvsixnum.setText(jsonObject.getString("limitStr"));
								tvsixday.setText(jsonObject.getString("dateStr"));
								break;

							default:
								break;
							}
						}
						//限行车辆
						JSONArray limitMyCar = xianxinList.getJSONArray("limitMyCar");
						// Each element becomes one Limitcarbean appended to mycars; an empty array
						// adds nothing, and the list is not cleared before the adapter is set.
						for(int i=0;i<limitMyCar.length();i++){
							if (limitMyCar.length()<=0) {
								break;
							}
							JSONObject object2 = limitMyCar.getJSONObject(i);
							Limitcarbean limitcarbean = new Limitcarbean();
							limitcarbean.setCarNo(object2.getString("carNo"));
							limitcarbean.setLimitFlag(object2.getString("limitFlag"));
							mycars.add(limitcarbean);
						}
						// getView inflates a new carlimit_item row on each call and shows the
						// todaylimit icon only when limitFlag is exactly the string "1"; any other
						// value, such as "0", shows todaynolimit.
						BaseAdapter adapter = new BaseAdapter() {
							
							@Override
							public View getView(int arg0, View arg1, ViewGroup arg2) {
								View view = LayoutInflater.from(HangzhouActivity.this).inflate(R.layout.carlimit_item, null);
								TextView carno = (TextView) view.findViewById(R.id.carno);
								ImageView limit_icon = (ImageView) view.findViewById(R.id.limit_icon);
								carno.setText(mycars.get(arg0).getCarNo());
								
								if (mycars.get(arg0).getLimitFlag().equals("1")) {
									limit_icon.setImageResource(R.drawable.todaylimit);
								}else {
									limit_icon.setImageResource(R.drawable.todaynolimit);
								}
								return view;
							}
							
							@Override
							public long getItemId(int arg0) {
								return arg0;
							}
							
							@Override
							public Object getItem(int arg0) {
								return mycars.get(arg0);
							}
							
							@Override
							public int getCount() {
								return mycars.size();
							}
						};
						
						listView.setAdapter(adapter);
						// UTF-8 is set as the default text encoding before limitUrl is loaded; it
						// applies when the page does not declare its own encoding.
						tv.getSettings().setDefaultTextEncodingName("utf-8") ;
						tv.loadUrl(xianxinList.getString("limitUrl"));
						// Returning true after view.loadUrl keeps followed links inside this
						// WebView instead of handing them to another app.
						tv.setWebViewClient(new WebViewClient(){ 
			        		@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								view.loadUrl(url);
								return true;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
    /**
     * MobclickAgent.onResume and onPause are paired with the activity lifecycle so the analytics
     * library sees when this screen starts and stops being shown.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
		/**
		 * Holds one car row: carNo is shown as text, and limitFlag is kept as received, where "1"
		 * selects the restricted icon.
		 */
		class Limitcarbean{
		String carNo;
		String limitFlag;
		public String getCarNo() {
			return carNo;
		}
		public void setCarNo(String carNo) {
			this.carNo = carNo;
		}
		public String getLimitFlag() {
			return limitFlag;
		}
		public void setLimitFlag(String limitFlag) {
			this.limitFlag = limitFlag;
		}
	}
}
