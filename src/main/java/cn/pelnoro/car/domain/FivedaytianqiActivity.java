/*
 * Shows a list of forecast days for Config.citylocation, one row per entry of the server's future
 * array. onCreate wires the header and sends one asynchronous GET: the left button and the title
 * text close the screen, and the right button opens ShareActivity_ with shareType 1. The success
 * callback fills dolist with Future objects, stores the image prefix in url, and only then sets
 * the Listadapter on list1. The adapter reads both dolist and url, so rows exist only after a
 * successful parse, and each row's icon address depends on url being set first.
 */
package cn.pelnoro.car.domain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.doactivity.NetworkDetector;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ShareActivity_;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未来6天天气
 * 
 */
public class FivedaytianqiActivity extends Activity {
	
	ListView list1;
	HttpUtils http = new HttpUtils();
	Gson gson = new Gson();
	/**
	 * Filled only by the success callback; the adapter keeps this same list object, not a copy.
	 */
	List<Future> dolist = new ArrayList<Future>();
    /**
     * Empty until a response with resultCode 1 arrives. getView builds each icon address as url +
     * weatherImg + ".png", so the prefix must be set before rows are drawn.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fivedaytianqilist);
        Myapplication.getInstance().addActivity(this);
        
        ImageView left_iv = (ImageView) findViewById(R.id.left_btn);
		ImageView right_iv = (ImageView) findViewById(R.id.right_btn);
		right_iv.setImageResource(R.drawable.btn_fenxiang);
		left_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FivedaytianqiActivity.this.finish();
			}
		});
		TextView tv_ftname= (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FivedaytianqiActivity.this.finish();
			}
		});
		right_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ShareActivity_.class);
				intent.putExtra("shareType", 1);
				startActivity(intent);
			}
		});    
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("未来6天天气");

		// The check only shows a toast; the request below is still sent when offline.
		boolean networkState = NetworkDetector.detect(this);
		if (!networkState) {
			Toast.makeText(this, "请检查网络是否连接..", Toast.LENGTH_LONG).show();
		}
		
        list1 = (ListView) findViewById(R.id.list1);
        // Empties the shared HttpUtils cache so this GET is not answered from an earlier cached
        // response.
        HttpUtils.sHttpCache.clear();
		String md5key = Config.key.getAppKey();
		// The call returns at once; the callbacks run later, after onCreate has finished.
		http.send(HttpRequest.HttpMethod.GET, Config.appUrl+"weatherandxianxin/weatherAndXianxinV?cityName="
							+ Config.citylocation + "&AppKey=" + md5key
				   , new RequestCallBack<String>() {
					// A failed request is ignored, so list1 never gets an adapter and shows no
					// rows.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            int resultCode = jsonObject.getInt("resultCode");
                            // Any other resultCode is ignored the same way, leaving the list
                            // empty.
                            if(1==resultCode)
                            {
                                // result字段为天气图片的地址前缀
                                url = jsonObject.getString("result");
                            JSONArray array=jsonObject.getJSONArray("future");
                            // Each entry must have all seven keys. A missing key makes getString
                            // throw, the catch below prints it, and setAdapter is skipped, so
                            // entries parsed before the bad one are not shown either.
                            for(int i=0;i<array.length();i++)
                            {
                                JSONObject object=array.getJSONObject(i);
                                Future fu=new Future();
                                fu.setDate(object.getString("date"));
                                fu.setTemperature(object.getString("temperature"));
                                fu.setWeather(object.getString("weather"));
                                fu.setFa(object.getString("weatherImg"));
                                fu.setWeek(object.getString("week"));
                                fu.setWind(object.getString("wind"));
                                fu.setXianxin(object.getString("xianxin"));
                                dolist.add(fu);
                            }
                            Listadapter listadapter=new Listadapter(dolist, getBaseContext());
                            list1.setAdapter(listadapter);
                            }
					   }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
					}
				});
        
    }
	
	/**
	 * Row views are looked up once when a row is inflated and kept as the view's tag, so recycled
	 * rows skip findViewById.
	 */
	class ViewHolder {
		public TextView day;
		public ImageView weatherImage;
		public ImageView lowImage;
		public ImageView highImage;
		public TextView lowTemp;
		public TextView highTemp;
		public TextView week;
		public TextView limittitle;//标题 

		public TextView limit1;//限号
		
	}

	/**
	 * Adapts the shared Future list to rows, one per entry, using the position as the item id.
	 */
	public class Listadapter extends BaseAdapter {
		List<Future> list;
		Context context;
		
		public Listadapter(List<Future> dolist, Context context) {
			this.list = dolist;
			this.context = context;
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
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final BitmapUtils bitmapUtils = new BitmapUtils(getBaseContext());

			ViewHolder viewHolder = null;
			// Inflates a row and caches its child views only when no recycled row is passed in.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, R.layout.fivedaytianqiitem, null);
				viewHolder.day = (TextView) view.findViewById(R.id.day);
				viewHolder.limittitle = (TextView) view.findViewById(R.id.limittitle);
				viewHolder.limit1=(TextView) view.findViewById(R.id.limit1);

				viewHolder.weatherImage = (ImageView) view.findViewById(R.id.image_day);

				viewHolder.week = (TextView) view.findViewById(R.id.week);
				viewHolder.lowTemp = (TextView) view.findViewById(R.id.low_tem);
				viewHolder.highTemp = (TextView) view
						.findViewById(R.id.high_tem);
				view.setTag(viewHolder);
			} else {
                viewHolder = (ViewHolder) view.getTag();
			}
			try {
				// The date arrives as yyyyMMdd and is shown as MM月dd日, dropping the year. A value
				// that fails to parse leaves the day text unchanged.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date forecastDay = sdf.parse(list.get(position).getDate());
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
				viewHolder.day.setText(sdf1.format(forecastDay));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The view named lowTemp shows the weather text, and highTemp shows the temperature
			// string.
			viewHolder.lowTemp.setText(list.get(position).getWeather());
			viewHolder.highTemp.setText(list.get(position).getTemperature());
			viewHolder.week.setText(list.get(position).getWeek());

			// A value such as "1,6" is shown as "1/6" under 限行. Without a comma, limit1 becomes
			// INVISIBLE, which unlike GONE keeps its space in the row.
			String xianxingval=list.get(position).getXianxin();
			// 含逗号表示当天有限行尾号
			if(xianxingval.contains(","))
            {
                viewHolder.limit1.setVisibility(View.VISIBLE);
				viewHolder.limit1.setText(xianxingval.replace(",", "/"));
				viewHolder.limittitle.setText("限行");
            }else {
                viewHolder.limit1.setVisibility(View.INVISIBLE);
				viewHolder.limittitle.setText("不限行");
            }
			// No image load starts when the weatherImg code is blank.
			String weaimg = url + list.get(position).getFa() + ".png";
			if (StringUtil.isNotBlank(list.get(position).getFa())) {
				bitmapUtils.display(viewHolder.weatherImage, weaimg);
			}
			return view;
		}
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // Reports the pause to Umeng analytics through MobclickAgent.
	    MobclickAgent.onPause(this);
	}
}
