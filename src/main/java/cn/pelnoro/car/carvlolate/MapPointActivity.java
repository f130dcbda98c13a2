/*
 * Shows one violation-handling point on a Baidu map. The launching Intent's extras supply name,
 * address and phone for the text views, and lat and lng for the map center, where a single marker
 * is placed at zoom 14. The MapView is driven through this activity's lifecycle, and the marker
 * icon is recycled when the activity is destroyed.
 */
package cn.pelnoro.car.carvlolate;

import android.os.Bundle;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_map_point)
public class MapPointActivity extends BaseActivity {
	@ViewById
	MapView bmapView;
	@ViewById
	TextView map_name, map_address, map_telephone;

	private BaiduMap mBaiduMap;
	/**
	 * Icon descriptor used by the single marker; created with the activity and released in
	 * onDestroy.
	 */
	BitmapDescriptor center = BitmapDescriptorFactory
			.fromResource(R.drawable.maker12);

	@Override
	public void init() {
		mBaiduMap = bmapView.getMap();
		// Sets zoom 14 first; setCenter then replaces the status with target and zoom together.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		initViews();
	}

	private void initViews() {
		// Reads the extras that NearbyViolationActivity puts in; a missing lat or lng reads as
		// 0.0, the default of Bundle.getDouble.
		Bundle bundle = getIntent().getExtras();
		map_name.setText(bundle.getString("name"));
		map_address.setText(bundle.getString("address"));
		map_telephone.setText(bundle.getString("phone"));
		setCenter(bundle.getDouble("lat"), bundle.getDouble("lng"));
	}

	@Override
	public void setTitleText() {
		tv_title.setText("违章处理点信息");
	}

	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The marker icon is recycled only after the map is destroyed.
		bmapView.onDestroy();
		super.onDestroy();
		center.recycle();
	}

	private void setCenter(double latitude, double longitude) {
		LatLng cenpt = new LatLng(latitude, longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// The marker is placed at the same point the map was just centered on.
		OverlayOptions oo = new MarkerOptions().position(cenpt).icon(center);
		mBaiduMap.addOverlay(oo);
	}

}
