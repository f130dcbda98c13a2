/*
 * Shows a booking form for servicing one car at a partner shop, with that shop's news below it,
 * and submits the booking. onCreate reads the "carid" and "id" extras and builds the views through
 * initView. It then sends two GET requests: one fills the plate number from the car record, and
 * the other fills the partner's phone, address, name, service time slots and carousel images.
 * NewsListNetwork fetches the news into shopNewsList and refreshes the adapter. The submit button
 * runs validateForm, posts the booking and, on resultCode 1, opens a success screen.
 */
package cn.pelnoro.car.maintenance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.domain.Newlist;
import cn.pelnoro.car.network.INetWork;
import cn.pelnoro.car.network.NetWork;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.ui.activity.BaidumapActivity;
import cn.pelnoro.car.ui.activity.New4SActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.DateTimePickDialogUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆维保界面
 *
 */
public class CarMaintenanceActivity extends Activity implements OnClickListener {
	//车牌
	TextView carno;
	//预约时间
	TextView adddate;
	//维保时间
	Spinner sp_time;
	//维修地址
	TextView repair_location;
	//详细地址
	TextView tvrepair_location;
	//备注
	EditText carbeizhu;
	//提交
	Button bt_submit;
	// 标题
	TextView tv_title;
	private static final String TAG = "CarMaintenanceActivity";
	private ImageView ivmenu;
	String carid;
	String id;
	/**
	 * Starts empty, then onCreate replaces it with what MyCarDAO returns for carid. The car-detail
	 * callback then overwrites its fields, and its brand is sent with the booking.
	 */
	Mycar mycurrentcar = new Mycar();
	/**
	 * One HttpUtils instance serves the car-detail, partner and booking requests.
	 */
	HttpUtils http = new HttpUtils();
	MyListView mList;
	private NewsListNetwork newsNetwork;
	ShopNewsAdapter myadapt;
	// 4S店新闻列表
	List<Newlist> shopNewsList = new ArrayList<Newlist>();
	/**
	 * Passed to NewsListNetwork, which hands it on to NetWork for that request's callbacks.
	 */
	Handler mhandler = new Handler();
	// 轮播图片
	private ViewPager adViewPager;
	private List<ImageView> imageViews;// 滑动的图片集合
	// 车辆服务商的名称
	String location;
	// 车辆服务商的地址
	String address;
	// 坐标位置
	String partnerLocation;
	/**
	 * Shown or hidden by getResult depending on whether any news item arrived.
	 */
	TextView tv_4snews;
	TextView tv_more;
	TextView tv_telphone;
	/**
	 * Shown by the partner callback only when partnerLocation contains a comma; tapping it opens
	 * the map screen.
	 */
	private ImageView maplocation;
	// 轮播
	private ScheduledExecutorService scheduledExecutorService; // 切换定时器
	/**
	 * Written by ScrollTask on the scheduler thread and by onPageSelected on the UI thread, and
	 * read by carouselHandler.
	 */
	private int currentItem = 0; // 当前页面


	// 轮播
	private Handler carouselHandler = new Handler() {
		// The Handler is built with the activity, so this runs on the main thread. That lets the
		// ViewPager be changed safely from ScrollTask's posts.
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 无标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicle_maintenance_activity);
		Myapplication.getInstance().addActivity(this);

		MyCarDAO carDAO = new MyCarDAO(this);
		// id must be set before initView, which uses it to decide whether to request the news
		// list.
		carid = getIntent().getStringExtra("carid");
		id = getIntent().getStringExtra("id");

		initView();

		carid = getIntent().getStringExtra("carid");
		id = getIntent().getStringExtra("id");
		// Local record for carid; when carid is blank its plate number is shown directly instead
		// of asking the server.
		mycurrentcar = carDAO.querycurrentcarbyId(carid);

		// 请求网络获取预约车辆信息
		if (StringUtil.isNotBlank(carid)) {
			// Clears the xUtils GET cache so the car detail is fetched again rather than served
			// from an earlier response.
			HttpUtils.sHttpCache.clear();
			// The AppKey is derived by Config.key from carid, the same value sent as myCarId.
			String md5carkey = Config.key.getAppKey(new String[] { carid });
			http.send(HttpRequest.HttpMethod.GET, Config.carzhu + "?myCarId=" + carid + "&AppKey=" + md5carkey, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						// Only resultCode 1 updates the car and the plate text. Other codes,
						// failures and JSON errors leave carno as it was.
						if (1 == object.getInt("resultCode")) {
							JSONObject carobject = object.getJSONObject("carDetail");
							mycurrentcar.setCarSeries(carobject.getString("carSeries"));
							// seriesID arrives as an int and is stored as a string by appending
							// "".
							mycurrentcar.setCarSeriesid(carobject.getInt("seriesID") + "");
							mycurrentcar.setCarNo(carobject.getString("carNo"));
							mycurrentcar.setCityName(carobject.getString("cityName"));
							mycurrentcar.setCarBrand(carobject.getString("carBrand"));
							mycurrentcar.setCarBuyDate(carobject.getString("carBuyDate"));
							mycurrentcar.setLatestAppointTime(carobject.getString("latestAppointTime"));
							mycurrentcar.setCarFlag(carobject.getString("carFlag"));
							carno.setText(mycurrentcar.getCarNo());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else {
			carno.setText(mycurrentcar.getCarNo());
		}

		// 联网请求
		// 根据合作商编号显示合作商图片信息
		HttpUtils.sHttpCache.clear();
		// The AppKey is derived from the partner number alone, although userNo is also sent.
		String md5key = Config.key.getAppKey(new String[] { id });
		String getImagesurl = Config.appUrl + "appointment/showPartnerImgV" + "?PartnerNo=" + id + "&AppKey=" + md5key + "&userNo="
				+ Config.phoneBianhao;
		// 使用Xutils加载图片
		final BitmapUtils bitmapUtils = new BitmapUtils(this);
		http.send(HttpRequest.HttpMethod.GET, getImagesurl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					System.out.println(responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					if (1 == json.getInt("resultCode")) {
						// 滑动图片数据源
						JSONObject object = json.getJSONObject("parner");
						// 图片地址
						String imageurl = object.getString("ImgUrl");
						// 电话
						tv_telphone.setText(object.getString("telPhone"));
						// 坐标
						partnerLocation = object.getString("partnerLocation");
						// Coordinates are expected as a comma-joined pair. Without a comma the map
						// icon stays hidden, so the map screen cannot be opened for this partner.
						if (StringUtil.isNotBlank(partnerLocation) && partnerLocation.contains(",")) {
							maplocation.setVisibility(View.VISIBLE);
						} else {
							maplocation.setVisibility(View.GONE);
						}
						// 地址
						address = object.getString("addr");
						// 车辆服务商的名称
						location = object.getString("partnerName");
						// 服务时间
						String[] times = object.getString("time").split("\\$");
						// Slots come as one '$'-separated string, escaped because split takes a
						// regex. For example, "09:00$14:00" gives two spinner items.
						ArrayAdapter<String> ad = new ArrayAdapter<String>(CarMaintenanceActivity.this, android.R.layout.simple_spinner_item, times);
						ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_time.setAdapter(ad);
						repair_location.setText(location);
						tvrepair_location.setText(address);

						// The carousel and its scheduler are built only when ImgUrl contains '|'.
						// For example, "a.jpg|b.jpg" gives two pages, while a single name with no
						// '|' gives no carousel at all.
						if (imageurl.contains("|")) {
							// 字符串拆分
							final String[] url = imageurl.split("\\|");
							// 填充图片ArrayList
							imageViews = new ArrayList<ImageView>();
							// 滑动图片实现
							adViewPager = (ViewPager) findViewById(R.id.vp);
							for (int i = 0; i < url.length; i++) {
								ImageView imageView = new ImageView(CarMaintenanceActivity.this);
								// Each image name is appended to a fixed base path and loaded
								// asynchronously by BitmapUtils.
								bitmapUtils.display(imageView, "http://files.example:9090/T100040/" + url[i]);
								imageView.setScaleType(ScaleType.FIT_XY);
								imageViews.add(imageView);
							}

							// 设置填充ViewPager页面的适配器
							adViewPager.setAdapter(new TopViewAdapter(url, imageViews));
							adViewPager.setOnPageChangeListener(new MyPageChangeListener());
							// The scheduler is created only here, which is why onDestroy checks it
							// for null.
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							// Fires the first page switch after 1 second, then every 4 seconds.
							scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,4, TimeUnit.SECONDS); // 1秒后开始，每隔4秒切换一次
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			// Syncs currentItem with a manual swipe so the next automatic step continues from the
			// page the user chose.
			currentItem = position;
			oldPosition = position;
		}
	}

	// 轮播广告
	class ScrollTask implements Runnable {

		public void run() {
			// Locks on the ViewPager object so two ticks cannot interleave their update of
			// currentItem.
			synchronized (adViewPager) {
				// Wraps to the first image after the last. With 3 images, the index goes 2 → 0.
				// imageViews is filled before the scheduler starts, so its size is known here.
				currentItem = (currentItem + 1) % imageViews.size();
				// The message carries no data; carouselHandler reads currentItem when it handles
				// it.
				carouselHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	@SuppressLint({ "InflateParams", "CutPasteId" })
	private void initView() {
		// The form lives in a header inflated without a parent. It is added to the list so that it
		// scrolls together with the news items.
		View	header = getLayoutInflater().inflate(R.layout.maintence_header, null); 
	tv_4snews=(TextView) header.findViewById(R.id.tv_4snews);
	tv_more=(TextView) header.findViewById(R.id.tv_more);	
	tv_telphone=(TextView) header.findViewById(R.id.tv_telphone);	
	
		
		adViewPager=(ViewPager)header.findViewById(R.id.vp); 
		ivmenu = (ImageView) findViewById(R.id.left_btn);
		ImageView ivrightmenu = (ImageView) findViewById(R.id.right_btn);
		ivrightmenu.setVisibility(View.GONE);
		ivmenu.setOnClickListener(this);
		// 返回
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);

		tv_ftname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mList = (MyListView) findViewById(R.id.id_lv);
		mList.addHeaderView(header);
		newsNetwork = new NewsListNetwork(mhandler);
		// With a partner id, it requests page 1 with 5 items and flag 0, which replaces the list.
		// Without an id, the list and its title are hidden.
		if (StringUtil.isNotBlank(id)) {
			newsNetwork.submitServer(1, 5, 0, true);
		} else {
			mList.setVisibility(View.GONE);
			tv_4snews.setVisibility(View.GONE);
		}

		// The adapter wraps the same shopNewsList instance that getResult mutates, so
		// notifyDataSetChanged is enough to refresh it.
		myadapt = new ShopNewsAdapter(this, shopNewsList);
		mList.setAdapter(myadapt);

		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the full news screen for this partner, passing the partner number as
				// "partnerCode".
				Intent intent = new Intent(CarMaintenanceActivity.this, New4SActivity.class);
				intent.putExtra("partnerCode", id);
				startActivity(intent);
			}
		});
		// 预约时间
		adddate = (TextView) header.findViewById(R.id.adddate);
		adddate.setOnClickListener(this);
		// 维修地址
		repair_location = (TextView) header.findViewById(R.id.repair_location);
		repair_location.setOnClickListener(this);
		maplocation = (ImageView) header.findViewById(R.id.maplocation);
		maplocation.setOnClickListener(this);
		maplocation.setVisibility(View.GONE);
		
		// 提交
		bt_submit = (Button) header.findViewById(R.id.bt_submit);
		// 车辆的车牌号
		carno = (TextView) header.findViewById(R.id.carno);
		sp_time = (Spinner) header.findViewById(R.id.sp_time);
		tvrepair_location = (TextView) header.findViewById(R.id.tvrepair_location);
		// 备注
		carbeizhu = (EditText) header.findViewById(R.id.carbeizhu);
		carbeizhu.setFilters(new InputFilter[] { new InputFilter() {
			// The ranges cover code points U+1F000–U+1F3FF and U+1F400–U+1F7FF, written as
			// surrogate pairs, plus U+2600–U+27FF.
			Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Matcher emojiMatcher = emoji.matcher(source);

				// If any character of the inserted text matches, the whole insertion is dropped.
				// For example, pasting "ok☀" inserts nothing, because ☀ is U+2600.
				if (emojiMatcher.find()) {
					return "";
				}

				// Returning null keeps the input unchanged.
				return null;
			}

		} });
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约详情");
		bt_submit.setOnClickListener(this);
	}

	/**
	 * The checks run in order: booking time, address, remark length, then date. The first failure
	 * shows a toast and returns false.
	 */
	public Boolean validateForm() {
		if (StringUtil.isBlank(adddate.getText().toString())) {
			Toast.makeText(this, "预约时间不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else if (StringUtil.isBlank(repair_location.getText().toString())) {
			Toast.makeText(this, "保养地址不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else if(carbeizhu.getText().length()>50){
			Toast.makeText(this, "备注上限为50个汉字！", Toast.LENGTH_LONG).show();
			return false;
		}
		if (StringUtil.isNotBlank(adddate.getText().toString())) {
			// 预约日期
			String addtime = adddate.getText().toString();
			// Assumes the text begins with a yyyy-MM-dd date. The first 10 characters lose their
			// dashes and become an 8-digit yyyyMMdd number, so a later day always compares larger.
			int addival = Integer.parseInt(addtime.substring(0, 10).replaceAll("-", ""));
			Date date = new Date();
			DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			int val = Integer.parseInt(dayFormat.format(date).replaceAll("-", ""));
			// A difference below 1 means today or an earlier day, so the booking must be for
			// tomorrow or later. Across a month change, the difference is large but still
			// positive.
			if (addival - val < 1) {
				Toast.makeText(this, "预约时间有误", Toast.LENGTH_LONG).show();
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scheduler exists only when a carousel was built; shutting it down stops the page
		// ticks after the activity is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables submit when the user comes back, for example from the success screen or after
		// a rejected booking.
		bt_submit.setClickable(true);
		// Once Config.addsuccessflag is 1, returning to this screen closes it.
		if (1 == Config.addsuccessflag) {
			finish();
		}

	}

	/**
	 * ivmenu and adddate are matched by object, while the map icon and submit button are matched
	 * by view id.
	 */
	public void onClick(View view) {
		/**
		 * 跳转到上个页面
		 */
		if (view == ivmenu) {
			finish();
			/**
			 * 日期时间选择器
			 */
		} else if (adddate == view) {

			// The picker writes the chosen date and time into adddate, which validateForm and the
			// submit code later parse.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, 1);
			dateTimePicKDialog.dateTimePicKDialog(adddate);

		} else if (R.id.maplocation == view.getId()) {
			Intent intent = new Intent(this, BaidumapActivity.class);
			intent.putExtra("address", address);
			intent.putExtra("location", location);
			intent.putExtra("partnerLocation", partnerLocation);
			intent.putExtra("phone", tv_telphone.getText().toString());

			startActivity(intent);
		} else if (R.id.bt_submit == view.getId()) {
			if (validateForm()) {
				// Stays disabled after a non-1 resultCode, until onResume runs again.
				bt_submit.setClickable(false);
				// 页面时间
				String val;
				// Converts a Chinese-formatted date to dashes. For example, "Y年M月D日 10:00" becomes
				// "Y-M-D 10:00".
				if (adddate.getText().toString().contains("年")) {
					String str1 = adddate.getText().toString().replace("年", "-");
					String str2 = str1.replace("月", "-");
					val = str2.replace("日", "");
				} else {
					val = adddate.getText().toString();
				}
				// 获取备注信息
				String beizhuval = carbeizhu.getText().toString();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("userNo", Config.phoneBianhao);
				params.addQueryStringParameter("carNo", carno.getText().toString());
				params.addQueryStringParameter("appointTime", val);
				// Uses the spinner's selected slot, which exists only after the partner response
				// has set its adapter.
				params.addQueryStringParameter("appiontmentTime", sp_time.getSelectedItem().toString());
				params.addQueryStringParameter("PartnerNo", id);
				params.addQueryStringParameter("carBrand", mycurrentcar.getCarBrand());
				params.addQueryStringParameter("remarks", beizhuval);
				// The AppKey is derived from the user number and the partner number, in that
				// order.
				params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao, id }));
				// 调用预约接口
				http.send(HttpRequest.HttpMethod.POST, Config.appUrl + "appointment/addAppointmentV1", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Lets the user retry after a network failure.
						bt_submit.setClickable(true);
						Toast.makeText(CarMaintenanceActivity.this, "服务器出错", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							int resultCode = object.getInt("resultCode");
							// The success screen receives the date text as displayed, not the
							// normalized value that was sent as appointTime.
							if (1 == resultCode) {
								Intent intent = new Intent(CarMaintenanceActivity.this, AddsuccessActivity.class);
								intent.putExtra("carno", carno.getText().toString());
								intent.putExtra("location", location);
								intent.putExtra("addtime", adddate.getText().toString());
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Builds the partner news URL and hands itself to NetWork as the INetWork callback, so results
	 * return through getResult. The flag stored for each request decides whether results replace
	 * or extend the list.
	 */
	private class NewsListNetwork implements INetWork {

		private Handler mHandler;
		private int flag;

		// 构造函数
		public NewsListNetwork(Handler mHandler) {
			this.mHandler = mHandler;
		}

		/**
		 * 与服务器通信获取新闻数据
		 */
		public void submitServer(int pageindex, int pagesize, int flag, boolean showAlert) {
			this.flag = flag;

			String md5key = Config.key.getAppKey(new String[] { id });
			// pageindex is sent as startIndex unchanged, so the first call asks for startIndex=1.
			String url = Config.new4s + "?PartnerNo=" + id + "&pageSize=" + pagesize + "&startIndex=" + pageindex + "&AppKey=" + md5key;
			new NetWork(CarMaintenanceActivity.this, mHandler, this).startConnection(null, url, "GET");
		}

		/**
		 * 联网结果处理
		 * 
		 * @param int
		 *            code 联网状态，成功或者失败
		 * @param String
		 *            result 联网结果字符串
		 * 
		 * @return void
		 */
		public void getResult(int code, String result) {
			// Any code other than 1 is ignored, leaving the list and visibility untouched.
			if (1 == code) {
				// Flag 0 clears the list before parsing so a refresh replaces it; other flags
				// append to the current items.
				if (flag == 0) {
					shopNewsList.clear();
				}
				JSONArray array;
				try {
					JSONObject object = new JSONObject(result);
					if (1 == object.getInt("resultCode")) {
						array = object.getJSONArray("newsList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Newlist bean = new Newlist();
							bean.setNewsid(obj.getInt("newsId"));
							bean.setSummary(obj.getString("summary"));
							bean.setTitle(obj.getString("title"));
							bean.setUpdateTime(obj.getString("updateTime"));

							shopNewsList.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a JSON error, so a cleared list that failed to parse hides the
				// news title and the "more" link.
				if (shopNewsList.size() == 0) {
					tv_4snews.setVisibility(View.GONE);
					tv_more.setVisibility(View.GONE);
				} else {
					tv_more.setVisibility(View.VISIBLE);
					tv_4snews.setVisibility(View.VISIBLE);
				}

				myadapt.notifyDataSetChanged();
			}
		}
	}
}
