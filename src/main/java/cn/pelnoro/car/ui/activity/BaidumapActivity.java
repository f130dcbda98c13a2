/*
 * Shows a partner's name, address and phone from intent extras, and plans a driving route on the
 * Baidu map. The route starts at the phone's location in Config and ends at the partner's
 * "lat,lng" from the partnerLocation extra. onCreate reads the extras and creates the route
 * search, and ShowRoute sends the request. The answer arrives in onGetDrivingRouteResult, which
 * draws the first route and zooms to fit it. The MapView is told about pause, resume and destroy
 * through the activity's lifecycle methods.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.utils.Config;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 百度地图
 */
public class BaidumapActivity extends Activity implements OnGetRoutePlanResultListener{
	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mMarker;
	TextView tv_4s;
	TextView tv_address;
	TextView tv_tel;
	String text;
	LatLng ll;
	
	String jingdu;
	String weidu;
	//InfoWindow
	InfoWindow infoWindow;
	String[] datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baidumap);
		ImageView bt_left=(ImageView) findViewById(R.id.left_btn);
		ImageView bt_right=(ImageView) findViewById(R.id.right_btn);
		bt_right.setVisibility(View.GONE);
		TextView tv_ftname=(TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.tv_title);
		tv_4s = (TextView) findViewById(R.id.tv_4s);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_tel=(TextView) findViewById(R.id.tv_tel);
		
		tv_address.setText(getIntent().getStringExtra("address"));
		tv_4s.setText(getIntent().getStringExtra("location"));
		tv_tel.setText(getIntent().getStringExtra("phone"));
		textView.setText("定位信息");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Sets an initial zoom level. A successful route result refits the view later with
		// zoomToSpan.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		//从意图里获得合作商经纬度
		datas=getIntent().getStringExtra("partnerLocation").split(",");

		// The listener is registered before ShowRoute sends the request, so the result has
		// somewhere to go.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		ShowRoute();
	}

	RoutePlanSearch mSearch = null;	
	OverlayManager routeOverlay = null;
	/**
	 * Config coordinates are strings, and a non-numeric one throws NumberFormatException. In
	 * partnerLocation the first part is latitude and the second is longitude, so "39.9,116.4"
	 * becomes LatLng(39.9, 116.4). Fewer than two parts throws ArrayIndexOutOfBoundsException.
	 */
	private void ShowRoute() {
		//手机自己定位的经纬度作为起点
		Double startLat=Double.parseDouble(Config.latitude);
		Double startLng=Double.parseDouble(Config.longitude);
		LatLng llData=new LatLng(startLat, startLng);
		PlanNode stNode = PlanNode.withLocation(llData);
		//定位4S点
		LatLng llDatas=new LatLng(Double.parseDouble(datas[0]), Double.parseDouble(datas[1]));
		PlanNode enNode = PlanNode.withLocation(llDatas);
			// Removes earlier overlays before the new route is drawn.
			mBaiduMap.clear();
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode).to(enNode));
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows the not-found toast and stops here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					// 起终点或途经点地址有歧义
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Draws only the first of the returned route lines.
					DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
					routeOverlay = overlay;
					// The route overlay also handles marker clicks on the map.
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(result.getRouteLines().get(0));
					overlay.addToMap();
					// Fits the map view to the whole route.
					overlay.zoomToSpan();
				}
	}
	/**
	 * Only driving routes are requested, so this callback does nothing.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		
	}

	/**
	 * Walking routes are not requested either.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		
	}
	/**
	 * Clears the map, puts a marker at the given point with an empty extra bundle, and centers the
	 * map on that point.
	 */
	private void addOverlays(double lat, double lng) {
		mBaiduMap.clear();
		LatLng llDatas=new LatLng(lat, lng);
		mMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.maker12);
		OverlayOptions options = new MarkerOptions().position(llDatas)
				.icon(mMarker);
		Marker marker = (Marker) mBaiduMap.addOverlay(options);
		Bundle extraInfo = new Bundle();
		marker.setExtraInfo(extraInfo);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llDatas);
		mBaiduMap.setMapStatus(msu);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Baidu MapView is told of each lifecycle step so it can release or resume its
		// rendering.
		mMapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
