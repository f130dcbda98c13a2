/*
 * Shows the saved cars as swipeable pages, one per car plus a final add-car page, each summing up
 * violations, insurance, maintenance and annual-inspection countdowns. loadCarPages reads every
 * car from MyCarDAO. initViews then inflates a fresh view tree and page list, and a new adapter
 * and page listener are attached, so each reload rebuilds the whole screen. Click handlers on each
 * page open other activities. For deletion, a handler sends a GET request and, when the server
 * confirms, removes the car locally and reloads. Results from the insurance screen, and flags in
 * Config checked in onResume, trigger further reloads at a chosen page.
 */
package cn.pelnoro.car.jewelbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.tips.CarProtectTipActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ConfirmDialog;
import cn.pelnoro.car.utils.UtilDialog;

import com.jungly.gridpasswordview.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleRemindActivity extends Activity {
	/**
	 * One inflated page per car in myCars order, followed by the add-car page; rebuilt from
	 * scratch by each initViews call and read by the adapter.
	 */
	private ArrayList<View> pageViews;
	private MyCarDAO carDAO;
	/**
	 * Last dot indicator created in initViews; there is always at least the add-car page, so it is
	 * non-null after the first load, which is what onResume checks.
	 */
	private ImageView imageView;
	/**
	 * Dot indicators, one per entry in pageViews, at the same index as their page.
	 */
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private ViewGroup viewPics, viewPoints;
	private List<Mycar> myCars = new ArrayList<Mycar>();
	/**
	 * Shared client for the delete request sent from the more-actions popup.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Rebound on every loop pass in initViews, so after it returns these hold the violation views
	 * of the last car page.
	 */
	TextView tv_num;
	TextView tv_money;
	TextView tv_points;
	/**
	 * Creates the DAO before the first load; no layout is set here because initViews calls
	 * setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carDAO = new MyCarDAO(this);
		loadCarPages(0);

	}

	/**
	 * Runs the full reload: waiting dialog, fresh query, new views, new adapter and listener, then
	 * a jump to postion. postion is a page index, where the index equal to the car count is the
	 * add-car page.
	 */
	private void loadCarPages(int postion) {
		UtilDialog.ShowLoadWaiting(this, "爱车信息获取中...");
		myCars = carDAO.queryAll();

		initViews();
		viewPager.setAdapter(new ViewsPageAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// With no cars only the add-car page exists and the dots are hidden; one car already gives
		// two pages and shows them.
		if (myCars.size() >= 1) {
			viewPoints.setVisibility(View.VISIBLE);
		} else {
			viewPoints.setVisibility(View.GONE);
		}
		viewPager.setCurrentItem(postion);
		UtilDialog.CloseLoadWaiting();
	}

	/**
	 * Builds pageViews and the dot row, then installs the newly inflated root as the content view;
	 * viewPager and viewPoints are taken from that root, so they are replaced on each call.
	 */
	void initViews() {
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		for (int i = 0; i < myCars.size(); i++) {
			// Copy of the loop index for the click handlers; they call myCars.get(postion) at
			// click time, so they read whatever list myCars holds then.
			final int postion = i;
			View view = inflater.inflate(R.layout.vp_car_layout, null);
			pageViews.add(view);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);// 爱车的车牌号
			tv_title.setText(myCars.get(i).getCarNo());
			ImageView iv_ftmore = (ImageView) view.findViewById(R.id.iv_ftmore);// 点击更多操作
			BitmapUtils bitmapUtils = new BitmapUtils(this);

			ImageView iv_imgurl = (ImageView) view.findViewById(R.id.iv_imgurl);// 品牌图片
			bitmapUtils.display(iv_imgurl, myCars.get(i).getHomecarurl());// 显示品牌图片
			TextView tv_moudletype = (TextView) view.findViewById(R.id.tv_moudletype);// 车的类型（奥迪A6等）
			TextView tv_next_protect_time = (TextView) view
					.findViewById(R.id.tv_next_protect_time);// 下次保养日期
			TextView tv_to_next_protect_time_days = (TextView) view
					.findViewById(R.id.tv_to_next_protect_time_days);// 距下次保养的天数
			TextView tvToYearCheckEnd = (TextView) view
					.findViewById(R.id.tv_to_year_check_end);// 距年检剩余天数
			ProgressBar progressYearCheck = (ProgressBar) view
					.findViewById(R.id.progress_to_year_check_end);// 进度条
			ImageView ivCarCheck = (ImageView) view
					.findViewById(R.id.iv_open_to_check_tip);
			RelativeLayout rlHasData = (RelativeLayout) view
					.findViewById(R.id.rl_baoxian_tips);
			RelativeLayout rlHasNoData = (RelativeLayout) view
					.findViewById(R.id.rl_has_no_data);
			ImageView ivSetProtectDay = (ImageView) view
					.findViewById(R.id.iv_add_protect_day);
			LinearLayout llProtect1 = (LinearLayout) view
					.findViewById(R.id.tip_protect1);
			LinearLayout llProtect2 = (LinearLayout) view
					.findViewById(R.id.tip_protect3);
			RelativeLayout rlProtect1 = (RelativeLayout) view
					.findViewById(R.id.tip_protect2);
			RelativeLayout rlProtect2 = (RelativeLayout) view
					.findViewById(R.id.tip_protect4);

			TextView tvJQXOverTime = (TextView) view
					.findViewById(R.id.tv_jqx_over_time);
			TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
			ProgressBar progressJQX = (ProgressBar) view
					.findViewById(R.id.progress_jqx_time_end_tip);
			TextView tvSYXOverTime = (TextView) view
					.findViewById(R.id.tv_syx_over_time);
			ProgressBar progressSYX = (ProgressBar) view
					.findViewById(R.id.progress_syx_time_end_tip);

			tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_points = (TextView) view.findViewById(R.id.tv_points);
			tv_money = (TextView) view.findViewById(R.id.tv_money);

			Button toOrderButton = (Button) view.findViewById(R.id.bt_toorder);
			RelativeLayout rl_order = (RelativeLayout) view
					.findViewById(R.id.rl_order);
			ImageView iv_update = (ImageView) view.findViewById(R.id.iv_update);

			// 添加车的违章查询

			if (myCars.get(i).getWzFlag() != null
					&& !myCars.get(i).getWzFlag().equals("0")) {
				// Shown when getWzFlag is non-null and not "0": the summary row takes the place of
				// the start button.
				rl_order.setVisibility(View.VISIBLE);
				toOrderButton.setVisibility(View.GONE);
				// Each span covers only the value between the fixed prefix and suffix; for a sum
				// of 3, "共3条" gives start indexOf("共")+1 = 1 and end indexOf("条") = 2, so just "3"
				// is colored and sized 16 dp.
				String numtext = "共" + myCars.get(i).getWzSum() + "条";
				SpannableString msp = new SpannableString(numtext);
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#fb6f38")),
						numtext.indexOf("共") + 1, numtext.indexOf("条"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new AbsoluteSizeSpan(16, true),
						numtext.indexOf("共") + 1, numtext.indexOf("条"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_num.setText(msp);
				// For a fine of 200, "罚款:200元" puts ':' at 2 and '元' at 6, so the span covers
				// indices 3 to 5, the digits only.
				String moneytext = "罚款:" + myCars.get(i).getWzMoney() + "元";
				SpannableString moneymsp = new SpannableString(moneytext);
				moneymsp.setSpan(
						new ForegroundColorSpan(Color.parseColor("#388bfb")),
						moneytext.indexOf(":") + 1, moneytext.indexOf("元"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_money.setText(moneymsp);
				// lastIndexOf is needed because "扣分" already holds a '分' at index 1: for 6 points,
				// "扣分:6分" gives start 3 and end 4, while indexOf would return 1, before the start.
				String pointstext = "扣分:" + myCars.get(i).getWzFen() + "分";
				SpannableString pointsmsp = new SpannableString(pointstext);
				pointsmsp.setSpan(
						new ForegroundColorSpan(Color.parseColor("#388bfb")),
						pointstext.indexOf(":") + 1,
						pointstext.lastIndexOf("分"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_points.setText(pointsmsp);

			} else {
				rl_order.setVisibility(View.GONE);
				toOrderButton.setVisibility(View.VISIBLE);

			}

			// Opens the car editor for this car's id under the extra "car1"; the button is visible
			// only when no violation summary is shown.
			toOrderButton.setOnClickListener(new OnClickListener() { // 开始办理

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(VehicleRemindActivity.this,
							MycarActivity.class);
					intent.putExtra("car1", myCars.get(postion).getCarid());
					startActivity(intent);

				}
			});
			// Opens the violation record list for this car's id under "myCarId".
			iv_update.setOnClickListener(new OnClickListener() { // 查看违章记录

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(VehicleRemindActivity.this,
							ViolationItemRecordActivity.class);
					intent.putExtra("myCarId", myCars.get(postion).getCarid());
					startActivity(intent);

				}
			});

			// 添加车的保险
			if (myCars.get(i).getsYXDate() == null
					|| "".equals(myCars.get(i).getsYXDate())) {
				// A blank sYXDate leaves the layout's default no-data state in place.
				System.out.println("没有车险数据");
			} else {
				// Only sYXDate is checked here, yet getJqxDate is parsed too, so both must hold
				// whole-day counts whenever sYXDate is set or Integer.valueOf throws.
				ivCarCheck.setVisibility(View.GONE);
				tv_update.setVisibility(View.VISIBLE);
				rlHasNoData.setVisibility(View.GONE);
				rlHasData.setVisibility(View.VISIBLE);
				tvJQXOverTime.setText(myCars.get(i).getJqxDate() + "天");
				// The bar fills as the days left shrink over a 365-day year: 73 days gives 100 -
				// 7300/365 = 100 - 20 = 80. Integer division truncates, so 1 day gives 100 - 0 =
				// 100.
				int JQXprogress = 100
						- Integer.valueOf(myCars.get(i).getJqxDate()) * 100
						/ 365;

				progressJQX.setProgress(JQXprogress);
				tvSYXOverTime.setText(myCars.get(i).getsYXDate() + "天");

				int SYXprogress = 100
						- Integer.valueOf(myCars.get(i).getsYXDate()) * 100
						/ 365;

				progressSYX.setProgress(SYXprogress);
			}

			// 添加车的保养
			if (StringUtil.isNotBlank(myCars.get(i).getLatestAppointTime())) {
				// A non-blank next appointment shows the maintenance rows with that date and
				// getAppointTime as days left; otherwise only the set-day icon is shown.
				ivSetProtectDay.setVisibility(View.GONE);
				rlProtect1.setVisibility(View.VISIBLE);
				rlProtect2.setVisibility(View.VISIBLE);
				llProtect1.setVisibility(View.VISIBLE);
				llProtect2.setVisibility(View.VISIBLE);
				tv_next_protect_time
						.setText(myCars.get(i).getLatestAppointTime());
				tv_to_next_protect_time_days.setText(""
						+ myCars.get(i).getAppointTime() + "天");
			} else {
				ivSetProtectDay.setVisibility(View.VISIBLE);
				rlProtect1.setVisibility(View.GONE);
				rlProtect2.setVisibility(View.GONE);
				llProtect1.setVisibility(View.GONE);
				llProtect2.setVisibility(View.GONE);
			}
			// Unlike the blocks above, this runs for every car, so getCarBuyDateday must always
			// parse as an integer; the bar uses the same 365-day formula.
			tvToYearCheckEnd.setText(myCars.get(i).getCarBuyDateday() + "天");// 距年检剩余天数
			int NJprogress = 100
					- Integer.valueOf(myCars.get(i).getCarBuyDateday()) * 100
					/ 365;
			progressYearCheck.setProgress(NJprogress);
			// This icon and tv_update both open the insurance screen with request code 0, passing
			// the page index as fragmentNo so onActivityResult knows which car to change;
			// tv_update also sets "update" to true.
			ivCarCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(VehicleRemindActivity.this,
							CarProtectTipActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("carNo", myCars.get(postion).getCarNo());
					bundle.putInt("fragmentNo", postion);
					bundle.putString("carBuyDate", myCars.get(postion)
							.getCarBuyDate());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				}
			});
			tv_update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(VehicleRemindActivity.this,
							CarProtectTipActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("carNo", myCars.get(postion).getCarNo());
					bundle.putInt("fragmentNo", postion);
					bundle.putBoolean("update", true);
					bundle.putString("carBuyDate", myCars.get(postion)
							.getCarBuyDate());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				}
			});
			tv_moudletype.setText(myCars.get(i).getCarSeries());

			// Opens a small popup at the top right with edit, add and delete actions for this car.
			iv_ftmore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final AlertDialog ftDialog = new AlertDialog.Builder(
							VehicleRemindActivity.this).create();
					ftDialog.setView(getLayoutInflater().inflate(
							R.layout.selectftcar, null));
					ftDialog.show();
					ftDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
					// 修改宽高(像素)
					WindowManager.LayoutParams lp = ftDialog.getWindow()
							.getAttributes();
					// Height 130 dp and width 80 dp, offset 35 dp down and 10 dp in from the
					// right, since the gravity is RIGHT|TOP; each value is converted to pixels
					// first.
					lp.height = Util.dp2px(VehicleRemindActivity.this, 130);
					lp.width = Util.dp2px(VehicleRemindActivity.this, 80);
					lp.y = Util.dp2px(VehicleRemindActivity.this, 35);
					lp.x = Util.dp2px(VehicleRemindActivity.this, 10);
					ftDialog.getWindow().setAttributes(lp);
					// The content is replaced with a second inflation of the same layout after
					// show(), and the findViewById calls below search the dialog window, so the
					// listeners bind to this replacing copy.
					ftDialog.getWindow().setContentView(
							getLayoutInflater()
									.inflate(R.layout.selectftcar, null));
					TextView edit_car = (TextView) ftDialog
							.findViewById(R.id.edit_car);
					TextView delete_car = (TextView) ftDialog
							.findViewById(R.id.delete_car);
					TextView add_car = (TextView) ftDialog
							.findViewById(R.id.add_car);
					edit_car.setOnClickListener(new OnClickListener() {// 编辑爱车

								@Override
								public void onClick(View view) {
									ftDialog.dismiss();
									Intent intent = new Intent(
											VehicleRemindActivity.this,
											MycarActivity.class);
									intent.putExtra("car1", myCars.get(postion)
											.getCarid());
									startActivity(intent);
								}
							});
					add_car.setOnClickListener(new OnClickListener() {// 添加爱车

								@Override
								public void onClick(View view) {
									ftDialog.dismiss();
									Intent intent = new Intent(
											VehicleRemindActivity.this,
											MycarActivity.class);
									startActivity(intent);
								}
							});
					// Asks for confirmation first; the car is removed locally only after the
					// server answers the delete request.
					delete_car.setOnClickListener(new OnClickListener() { // 删除爱车

								@Override
								public void onClick(View view) {
									ftDialog.dismiss();
									ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
											VehicleRemindActivity.this);
									builder.setMessage("您是否确定删除爱车?");
									builder.setTitle("");
									builder.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// The AppKey is computed by Key.getAppKey over the
													// car id and sent with that id as query parameters.
													String md5key = new Key()
															.getAppKey(new String[] { myCars
																	.get(postion)
																	.getCarid() });
													String url = Config.cardelete
															+ "?"
															+ "myCarId="
															+ myCars.get(
																	postion)
																	.getCarid()
															+ "&" + // 参数
															"AppKey=" + md5key;

													// Clears xUtils' shared GET response cache so the
													// request reaches the server instead of being
													// answered from a stored response.
													HttpUtils.sHttpCache.clear();
													http.send(
															HttpRequest.HttpMethod.GET,
															url,
															new RequestCallBack<String>() {

																// Failures are ignored, so the car stays listed.
																@Override
																public void onFailure(
																		HttpException arg0,
																		String msg) {

																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> responseInfo) {
																	try {
																		JSONObject object = new JSONObject(
																				responseInfo.result);
																		int resultCode = object
																				.getInt("resultCode");

																		// Only resultCode 1 counts as deleted: the car is
																		// removed from the local database by car number, not
																		// id, and the pages rebuild from the first one.
																		// Other codes, and JSON errors, change nothing.
																		if (resultCode == 1) {

																			carDAO.deletemycar(myCars
																					.get(postion)
																					.getCarNo());
																			loadCarPages(0);

																		}
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															});

												}
											});
									builder.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								}
							});
				}
			});

		}
		// 最后一项初始化为添加爱车
		View view = inflater.inflate(R.layout.fragment_addcar, null);
		// The add-car page is always appended last, so pageViews has one more entry than myCars
		// even when myCars is empty; both its text and its image call addcar.
		TextView tv_addcar = (TextView) view.findViewById(R.id.tv_addcar);
		ImageView iv_addcar = (ImageView) view.findViewById(R.id.iv_addcar);
		tv_addcar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addcar();

			}
		});
		iv_addcar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addcar();

			}
		});
		pageViews.add(view);

		// One dot per page, sized in pixels at 20 by 20 with 10 px margins; the first is marked
		// focused and the rest normal.
		imageViews = new ImageView[pageViews.size()];
		viewPics = (ViewGroup) inflater.inflate(
				R.layout.vehicle_remind_activity, null);
		viewPoints = (ViewGroup) viewPics.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) viewPics.findViewById(R.id.vp_tips);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);
			}
			viewPoints.addView(imageViews[i]);
		}
		// The view tree is inflated here, not in onCreate, so each call to loadCarPages() replaces the
		// whole screen.
		setContentView(viewPics);

	}

	/**
	 * Serves pageViews directly: a page is added to the pager when instantiated and removed by
	 * position when destroyed, and isViewFromObject compares identity because the view itself is
	 * the key object. Each reload attaches a new adapter instead of notifying this one.
	 */
	class ViewsPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			// The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged would not
			// rebuild existing pages.
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored across recreation.
			return null;
		}

	}

	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks the selected dot focused and the others normal; each pass also reapplies the rule
		 * that the dot row shows only when there is at least one car.
		 */
		@Override
		public void onPageSelected(int position) {
			// 高亮当前页的指示点，其余恢复为普通状态
			for (int i = 0; i < imageViews.length; i++) {
				if (myCars.size() >= 1) {
					viewPoints.setVisibility(View.VISIBLE);
				} else {
					viewPoints.setVisibility(View.GONE);
				}
				imageViews[position]
						.setBackgroundResource(R.drawable.dot_focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}

		}

	}

	/**
	 * Returns the whole days from time2 to time1, both in yyyy-MM-dd, as the millisecond
	 * difference divided down to days with truncation toward zero: a time1 three days after time2
	 * gives 3, and an earlier time1 gives a negative count. If either string fails to parse, the
	 * stack trace is printed and 0 is returned.
	 */
	public static long getQuot(String time1, String time2) {
		long quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			quot = date1.getTime() - date2.getTime();
			quot = quot / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return quot;
	}

	/**
	 * imageView is non-null once a load has run. Config.deletecarflag 1 reloads and keeps the
	 * current page, 2 reloads at the first page, and any other value reloads nothing; the flag is
	 * reset to 0 afterwards, so each value acts once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (imageView != null && Config.deletecarflag == 1) {
			int postion = viewPager.getCurrentItem();
			loadCarPages(postion);
		} else if (imageView != null && Config.deletecarflag == 2) {
			loadCarPages(0);
		}
		Config.deletecarflag = 0;
	}

	/**
	 * A non-blank Config.phoneBianhao sends the user to the car editor with no car id; otherwise
	 * the user goes to the login screen.
	 */
	public void addcar() {

		if (StringUtil.isNotBlank(Config.phoneBianhao)) {
			Intent intent = new Intent(this, MycarActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PersonLogin.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without extras are ignored. A missing fragmentNo reads as 0, and -1 skips all
		// handling.
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle tempBundle = data.getExtras();
		int fragmentNo = tempBundle.getInt("fragmentNo");
		if (fragmentNo != -1) {
			// Request code 0 with result 1 comes from the insurance screen opened above: the
			// returned jHandleTime and sHandleTime are copied onto that car, then the pages
			// rebuild at the same index.
			if (requestCode == 0 && resultCode == 1) {
				myCars.get(fragmentNo).setJqxDate(
						tempBundle.getString("jHandleTime"));
				myCars.get(fragmentNo).setsYXDate(
						tempBundle.getString("sHandleTime"));

				loadCarPages(fragmentNo);
			} else if (resultCode == 2) {
				// Result 2 is handled for any request code. The car index comes from "number", not
				// fragmentNo, and the pages rebuild at 0 before moving to that index.
				int number = tempBundle.getInt("number");
				myCars.get(number).setLatestAppointTime(
						tempBundle.getString("nextprotect"));
				loadCarPages(0);
				viewPager.setCurrentItem(number);

			}

		}
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	long exitTime = 0;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the hint exits through Myapplication; a later press
		// shows the hint again and restarts the two-second window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {

			Myapplication.getInstance().exit();
		}
	}

}
