/*
 * Lists violation-handling points near the user for the configured city, on a Baidu map and in a
 * paged list that the title's right button switches between. Setup centers the map on Config's
 * coordinates, then fetches the city's areas; that reply supplies cityId, triggers the first page
 * of points, which also places map markers, and builds the area popup. Picking an area, pulling to
 * refresh and loading more all reuse cityId and areaId against ViolationPointUrl, five points per
 * page. Tapping a marker fills the info panel; tapping a list row opens MapPointActivity_ for that
 * point.
 */
package cn.pelnoro.car.carvlolate;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.CityArea;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.ViolationPoint;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.KeyParams;
import cn.pelnoro.car.utils.ViewHolder;
import cn.pelnoro.car.xlist.XListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_nearby_violation)
public class NearbyViolationActivity extends BaseActivity implements
		XListView.IXListViewListener {

	// ------------标题栏-----------------
	@ViewById
	TextView area_tv;// 地区选择
	@ViewById
	LinearLayout area_ly;
	@ViewById
	ViewSwitcher viewSwitcher;// 地图和列表视图切换

	// 地图
	@ViewById
	MapView bmapView;
	@ViewById
	LinearLayout map_info_ll;
	@ViewById
	TextView map_name, map_address, map_telephone;

	/**
	 * Last marker tapped; kept so its icon can be reset to bd when another marker is tapped.
	 */
	Marker marker; // 地图点击点

	// 列表
	@ViewById
	XListView mListview; // 列表

	private ListView areaList;// 地区列表
	private CommonAdapter<CityArea> mAdapter; // 地区适配器
	private CommonAdapter<ViolationPoint> pointAdapter; // 违章处理点适配器

	private ArrayList<CityArea> cityAreas;// 城市分区
	/**
	 * List rows; replaced by each initListData reply and extended by onLoadMore, so its size
	 * drives the next startIndex.
	 */
	private ArrayList<ViolationPoint> ViolationHandleAdress;// 处理位置
	/**
	 * Points for map markers, taken from the same reply as the list but drawn only on the first
	 * load.
	 */
	private ArrayList<ViolationPoint> ViolationHandleAdressL; // 地图位置

	/**
	 * cityId comes from the area reply's result text; areaId is set when an area is picked, and ""
	 * means the whole city.
	 */
	private String cityId, areaId;

	private BaiduMap mBaiduMap;
	Handler handler = new Handler();
	/**
	 * False while the map child (index 0) is showing, true while the list (index 1) is showing.
	 */
	private boolean isList = false;
	private PopupWindow popwindow;

	/**
	 * bd is the normal marker icon; center is the highlighted icon for the tapped marker.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor center = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark);

	@Override
	public void init() {
		mBaiduMap = bmapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		tv_ftname.setText("返回");
		// Both coordinates must be non-empty, since setCenter parses them with Double.valueOf,
		// which throws on an empty string; otherwise the map keeps its default center at zoom 14.
		if (!Config.latitude.equals("") && !Config.longitude.equals("")) {
			setCenter();
		}

		// initCityArea must run first: its reply sets cityId, which every point request sends.
		initCityArea();
		initEvent();
	}

	private void setCenter() {
		LatLng cenpt = new LatLng(Double.valueOf(Config.latitude),
				Double.valueOf(Config.longitude));
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	private void initEvent() {
		mListview.setXListViewListener(this);
		// 切换列表和地图
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: the first tap, with isList false, shows child 1 (the list) and switches
				// to the 02 icon; the next tap reverses both.
				if (isList) {
					viewSwitcher.setDisplayedChild(0);
					right_btn.setImageResource(R.drawable.btn_map_01nor);
				} else {
					viewSwitcher.setDisplayedChild(1);
					right_btn.setImageResource(R.drawable.btn_map_02nor);
				}
				isList = isList ? false : true;
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * 
			 * @param marker
			 *            被点击的 marker
			 */
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Resets the previous highlight so only one marker shows the center icon at a
				// time.
				if (NearbyViolationActivity.this.marker != null) {
					NearbyViolationActivity.this.marker.setIcon(bd);
				}
				marker.setIcon(center);
				NearbyViolationActivity.this.marker = marker;
				/**
				 * 当马克被点击的时候拿点的info进行操作
				 */

				Bundle bundle = marker.getExtraInfo();
				// The extra info is the Bundle attached in initMap, holding name, address and
				// phone.
				map_info_ll.setVisibility(View.VISIBLE);
				map_name.setText(bundle.getString("name"));
				map_address.setText(bundle.getString("address"));
				map_telephone.setText(bundle.getString("phone"));
				// Returning true reports the click as handled.
				return true;
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of the data, so position 1 maps to
				// ViolationHandleAdress element 0.
				ViolationPoint p = NearbyViolationActivity.this.ViolationHandleAdress
						.get(position - 1);

				// Passes the point's coordinates and texts under the keys MapPointActivity reads
				// in initViews.
				Intent intent = new Intent(getApplicationContext(),
						MapPointActivity_.class);

				Bundle bundle = new Bundle();
				bundle.putDouble("lat", p.getLat());
				bundle.putDouble("lng", p.getLng());
				bundle.putString("address", p.getHandleAdress());
				bundle.putString("name", p.getHandleAdressName());
				bundle.putString("phone", p.getHandleAdressPhone());

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initCityArea() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cityName", Config.citylocation);
		// This AppKey is built from a single empty string, whereas point requests build it from
		// cityId.
		params.addQueryStringParameter("AppKey",
				KeyParams.getMD5Key(new String[] { "" }));
		http.send(PostMethod, Config.cityAreaUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowToast("服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString res = gson.fromJson(arg0.result,
								NetString.class);
						if (res.getResultCode().equals("1")) {
							cityAreas = res.getCityArea();
							// On success the result field carries the city id; on failure the same
							// field holds the message shown as a toast.
							cityId = res.getResult();
							// Loads all areas ("") as the first page with isFirst true so markers
							// are drawn once, then builds the area popup list.
							initListData("", true);
							initList();

						} else {
							ShowToast(res.getResult());
						}

					}
				});
	}

	/**
	 * 从服务器获取数据
	 **/
	private void initListData(String cityAreaId, final boolean isFirst) {

		RequestParams params = new RequestParams();
		// First page only: startIndex 1 and pageSize 5, with lat and lng taken from Config.
		params.addQueryStringParameter("cityId", cityId);
		params.addQueryStringParameter("cityAreaId", cityAreaId);
		params.addQueryStringParameter("startIndex", 1 + "");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("lat", Config.latitude);
		params.addQueryStringParameter("lng", Config.longitude);

		params.addQueryStringParameter("AppKey",
				KeyParams.getMD5Key(new String[] { cityId }));
		http.send(PostMethod, Config.ViolationPointUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowToast("服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString res = gson.fromJson(arg0.result,
								NetString.class);
						if (res.getResultCode().equals("1")) {
							// Replaces the list data and rebuilds the adapter, so a new area or a
							// refresh starts again from page one.
							NearbyViolationActivity.this.ViolationHandleAdress = res
									.getViolationHandleAdress();
							initPointList();
							isLoadMore(ViolationHandleAdress.size());
							NearbyViolationActivity.this.ViolationHandleAdressL = res
									.getViolationHandleAdressL();
							// Markers are added only on the first load; later area picks or
							// refreshes leave the existing markers as they are.
							if (isFirst) {
								initMap();
							}

						} else {
							ShowToast(res.getResult());
						}
					}
				});
	}

	private void initMap() {
		// A reply without a map list adds no markers.
		if (ViolationHandleAdressL != null) {
			for (ViolationPoint p : ViolationHandleAdressL) {
				LatLng ll = new LatLng(p.getLat(), p.getLng());

				Bundle bundle = new Bundle();
				bundle.putString("address", p.getHandleAdress());
				bundle.putString("name", p.getHandleAdressName());
				bundle.putString("phone", p.getHandleAdressPhone());

				// Each marker carries its texts in extraInfo, so the click listener can fill the
				// info panel without another lookup.
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
						.extraInfo(bundle).perspective(true);
				mBaiduMap.addOverlay(oo);
			}
		}

	}

	private void isLoadMore(int size) {
		// A page shorter than pageSize 5 is taken as the last; for example, 3 points disables
		// pull-to-load and 5 enables it.
		if (size < 5) {
			mListview.setPullLoadEnable(false);
		} else {
			mListview.setPullLoadEnable(true);
		}

	}

	private void initPointList() {
		pointAdapter = new CommonAdapter<ViolationPoint>(this,
				ViolationHandleAdress, R.layout.item_violation_point) {
			@Override
			public void convert(ViewHolder helper, ViolationPoint item) {
				helper.setText(R.id.point_name, item.getHandleAdressName());
				helper.setText(R.id.point_phone, item.getHandleAdressPhone());
				helper.setText(R.id.point_distance, item.getDistance());
				helper.setText(R.id.point_address, item.getHandleAdress());
			}
		};
		mListview.setAdapter(pointAdapter);
	}

	/**
	 * 地区列表
	 */
	private void initList() {
		// Inserts a "全市" entry with an empty id at position 0, so choosing it requests every area;
		// that row gets the gray background.
		cityAreas.add(0, new CityArea("", "全市"));
		mAdapter = new CommonAdapter<CityArea>(NearbyViolationActivity.this,
				cityAreas, R.layout.item_cityarea) {
			@Override
			public void convert(ViewHolder helper, CityArea item) {
				String name = item.getAreaName();
				if (("全市").equals(name)) {
					helper.getView(R.id.city_area_rl).setBackgroundColor(
							getResources().getColor(R.color.oilcar_gray_bg));
				} else {
					helper.getView(R.id.city_area_rl).setBackgroundColor(
							Color.WHITE);
				}
				// 地区名
				helper.setText(R.id.city_area_tv, name);

				// The check icon shows on the row whose name matches the area text currently
				// displayed.
				if (area_tv.getText().toString().equals(name)) {
					helper.getView(R.id.city_area_iv)
							.setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.city_area_iv).setVisibility(View.GONE);
				}

			}

		};

		areaList = new ListView(NearbyViolationActivity.this);
		areaList.setDivider(getResources()
				.getDrawable(R.color.oilcar_gray_bg));
		areaList.setDividerHeight(1);

		areaList.setAdapter(mAdapter);

		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Updates the shown area, remembers its id for refresh and load-more, reloads page
				// one without redrawing markers, and closes the popup.
				area_tv.setText(cityAreas.get(position).getAreaName());
				areaId = cityAreas.get(position).getAreaId();
				initListData(areaId, false);
				popwindow.dismiss();
			}
		});
	}

	/** 显示popMenu的PopupWindow */
	@Click
	public void area_ly() {
		showpopwindow(area_ly);
	}

	private void showpopwindow(final LinearLayout anchor) {
		// A new PopupWindow wraps the same areaList each time the popup is opened.
		popwindow = new PopupWindow(areaList, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popwindow.setOutsideTouchable(true);
		// The empty background together with the outside-touchable and focusable settings lets a
		// touch outside or Back dismiss the popup.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setFocusable(true);
		popwindow.showAsDropDown(anchor, 0, 0);

		setTextdrawable(R.drawable.selected_icon, area_tv);

		bmapView.setVisibility(View.GONE);// 显示时隐藏地图

		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the arrow icon and the map whenever the popup closes, whether by a pick
				// or by an outside touch.
				setTextdrawable(R.drawable.select_icon, area_tv);
				bmapView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 设置drawable
	 */
	void setTextdrawable(int resId, TextView v) {
		Drawable drawable = getResources().getDrawable(resId);
		// 此处一定要设置bounds,这样你设置的图片才会显示出来
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Puts the drawable in the right-hand compound slot and clears the other three.
		v.setCompoundDrawables(null, null, drawable, null);

	}

	@Override
	public void setTitleText() {
		// BaseActivity.initTitle hides right_btn before calling this, so it is shown again here
		// for the map/list toggle.
		right_btn.setVisibility(View.VISIBLE);
		// Falls back to a Beijing title when no city location is set.
		if (Config.citylocation.equals("")) {
			tv_title.setText("北京违章处理点");
		} else {
			tv_title.setText(Config.citylocation + "违章处理点");
		}
	}

	@Override
	public void onRefresh() {

		// Reloads page one after a 2-second delay (2 * 1000 ms); onLoad then stops the refresh and
		// load-more indicators.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initListData(areaId, false);
				onLoad();
			}
		}, 2 * 1000);

	}

	@Override
	public void onLoadMore() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cityId", cityId);
		params.addQueryStringParameter("cityAreaId", areaId);
		// The next page starts after what is already loaded: with 5 rows startIndex is 6, with 10
		// it is 11.
		params.addQueryStringParameter("startIndex",
				(ViolationHandleAdress.size() + 1) + "");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("lat", Config.latitude);
		params.addQueryStringParameter("lng", Config.longitude);

		params.addQueryStringParameter("AppKey",
				KeyParams.getMD5Key(new String[] { cityId }));
		http.send(PostMethod, Config.ViolationPointUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowToast("服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString res = gson.fromJson(arg0.result,
								NetString.class);
						if (res.getResultCode().equals("1")) {
							// Appends to the existing rows and notifies the adapter instead of
							// building a new one.
							ViolationHandleAdress.addAll(res
									.getViolationHandleAdress());
							// Uses the size of this page, not the running total, to decide whether
							// more can load.
							isLoadMore(res.getViolationHandleAdress().size());
							pointAdapter.notifyDataSetChanged();

						} else {
							ShowToast(res.getResult());
						}

					}
				});
	}

	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before both marker icon descriptors are recycled.
		bmapView.onDestroy();
		super.onDestroy();
		bd.recycle();
		center.recycle();
	}

	@Override
	protected void onPause() {
		// Forwards pause to the MapView ahead of the activity's own handling, and resume likewise
		// below.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

}
