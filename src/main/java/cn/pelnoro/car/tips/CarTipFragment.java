/*
 * Builds one pager page per stored car, or an add-car page when the index equals the car count or
 * Config.phoneBianhao is blank. onCreateView loads all cars from MyCarDAO. initView then binds the
 * car card's views and fills three day countdowns with progress bars from the dates in carMap
 * (jHandleTime, sHandleTime, carBuyDate), plus a maintenance block via baoyang. upDataUI repeats
 * the countdown arithmetic on a new map through the views initView bound, so initView must run
 * first. A popup menu on the card opens car editing or sends a delete request, and a successful
 * reply removes the local row and list entry.
 */
package cn.pelnoro.car.tips;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.DaysBetweenTools;

import com.jungly.gridpasswordview.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTipFragment extends Fragment
{
	private View rootView;
	private RelativeLayout rlHasNoData, rlHasData, rlProtect1, rlProtect2;
	private ImageView ivCarCheck, ivSetProtectDay, iv_ftmore, iv_imgurl;
	private LinearLayout llProtect1, llProtect2;
	private TextView tvJQXOverTime, tvSYXOverTime, tv_title, tv_moudletype,
			tvNextProtectTime, tvToNextTimeProtectDays, tvToYearCheckEnd;
	private ProgressBar progressTimeEnd, progressJQX, progressSYX,
			progressYearCheck;
	/**
	 * Per-countdown state: AllDay is one cycle's length, dayToToday the days since the start date,
	 * and dayAfter the remainder shown, wrapped into 0..365.
	 */
	private int JQXAllDay = 0, JQXdayToToday = 0, JQXdayAfter = 0;
	private int SYXAllDay = 0, SYXdayToToday = 0, SYXdayAfter = 0;
	private int NJAllDay = 0, NJdayToToday = 0, NJdayAfter = 0;
	/**
	 * Set once in onCreateView and reused by initView, baoyang and upDataUI as the fixed end or
	 * start of every day count.
	 */
	private String today = "";
	private MyCarDAO myCarDAO;
	/**
	 * Indexed by fragmentNo; the card's image, series and plate number, and the car id sent by the
	 * edit, delete and maintenance actions, come from here rather than from carMap.
	 */
	private List<Mycar> myCars = new ArrayList<Mycar>();
	/**
	 * Shared client used for the delete request from the confirm dialog.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Per-car strings read by key (jHandleTime, sHandleTime, nextprotect, carBuyDate, carNo); null
	 * only after the no-argument constructor.
	 */
	private HashMap<String, String> carMap;
	/**
	 * When equal to myCars.size() this marks the trailing add-car page; otherwise it is the index
	 * into myCars.
	 */
	private int fragmentNo;

	/**
	 * Only stores the map and index; no views exist until onCreateView.
	 */
	public CarTipFragment(HashMap<String, String> carMap, int fragmentNo)
	{
		this.carMap = carMap;
		this.fragmentNo = fragmentNo;
	}

	/**
	 * For the system when it recreates this fragment. carMap stays null, so initView sets
	 * nothing up.
	 */
	public CarTipFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Captured once per view creation, so a page kept alive past midnight keeps counting from
		// the earlier day until its view is rebuilt.
		today = DaysBetweenTools.getToday();
		myCarDAO = new MyCarDAO(getActivity());
		// Re-queried on every view creation, so the index check below reflects the database at
		// that moment.
		myCars = myCarDAO.queryAll();
		// With a blank Config.phoneBianhao every page shows the add-car layout with no click
		// listeners, and initView never runs.
		if (StringUtil.isNotBlank(Config.phoneBianhao))
		{
			// Example: with two stored cars, pages 0 and 1 show cars and page 2 is the add-car
			// page, whose text and image both open MycarActivity.
			if (fragmentNo == myCars.size())
			{
				rootView = inflater.inflate(R.layout.fragment_addcar,
						container, false);
				TextView tv_addcar = (TextView) rootView
						.findViewById(R.id.tv_addcar);
				ImageView iv_addcar = (ImageView) rootView
						.findViewById(R.id.iv_addcar);
				tv_addcar.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						addcar();
					}
				});
				iv_addcar.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						addcar();
					}
				});
			} else
			{
				rootView = inflater.inflate(R.layout.vp_car_layout, container,
						false);
				initView();
			}
		} else
		{
			rootView = inflater.inflate(R.layout.fragment_addcar, container,
					false);
		}
		return rootView;
	}

	/**
	 * Opens MycarActivity with no extras, unlike the edit and maintenance paths, which pass the
	 * car id under "car1".
	 */
	public void addcar()
	{
		Intent intent = new Intent(getActivity(), MycarActivity.class);
		startActivity(intent);
	}

	/**
	 * Binds the views of vp_car_layout into fields, fills the countdowns and maintenance block,
	 * then attaches click handlers; upDataUI later writes to these same fields.
	 */
	private void initView()
	{
		// With a null carMap no field is bound, so a later upDataUI call would reach null views.
		if (carMap != null)
		{

			iv_imgurl = (ImageView) rootView.findViewById(R.id.iv_imgurl);
			ivCarCheck = (ImageView) rootView
					.findViewById(R.id.iv_open_to_check_tip);
			rlHasData = (RelativeLayout) rootView
					.findViewById(R.id.rl_baoxian_tips);
			rlHasNoData = (RelativeLayout) rootView
					.findViewById(R.id.rl_has_no_data);
			ivSetProtectDay = (ImageView) rootView
					.findViewById(R.id.iv_add_protect_day);
			llProtect1 = (LinearLayout) rootView.findViewById(R.id.tip_protect1);
			llProtect2 = (LinearLayout) rootView.findViewById(R.id.tip_protect3);
			rlProtect1 = (RelativeLayout) rootView.findViewById(R.id.tip_protect2);
			rlProtect2 = (RelativeLayout) rootView.findViewById(R.id.tip_protect4);
			iv_ftmore = (ImageView) rootView.findViewById(R.id.iv_ftmore);
			progressTimeEnd = (ProgressBar) rootView
					.findViewById(R.id.progress_time_end_tip);
			tvJQXOverTime = (TextView) rootView
					.findViewById(R.id.tv_jqx_over_time);
			tvSYXOverTime = (TextView) rootView
					.findViewById(R.id.tv_syx_over_time);
			tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			tv_moudletype = (TextView) rootView.findViewById(R.id.tv_moudletype);
			progressJQX = (ProgressBar) rootView
					.findViewById(R.id.progress_jqx_time_end_tip);
			progressSYX = (ProgressBar) rootView
					.findViewById(R.id.progress_syx_time_end_tip);
			progressYearCheck = (ProgressBar) rootView
					.findViewById(R.id.progress_to_year_check_end);
			tvNextProtectTime = (TextView) rootView
					.findViewById(R.id.tv_next_protect_time);
			tvToNextTimeProtectDays = (TextView) rootView
					.findViewById(R.id.tv_to_next_protect_time_days);
			tvToYearCheckEnd = (TextView) rootView
					.findViewById(R.id.tv_to_year_check_end);

			// 显示数据
			if (!carMap.get("jHandleTime").toString().equals(""))
			{
				// A non-empty jHandleTime hides the check button and swaps the no-data block for
				// the data block; both the jHandleTime and sHandleTime countdowns are computed
				// only on this branch.
				ivCarCheck.setVisibility(View.GONE);
				rlHasNoData.setVisibility(View.GONE);
				rlHasData.setVisibility(View.VISIBLE);
				// 交强险
				// 一年的天数
				JQXAllDay = DaysBetweenTools.getworktime(
						carMap.get("jHandleTime").toString(),
						DaysBetweenTools.getNextYearDay(carMap.get("jHandleTime")
								.toString())) - 1;
				// 到今天的天数
				JQXdayToToday = DaysBetweenTools.getworktime(carMap
						.get("jHandleTime").toString(), today);
				// 还差的天数
				JQXdayAfter = JQXAllDay - JQXdayToToday;
				// Wraps the remainder into 0..365 in steps of 365. Example: with JQXAllDay 364 and
				// JQXdayToToday 400, JQXdayAfter starts at -36 and one pass makes it 329.
				while (JQXdayAfter > 365 || JQXdayAfter < 0)
				{
					if (JQXdayAfter > 365)
						JQXdayAfter -= 365;
					if (JQXdayAfter < 0)
						JQXdayAfter += 365;
				}
				tvJQXOverTime.setText(
						new StringBuilder(String.valueOf(JQXdayAfter)).append(
								"天").toString());
				// Multiplying by 100 before dividing keeps integer precision; continuing the
				// example, 100 * (364 - 329) / 364 is 3500 / 364, truncated to 9.
				int JQXprogress = 100 * (JQXAllDay - JQXdayAfter) / JQXAllDay;
				progressJQX.setProgress(JQXprogress);
				// 商业险
				SYXAllDay = DaysBetweenTools.getworktime(
						carMap.get("sHandleTime").toString(),
						DaysBetweenTools.getNextYearDay(carMap.get("sHandleTime")
								.toString())) - 1;
				// 到今天的天数
				SYXdayToToday = DaysBetweenTools.getworktime(carMap
						.get("sHandleTime").toString(), today);
				// 还差的天数
				SYXdayAfter = SYXAllDay - SYXdayToToday;
				// Same wrap as the jHandleTime countdown, applied to the sHandleTime counts.
				while (SYXdayAfter > 365 || SYXdayAfter < 0)
				{
					if (SYXdayAfter > 365)
						SYXdayAfter -= 365;
					if (SYXdayAfter < 0)
						SYXdayAfter += 365;
				}
				tvSYXOverTime.setText(new StringBuilder(String
						.valueOf(SYXdayAfter)).append("天").toString());
				int SYXprogress = 100 * (SYXAllDay - SYXdayAfter) / SYXAllDay;
				progressSYX.setProgress(SYXprogress);
			} else
			{
				System.out.println("没有车险数据");
			}
			// .......................保养相关............................
			if (carMap.get("nextprotect") != "")
			{
				// baoyang tests the string again with equals and shows either the four maintenance
				// blocks or only the add-maintenance button.
				baoyang(carMap.get("nextprotect").toString());
			} else
			{
				// With no maintenance date only the add-maintenance button remains visible.
				ivSetProtectDay.setVisibility(View.VISIBLE);
				rlProtect1.setVisibility(View.GONE);
				rlProtect2.setVisibility(View.GONE);
				llProtect1.setVisibility(View.GONE);
				llProtect2.setVisibility(View.GONE);
			}
			// .................年检...........................
			String NJstr = carMap.get("carBuyDate").toString();
			// This countdown runs regardless of the branch above, so carMap must hold carBuyDate
			// or the toString call fails.
			NJAllDay = DaysBetweenTools.getworktime(NJstr,
					DaysBetweenTools.getNextYearDay(NJstr)) - 1;
			NJdayToToday = DaysBetweenTools.getworktime(NJstr, today);
			NJdayAfter = NJAllDay - NJdayToToday;
			while (NJdayAfter > 365 || NJdayAfter < 0)
			{
				if (NJdayAfter > 365)
					NJdayAfter -= 365;
				if (NJdayAfter < 0)
					NJdayAfter += 365;
			}
			tvToYearCheckEnd.setText(new StringBuilder(String
					.valueOf(NJdayAfter)).append("天").toString());
			// A remainder equal to NJAllDay gives 0 progress, a remainder of 0 gives 100.
			int NJprogress = 100 * (NJAllDay - NJdayAfter) / NJAllDay;
			progressYearCheck.setProgress(NJprogress);

			// 显示汽车图片...............
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			// These come from the DAO list at fragmentNo, so that entry is taken to be the same
			// car that carMap describes.
			bitmapUtils.display(iv_imgurl, myCars.get(fragmentNo).getHomecarurl());
			tv_moudletype.setText(myCars.get(fragmentNo).getCarSeries());
			tv_title.setText(myCars.get(fragmentNo).getCarNo());
			// 车险点击事件
			ivCarCheck.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Opens CarProtectTipActivity with the plate number, page index and carBuyDate
					// under request code 0.
					Intent intent = new Intent(getActivity(),
							CarProtectTipActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("carNo", carMap.get("carNo").toString());
					bundle.putInt("fragmentNo", fragmentNo);
					bundle.putString("carBuyDate", carMap.get("carBuyDate").toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			});
			// .........................编辑删除按钮点击事件................................
			iv_ftmore.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Small popup menu offering edit and delete for this car.
					final AlertDialog ftDialog = new AlertDialog.Builder(
							getActivity()).create();
					// 获得自定义的布局文件
					ftDialog.setView(getActivity().getLayoutInflater()
							.inflate(R.layout.selectftcar, null));
					// 显示对话框
					ftDialog.show();
					// 自定义布局在dialog.show()的后面添加
					ftDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
					// Sizes are converted from dp so the popup keeps its physical size across
					// densities: 80x90 dp, offset 10 dp from the right and 35 dp from the top
					// given the TOP|RIGHT gravity.
					WindowManager.LayoutParams lp = ftDialog.getWindow()
							.getAttributes();
					lp.height = Util.dp2px(getActivity(), 90);
					lp.width = Util.dp2px(getActivity(), 80);
					lp.y = Util.dp2px(getActivity(), 35);
					lp.x = Util.dp2px(getActivity(), 10);
					ftDialog.getWindow().setAttributes(lp);

					// setContentView replaces the view given to setView, so the edit and delete
					// text views found below belong to this second inflation.
					ftDialog.getWindow().setContentView(
							getActivity().getLayoutInflater().inflate(
									R.layout.selectftcar, null));
					TextView edit_car = (TextView) ftDialog
							.findViewById(R.id.edit_car);
					TextView delete_car = (TextView) ftDialog
							.findViewById(R.id.delete_car);
					edit_car.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							// Closes the menu, then opens MycarActivity with this car's id under
							// "car1" for editing.
							ftDialog.dismiss();
							Intent intent = new Intent(getActivity(),
									MycarActivity.class);
							intent.putExtra("car1", myCars.get(fragmentNo)
									.getCarid());
							startActivity(intent);
						}
					});
					delete_car.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							ftDialog.dismiss();
							// The confirmation dialog's content is built in code and set on its
							// window after show().
							final AlertDialog dlg = new AlertDialog.Builder(
									getActivity()).create();
							dlg.show();
							LinearLayout layout2 = new LinearLayout(
									getActivity());
							layout2.setBackgroundColor(Color.WHITE);
							layout2.setOrientation(LinearLayout.VERTICAL);
							LinearLayout layout3 = new LinearLayout(
									getActivity());
							final Button canclebutton = new Button(getActivity());
							// bt has no text or handler; it is a white gap between the confirm and
							// cancel buttons.
							Button bt = new Button(getActivity());
							final Button okbutton = new Button(getActivity());
							// 获取屏幕宽高
							Display mDisplay = getActivity().getWindowManager()
									.getDefaultDisplay();
							// Only the width picks the sizing branch, and every size below is in
							// raw pixels.
							int W = mDisplay.getWidth();
							mDisplay.getHeight();
							LayoutParams params, btparams, btpadparams;
							LayoutParams params1;
							okbutton.setBackgroundColor(Color.GRAY);
							bt.setBackgroundColor(Color.WHITE);
							canclebutton.setBackgroundColor(Color.GRAY);
							// 判断屏幕大小，并设置弹出框大小
							if (W >= 1440)
							{
								// Widths of 1440 or more get a 1000 px panel and 400x160 buttons.
								params1 = new LayoutParams(1000, 300);
								params = new LayoutParams(1000, 500);
								btparams = new LayoutParams(400, 160);
								btpadparams = new LayoutParams(100, 100);
								layout3.setLayoutParams(params1);
								layout2.setLayoutParams(params);
								bt.setLayoutParams(btpadparams);
								okbutton.setLayoutParams(btparams);
								canclebutton.setLayoutParams(btparams);
							} else if (W >= 1080)
							{
								// Example: a 1080 px wide screen lands here, giving a 900x250
								// panel, a 900x300 button row and 350x120 buttons.
								params1 = new LayoutParams(900, 300);
								params = new LayoutParams(900, 250);
								btparams = new LayoutParams(350, 120);
								btpadparams = new LayoutParams(100, 100);
								bt.setLayoutParams(btpadparams);
								layout3.setLayoutParams(params1);
								layout2.setLayoutParams(params);
								okbutton.setLayoutParams(btparams);
								canclebutton.setLayoutParams(btparams);
							} else
							{
								// Narrower screens get a 650 px panel and 180x100 buttons.
								params = new LayoutParams(650, 250);
								params1 = new LayoutParams(650, 200);
								btparams = new LayoutParams(180, 100);
								btpadparams = new LayoutParams(100, 100);
								bt.setLayoutParams(btpadparams);
								layout3.setLayoutParams(params1);
								layout2.setLayoutParams(params);
								okbutton.setLayoutParams(btparams);
								canclebutton.setLayoutParams(btparams);
							}
							layout3.setOrientation(LinearLayout.HORIZONTAL);
							layout3.setBackgroundColor(Color.WHITE);
							layout3.setGravity(Gravity.CENTER);
							okbutton.setText("确定");
							canclebutton.setText(" 取消  ");
							// Row order is confirm, spacer, cancel.
							layout3.addView(okbutton);
							layout3.addView(bt);
							layout3.addView(canclebutton);
							TextView view = new TextView(getActivity());
							view.setBackgroundResource(R.drawable.quxiao_btn);
							view.setText("您是否确定删除爱车?");
							view.setTextSize(20.0f);
							view.setTextColor(Color.BLACK);
							view.setGravity(Gravity.CENTER);
							layout2.addView(view);
							layout2.addView(layout3);
							dlg.getWindow().setContentView(layout2);
							canclebutton.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// Cancel only closes the dialog; nothing is sent.
									dlg.dismiss();
								}
							});
							okbutton.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// Key derives the AppKey from the car id alone, and both
									// travel as query parameters of the delete GET.
									String md5key = new Key()
											.getAppKey(new String[] { myCars.get(fragmentNo)
													.getCarid() });
									String url = Config.cardelete
											+ "?myCarId="
											+ myCars.get(fragmentNo).getCarid()
											+ "&AppKey=" + md5key;
									// Clears the shared xUtils response cache so this GET reaches
									// the server instead of returning a cached reply for the same
									// URL.
									HttpUtils.sHttpCache.clear();
									http.send(HttpRequest.HttpMethod.GET, url,
											new RequestCallBack<String>()
											{
												// On a network failure nothing happens: the dialog
												// stays open and the car stays in the list and
												// database.
												@Override
												public void onFailure(
														HttpException arg0,
														String arg1)
												{
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> arg0)
												{
													try
													{

														// A reply that is not JSON or lacks resultCode
														// raises JSONException, caught below, leaving
														// everything unchanged.
														JSONObject jsondata = new JSONObject(
																arg0.result);
														int resultCode = jsondata
																.getInt("resultCode");
														// Only resultCode 1 counts as success; any other
														// value leaves the dialog open and the local data
														// intact.
														if (resultCode == 1)
														{
															dlg.dismiss();
															// Records the deletion in the shared
															// Config.deletecarflag; this page's own views are
															// not changed here.
															Config.deletecarflag = 2;
															// The local row is deleted before the list entry is
															// removed, because both read the car through
															// myCars.get(fragmentNo). Reversing them would
															// delete the next car's row.
															myCarDAO.deletemycar(myCars.get(fragmentNo).getCarNo());
															// fragmentNo is an int, so this calls remove(int
															// index), not remove(Object); later cars shift down
															// one position in myCars.
															myCars.remove(fragmentNo);
														}
													} catch (JSONException e)
													{
														e.printStackTrace();
													}
												}
											});
								}
							});
						}
					});

				}
			});
			// 添加保养点击事件
			ivSetProtectDay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Opens MycarActivity for this car under request code 0; fragmentNo is put
					// into the extras twice under the same key with the same value.
					Intent intent = new Intent(getActivity(),
							MycarActivity.class);
					intent.putExtra("car1", myCars.get(fragmentNo).getCarid());
					intent.putExtra("fragmentNo", fragmentNo);
					Bundle bundle = new Bundle();
					bundle.putInt("fragmentNo", fragmentNo);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	// 保养设置
	private void baoyang(String nextprotect)
	{
		// An empty date leaves only the add-maintenance button visible; otherwise the four
		// maintenance blocks show the next date and the days until it.
		if (nextprotect.equals(""))
		{
			ivSetProtectDay.setVisibility(View.VISIBLE);
			rlProtect1.setVisibility(View.GONE);
			rlProtect2.setVisibility(View.GONE);
			llProtect1.setVisibility(View.GONE);
			llProtect2.setVisibility(View.GONE);
		} else
		{
			ivSetProtectDay.setVisibility(View.GONE);
			rlProtect1.setVisibility(View.VISIBLE);
			rlProtect2.setVisibility(View.VISIBLE);
			llProtect1.setVisibility(View.VISIBLE);
			llProtect2.setVisibility(View.VISIBLE);
			// Counts from today to the date returned by getNextProtecttime, the same string shown
			// in tvNextProtectTime.
			int nextProtectDays = DaysBetweenTools.getworktime(today,
					DaysBetweenTools.getNextProtecttime(nextprotect));
			tvNextProtectTime.setText(DaysBetweenTools
					.getNextProtecttime(nextprotect));
			tvToNextTimeProtectDays.setText(new StringBuilder(String
					.valueOf(nextProtectDays)).append("天").toString());
		}
	}

	/**
	 * Re-runs initView's countdown code on a new map but leaves the image, title and click
	 * handlers untouched; it needs the fields initView bound, so it works only on a car page
	 * created with a non-null carMap.
	 */
	public void upDataUI(Map<String, String> map)
	{
		// 显示数据
		if (!map.get("jHandleTime").toString().equals(""))
		{
			ivCarCheck.setVisibility(View.GONE);
			rlHasNoData.setVisibility(View.GONE);
			rlHasData.setVisibility(View.VISIBLE);
			// 交强险
			// 一年的天数
			JQXAllDay = DaysBetweenTools.getworktime(
					map.get("jHandleTime").toString(),
					DaysBetweenTools.getNextYearDay(map.get("jHandleTime").toString())) - 1;
			// 到今天的天数
			JQXdayToToday = DaysBetweenTools.getworktime(map.get("jHandleTime")
					.toString(), today);
			// 还差的天数
			JQXdayAfter = JQXAllDay - JQXdayToToday;
			while (JQXdayAfter > 365 || JQXdayAfter < 0)
			{
				if (JQXdayAfter > 365)
					JQXdayAfter -= 365;
				if (JQXdayAfter < 0)
					JQXdayAfter += 365;
			}
			tvJQXOverTime.setText(new StringBuilder(String
					.valueOf(JQXdayAfter)).append("天").toString());
			int JQXprogress = 100 * (JQXAllDay - JQXdayAfter) / JQXAllDay;
			progressJQX.setProgress(JQXprogress);
			// 商业险
			SYXAllDay = DaysBetweenTools.getworktime(
					map.get("sHandleTime").toString(),
					DaysBetweenTools.getNextYearDay(map.get("sHandleTime").toString())) - 1;
			// 到今天的天数
			SYXdayToToday = DaysBetweenTools.getworktime(map.get("sHandleTime")
					.toString(), today);
			// 还差的天数
			SYXdayAfter = SYXAllDay - SYXdayToToday;
			while (SYXdayAfter > 365 || SYXdayAfter < 0)
			{
				if (SYXdayAfter > 365)
					SYXdayAfter -= 365;
				if (SYXdayAfter < 0)
					SYXdayAfter += 365;
			}
			tvSYXOverTime.setText(new StringBuilder(String
					.valueOf(SYXdayAfter)).append("天").toString());
			int SYXprogress = 100 * (SYXAllDay - SYXdayAfter) / SYXAllDay;
			progressSYX.setProgress(SYXprogress);
		} else
		{
			System.out.println("没有车险数据");
		}
		// .......................保养相关............................
		if (map.get("nextprotect") != "")
		{
			// Unlike initView there is no else branch, so when this is skipped the maintenance
			// blocks keep their previous visibility.
			baoyang(map.get("nextprotect").toString());
		}

		// .................年检...........................
		String NJstr = map.get("carBuyDate").toString();
		// today still holds the value from the last onCreateView; it is not re-read here.
		NJAllDay = DaysBetweenTools.getworktime(NJstr,
				DaysBetweenTools.getNextYearDay(NJstr)) - 1;
		NJdayToToday = DaysBetweenTools.getworktime(NJstr, today);
		NJdayAfter = NJAllDay - NJdayToToday;
		while (NJdayAfter > 365 || NJdayAfter < 0)
		{
			if (NJdayAfter > 365)
				NJdayAfter -= 365;
			if (NJdayAfter < 0)
				NJdayAfter += 365;
		}
		tvToYearCheckEnd.setText(new StringBuilder(String.valueOf(NJdayAfter))
				.append("天").toString());
		int NJprogress = 100 * (NJAllDay - NJdayAfter) / NJAllDay;
		progressYearCheck.setProgress(NJprogress);
	}

}
