/*
 * Shows the maintenance partner points for one of the user's stored cars, filtered by an area of
 * the current city and loaded page by page into a pull-to-refresh list. On creation it fetches the
 * city's area list, and only when that arrives (setting cityno and the whole-city entry) is the
 * first page requested, so every later request depends on it. Two drop-down popups, one for cars
 * and one for areas, change mycar or cityareabean, reset currentPage and reload from page 0.
 * getMaintance fills maintenceList, which the list adapter shares, and switches between the list
 * and the no-data image.
 */
package cn.pelnoro.car.maintenance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.showContent;
import cn.pelnoro.car.xlist.XListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MaintanceListActivity extends Activity implements
		XListView.IXListViewListener {
	TextView tv_title, tv_carno, tv_city;
	PopupWindow popupWindow, citypopupWindow;
	ImageView selected_city;
	LinearLayout content;
	private XListView mList;
	ImageView left_btn;
	// 保养点列表的adapter
	private MaintenceAdapter maintenceAdapter;
	/**
	 * Shared by reference with each MaintenceAdapter built in getMaintance; a first-page response
	 * clears it and later pages append to it.
	 */
	private ArrayList<MaintenanceBean> maintenceList = new ArrayList<MaintenanceBean>();
	ImageView iv_nodata;
	MyAdapter adapter;
	CityAreaAdapter areaAdapter;
	// 车辆数据库
	MyCarDAO carDAO;
	// 车辆bean
	List<Mycar> mycars;
	/**
	 * City id taken from the area-list response; it goes into every partner request and its
	 * AppKey, and stays null until that response succeeds.
	 */
	private String cityno;
	/**
	 * Current area filter; after the area list loads it is a whole-city entry with an empty id.
	 * CityAreaAdapter compares its name, so the name must be set before that adapter draws.
	 */
	CityArea cityareabean = new CityArea();
	List<CityArea> cityarea = new ArrayList<CityArea>();
	// 当前车辆对象
	Mycar mycar = new Mycar();
	HttpUtils http = new HttpUtils();

	/**
	 * Page counter for load-more; reset to 0 whenever the car or area changes or the list is
	 * refreshed.
	 */
	int currentPage = 0; // 当前是第几页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmaintancelist_activity);
		/** 将当前的activity添加到list中 */
		Myapplication.getInstance().addActivity(this);

		mList = (XListView) findViewById(R.id.translist);
		mList.setXListViewListener(this);
		mList.setPullLoadEnable(true);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);

		// 数据库
		carDAO = new MyCarDAO(this);
		// 查询所有的车辆
		mycars = carDAO.queryAll();
		// Assumes queryAll returns at least one car; the first one is the current car until
		// another is picked in the car popup.
		mycar = mycars.get(0);

		String md5key = Config.key.getAppKey();
		String areaurl = Config.appUrl + "common/getAreaList?cityName="
				+ Config.citylocation + "&AppKey=" + md5key;
		http.send(HttpRequest.HttpMethod.GET, areaurl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showContent.showToast(getApplicationContext(), "服务器出错");
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsoninfo = arg0.result;
						JSONObject json;
						try {
							json = new JSONObject(jsoninfo);
							// Only resultCode 1 builds the area list and triggers the first load;
							// any other code, or a failed request, leaves cityarea empty and the
							// partner list unloaded.
							if (1 == json.getInt("resultCode")) {

								cityno = json.getString("result");
								JSONArray array = json.getJSONArray("CityArea");
								for (int i = 0; i < array.length(); i++) {
									JSONObject cityjson = array
											.getJSONObject(i);
									CityArea area = new CityArea();
									area.setAreaId(cityjson
											.getString("areaId"));
									area.setAreaName(cityjson
											.getString("areaName"));
									cityarea.add(area);
								}
								// The whole-city choice is not in cityarea; it is this entry,
								// whose empty id is sent as an empty cityAreaId.
								cityareabean.setAreaId("");
								cityareabean.setAreaName("全市");
								areaAdapter = new CityAreaAdapter(
										MaintanceListActivity.this, cityarea);

								// First page: startIndex 0, pagesize 5.
								getMaintance(cityareabean.getAreaId(),
										mycar.getCarBrand(), currentPage, 5);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

		adapter = new MyAdapter(this, mycars);

		initView();

		// The labels start on the first car and the whole-city filter, matching the first request.
		tv_carno.setText(mycar.getCarNo());

		tv_city.setText("全市");

	}

	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_carno = (TextView) findViewById(R.id.tv_carno);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_title.setText("预约保养");

		findViewById(R.id.right_btn).setVisibility(View.GONE);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setText("首页");
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_carno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// getPopupWindow builds the popup only when none exists; a popup kept from an
				// earlier dismissal is reused, and the lines below dim the window and show it
				// either way.
				getPopupWindow();

				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				setTextdrawable(R.drawable.selected_icon, tv_carno);
				popupWindow.showAsDropDown(tv_carno, 0, 0);

			}
		});

		tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getcityPopupWindow();
				setTextdrawable(R.drawable.selected_icon, tv_city);
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				// The area popup is anchored below the car-number view, in the same place as the
				// car popup.
				citypopupWindow.showAsDropDown(tv_carno, 0, 0);
			}
		});

	}

	/**
	 * Called right after a request is issued, not in its callback, so the pull and load-more
	 * indicators stop before the data arrives.
	 */
	private void onStopLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Example: the first load-more makes currentPage 1 and sends startIndex 6 with pagesize
		// 10; the next sends 11 and 15. The whole-city test reads the label because the whole-city
		// row in the area popup does not reset cityareabean.
		currentPage++;
		if (tv_city.getText().equals("全市")) {
			getMaintance("", mycar.getCarBrand(), (currentPage) * 5 + 1,
					(currentPage + 1) * 5);
		} else {
			getMaintance(cityareabean.getAreaId(), mycar.getCarBrand(),
					(currentPage) * 5 + 1, (currentPage + 1) * 5);
		}
		onStopLoad();
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at startIndex 0, which makes the response handler clear maintenceList
		// instead of appending.
		currentPage = 0;
		if (tv_city.getText().equals("全市")) {
			getMaintance("", mycar.getCarBrand(), currentPage, 5);
		} else {
			getMaintance(cityareabean.getAreaId(), mycar.getCarBrand(),
					currentPage, 5);
		}
		onStopLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A global flag of 1 seen on resume is reset to 0 and closes this screen, so it acts only
		// once.
		if (Config.addsuccessflag == 1) {
			Config.addsuccessflag = 0;
			finish();
		}
	}

	/**
	 * 初始化popup
	 */
	protected void initPopuptWindow() {
		// Builds the car popup over MyAdapter and mycars; a pick switches the current car.
		ListView listview = new ListView(this);
		listview.setAdapter(adapter);
		listview.setItemsCanFocus(true);
		ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(
				R.color.gray));
		listview.setDivider(dividerColor);
		listview.setDividerHeight(1);

		adapter.notifyDataSetChanged();

		// 创建PopupWindow实例
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(listview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.sub_bg));

		// 选择车辆后按该车重新加载
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the row position and indexes mycars directly, since this list has no
				// header rows.
				mycar = mycars.get(arg2);
				tv_carno.setText(mycar.getCarNo());
				popupWindow.dismiss();
				setTextdrawable(R.drawable.select_icon, tv_carno);
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				// Switching car resets the area label to whole city, empties the shared list at
				// once so the old car's points vanish, and reloads from page 0 with an empty area
				// id.
				tv_city.setText("全市");
				maintenceList.clear();
				if (maintenceAdapter != null) {
					maintenceAdapter.notifyDataSetChanged();
				}
				currentPage = 0;
				getMaintance("", mycar.getCarBrand(), currentPage, 5);
				params.alpha = 1;
				getWindow().setAttributes(params);
				// Clearing the field makes the next tap on the car number build a fresh popup; a
				// popup dismissed without a pick is kept and reused.
				popupWindow = null;

			}
		});
		// Any dismissal, including one from a pick, restores full window opacity and the collapsed
		// arrow icon.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				setTextdrawable(R.drawable.select_icon, tv_carno);
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		// 如果窗口正在显示，则关闭

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			setTextdrawable(R.drawable.select_icon, tv_carno);
			WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
			popupWindow = null;
		}
	}

	/**
	 * 获取PopupWindow实例
	 */
	private void getPopupWindow() {
		// Works as a toggle: an existing popup is dismissed and left in the field, and the caller
		// then shows it again.
		if (null != popupWindow) {
			popupWindow.dismiss();
			setTextdrawable(R.drawable.select_icon, tv_carno);
			WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * city 初始化popup
	 */
	protected void initcityPopuptWindow() {
		// Builds the area popup: a fixed whole-city row (content) above a list of the city's areas
		// from areaAdapter.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.citylist_pop,
				null, false);
		selected_city = (ImageView) popupWindow_view
				.findViewById(R.id.selected_city);
		content = (LinearLayout) popupWindow_view.findViewById(R.id.content);
		// Whole-city row: shows its check mark and reloads page 0 with an empty area id.
		// cityareabean keeps the previous area, and the popup stays in the field for reuse.
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selected_city.setVisibility(View.VISIBLE);
				tv_city.setText("全市");
				citypopupWindow.dismiss();
				getMaintance("", mycar.getCarBrand(), currentPage = 0, 5);
			}
		});
		final ListView listview = (ListView) popupWindow_view
				.findViewById(R.id.citylist);
		// areaAdapter is null when the area list never loaded, which leaves this list empty.
		listview.setAdapter(areaAdapter);
		listview.setItemsCanFocus(true);

		if (areaAdapter != null) {
			areaAdapter.notifyDataSetChanged();
		}

		// 创建PopupWindow实例
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		citypopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		citypopupWindow.setFocusable(true);
		citypopupWindow.setOutsideTouchable(false);
		citypopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.sub_bg));

		// 选择区域后按该区域重新加载
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes cityarea directly; the whole-city row lives outside this list.
				cityareabean = cityarea.get(arg2);

				tv_city.setText(cityareabean.getAreaName());
				// The check mark on the tapped row is shown at once; CityAreaAdapter.getView
				// redraws the marks from cityareabean.
				arg1.findViewById(R.id.caricon)
						.setVisibility(View.VISIBLE);
				citypopupWindow.dismiss();
				setTextdrawable(R.drawable.select_icon, tv_city);
				// 加载保养点
				getMaintance(cityareabean.getAreaId(), mycar.getCarBrand(),
						currentPage = 0, 5);
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1;
				getWindow().setAttributes(params);
				citypopupWindow = null;

			}
		});
		citypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setTextdrawable(R.drawable.select_icon, tv_city);
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		// 如果窗口正在显示，则关闭

		if (citypopupWindow != null && citypopupWindow.isShowing()) {
			setTextdrawable(R.drawable.select_icon, tv_city);
			citypopupWindow.dismiss();
			WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
			citypopupWindow = null;
		}
	}

	/**
	 * 获取PopupWindow实例
	 */
	private void getcityPopupWindow() {
		// Same toggle as getPopupWindow, for the area popup.
		if (null != citypopupWindow) {
			setTextdrawable(R.drawable.select_icon, tv_city);
			citypopupWindow.dismiss();
			WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
			return;
		} else {
			initcityPopuptWindow();
		}
	}

	void setTextdrawable(int drawableId, TextView tv) {

		// setCompoundDrawables uses the drawable's existing bounds, so they are first set to its
		// minimum size; with empty bounds the arrow would not be drawn.
		Drawable drawable = getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 调整的位置
		tv.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * 获取保养点
	 * 
	 */
	void getMaintance(String cityAreaId, String cartype, final int startIndex,
			int pagesize) {

		// Requests one page of partner points for the current car and area. The waiting dialog
		// shown here is closed at the end of this method, after the request has been handed off
		// rather than after the response.
		UtilDialog.ShowLoadWaiting(this, "数据加载中...");
		String url = null;
		try {
			// The AppKey is derived from the city id, the area id and the car's partner code,
			// which also appear in the query.
			String md5key = Config.key.getAppKey(cityno, cityAreaId,
					mycar.getPartnerCode());
			// Only the first space-separated word of the brand is sent, URL-encoded as UTF-8; for
			// example "AB CD" becomes "AB". The other values are concatenated unencoded.
			url = Config.appUrl + "appointment/showPartnerCompanyListV?cityId="
					+ cityno + "&carBrand="
					+ URLEncoder.encode(cartype.split(" ")[0], "UTF-8")
					+ "&cityAreaId=" + cityAreaId + "&startIndex=" + startIndex
					+ "&pagesize=" + pagesize + "&lat=" + Config.latitude
					+ "&lng=" + Config.longitude + "&carPartnerCode="
					+ mycar.getPartnerCode() + "&AppKey=" + md5key
					+ "&userNo=" + Config.phoneBianhao;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showContent.showToast(getApplicationContext(), "服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject object = new JSONObject(arg0.result);
							// resultCode 0 means nothing to show: on the first page the no-data
							// image replaces the list, and on a later page the points already
							// loaded stay.
							if (object.getInt("resultCode") == 0) {
								if (startIndex == 0) {
									iv_nodata.setVisibility(View.VISIBLE);
									mList.setVisibility(View.GONE);
								}

							} else {
								// Only a first-page response (startIndex 0) replaces the list;
								// load-more pages start at 6 or above and append.
								if (startIndex == 0) {
									maintenceList.clear();
								}
								// 获取名为partnerlist的json数组
								JSONArray array = object
										.getJSONArray("partnerlist");

								for (int i = 0; i < array.length(); i++) {
									if (array.length() > 0) {
										JSONObject obj = array
												.getJSONObject(i);
										MaintenanceBean bean = new MaintenanceBean();
										bean.setAddress(obj
												.getString("addr"));
										bean.setPartnerName(obj
												.getString("partnerName"));
										bean.setDistance(obj
												.getString("distance"));
										bean.setPartnerNo(obj
												.getString("partnerNo"));
										bean.setPartnerLogoImages(obj
												.getString("partnerLogoImages"));
										bean.setFlag(obj.getString("flag"));

										maintenceList.add(bean);

									}
								}

								if (maintenceList.size() == 0) {
									iv_nodata.setVisibility(View.VISIBLE);
									mList.setVisibility(View.GONE);
								} else {

									iv_nodata.setVisibility(View.GONE);
									mList.setVisibility(View.VISIBLE);
									// A new adapter is set on every non-empty response, holding
									// mycar as it is now; its rows pass that car's id when opened.
									maintenceAdapter = new MaintenceAdapter(
											MaintanceListActivity.this,
											maintenceList, mycar);
									mList.setAdapter(maintenceAdapter);

									maintenceAdapter.notifyDataSetChanged();
								}

							}

							// Load-more stays enabled only while the total is a multiple of 5: 10
							// points keep it on and 13 turn it off. An empty list (0) keeps it on.
							if (maintenceList.size() % 5 != 0)
								mList.setPullLoadEnable(false);
							else
								mList.setPullLoadEnable(true);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

		UtilDialog.CloseLoadWaiting();

	}

	/**
	 * Holder for one area: the id is sent as cityAreaId and the name is shown in the popup and the
	 * label.
	 */
	public class CityArea {
		private String areaId;
		private String areaName;

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

	}

	/**
	 * Adapter for the area popup's list. It reads the activity's cityareabean, tv_city and
	 * selected_city, and its rows are drawn only after initcityPopuptWindow has bound
	 * selected_city.
	 */
	class CityAreaAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<CityArea> list;

		public CityAreaAdapter(Context context, List<CityArea> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.title_popup, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.carno);
			ImageView caricon = (ImageView) convertView
					.findViewById(R.id.caricon);
			String cityname = list.get(position).getAreaName();
			tv.setText(cityname);
			// A row is marked when its name matches the selected area and the label is not whole
			// city; marking a row also hides the whole-city check. Both branches set visibility
			// because rows are recycled.
			if (cityareabean.areaName.equals(cityname)
					&& !tv_city.getText().toString().equals("全市")) {
				caricon.setVisibility(View.VISIBLE);
				selected_city.setVisibility(View.GONE);
			} else {
				caricon.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
}
