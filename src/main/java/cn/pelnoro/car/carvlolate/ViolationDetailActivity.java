/*
 * Shows one violation record received as the serializable extra "record": its action, time, fine,
 * points, handled stamp and a cleaned-up area text, plus a map marker at the place the Baidu
 * geocoder finds for that area. onCreate initialises the map SDK before inflating the layout and
 * reads the record before initView and initData, since both read its fields; it then starts the
 * geocode request whose answer arrives in onGetGeoCodeResult. The MapView lifecycle is forwarded
 * from onPause, onResume and onDestroy, and the geocoder is destroyed with the activity.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 查看违章详情
 */
public class ViolationDetailActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private TextView title_tv;
	private ImageView title_back,title_right;
	private TextView carfenshu,record_area,record_act,record_time,record_money,record_fen;
	private RecodeBean record;
	private ImageView record_state;
	GeoCoder mSearch = null; // 搜索模块

	BaiduMap mBaiduMap = null;

	MapView mMapView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which comes a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.violation_detail_activity);

		// 实例化控件

		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		// Tapping tv_ftname closes the screen, as the left button does through onClick.
		tv_ftname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		

		// 接收传入的违章记录
		record = (RecodeBean) getIntent().getSerializableExtra("record");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zoom level 14 is set once here; geocode results later only recentre the map, so this
		// zoom is kept.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		Myapplication.getInstance().addActivity(this);

		// initView must run first: it finds the views that initData fills.
		initView();
		initData();
		
		// 将字符串转换显示
		String area = record.getArea();
		// Strips bracket, space, underscore and dash characters; e.g. "[X] Y (Z)-W_V" becomes "X Y
		// (Z)-W_V", then "XY(Z)-W_V", "XYZ-W_V", "XYZ-WV" and finally "XYZWV". A closing bracket
		// is removed only when its opening bracket is also present.
		if (area.contains("【")) {
			area = area.replace("【", "").replace("】", "");
		}
		if (area.contains("[")) {
			area = area.replace("[", "").replace("]", "");
		}
		if (area.contains(" ")) {
			area = area.replace(" ", "");
		}
		if (area.contains("(")) {
			area = area.replace("(", "").replace(")", "");
		}
		if (area.contains("_")) {
			area = area.replace("_", "");
		}
		if (area.contains("-")) {
			area = area.replace("-", "");
		}
		
		// 显示地图
		mSearch.geocode(new GeoCodeOption().city(
				record.getArea()).address(record.getArea()));
		
		
		// The cleaned string is what the user sees, while the geocode request above uses the raw
		// area as both city and address.
		record_area.setText(area);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		record_act.setText(record.getAct());
		record_time.setText(record.getDate());
		// handled is parsed as an integer: 1 shows signetis_ic, 0 or any other number shows
		// signet_ic, and non-numeric text throws NumberFormatException.
		switch (Integer.parseInt(record.getHandled())){
		case 0:
			record_state.setImageResource(R.drawable.signet_ic);
			break;
		case 1:
			record_state.setImageResource(R.drawable.signetis_ic);
			break;
		default:
			record_state.setImageResource(R.drawable.signet_ic);
			break;
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		title_tv = (TextView) findViewById(R.id.tv_title);
		title_back = (ImageView) findViewById(R.id.left_btn);
		title_right =(ImageView) findViewById(R.id.right_btn);
		title_right.setVisibility(View.GONE);
		
		carfenshu = (TextView) findViewById(R.id.carfenshu);
		record_area = (TextView) findViewById(R.id.record_area);

		record_act = (TextView) findViewById(R.id.record_act);
		record_time = (TextView) findViewById(R.id.record_time);

		record_state = (ImageView) findViewById(R.id.record_state);

		record_money = (TextView) findViewById(R.id.record_money);

		
		record_fen = (TextView) findViewById(R.id.carfenshu);
		
		record_money.setText(record.getMoney());
		record_fen.setText(record.getFen());
		
		title_tv.setText("违章详情");

		title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own onPause and resumed after its onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	protected void onDestroy() {
		// Both the map and the geocoder are released here, before super.onDestroy.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null result or any error code the user gets a toast and the map is left as it was.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ViolationDetailActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Old overlays are cleared so the map shows a single marker, which then becomes the map
		// centre.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.maker12)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ViolationDetailActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.maker12)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		// Unlike the forward case, a reverse result also toasts the found address.
		Toast.makeText(ViolationDetailActivity.this, result.getAddress(),
				Toast.LENGTH_LONG).show();

	}
}
