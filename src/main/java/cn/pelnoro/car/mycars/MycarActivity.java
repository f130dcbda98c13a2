/*
 * A form for adding or editing one car. onCreate fills the fields from the local row when an id
 * came in. onClick handles the back button, the province picker, the city picker and submit.
 * submit checks the input and then posts to the add address or the update address. A success
 * answer leads to reloadCars, which replaces the user's local car rows with a fresh list from the
 * server. Every path after a successful save ends in done. carid picks between add and edit, and
 * citys is the "$"-joined city text that is shown, sent and handed to GetCityActivity.
 */
package cn.pelnoro.car.mycars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.office.GetCityActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.UtilDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆: adds a car, or edits the car whose server id is extra "car1". The cities for
 * violation queries come from GetCityActivity ("$"-joined, as the server keeps them). After the
 * server saves, the car list is fetched again into the local mycar table, and the screen finishes
 * with result 1 (extra "fragmentNo" given back).
 */
public class MycarActivity extends Activity implements View.OnClickListener {

	/**
	 * The request code for GetCityActivity, checked in onActivityResult.
	 */
	private static final int REQUEST_CITY = 1;
	/**
	 * The plate prefixes offered by the picker; the chosen one becomes the first character of
	 * carNo.
	 */
	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑",
			"湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵",
			"粤", "青", "藏", "川", "宁", "琼" };

	private TextView carno_fist_tv, mycar_city_tv;
	private EditText mycar_carno_et, mycar_type_tv, mycar_series_et, engineno_et, classno_et,
			mycar_licheng_et, cardate_et;
	private MyCarDAO carDAO;
	/**
	 * One HttpUtils serves both the save and the reload, and the reload is started from inside the
	 * save's success callback.
	 */
	private HttpUtils http = new HttpUtils();
	private String carid; // null: add a car
	/**
	 * Starts empty, so a new car with no city picked sends an empty cityName and needs no engine
	 * or frame number.
	 */
	private String citys = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycar_activity);
		// Registering lets Myapplication.exit finish this screen together with the others.
		Myapplication.getInstance().addActivity(this);
		carDAO = new MyCarDAO(this);
		// Read once here; every later choice between add and edit depends on whether this is null.
		carid = getIntent().getStringExtra("car1");
		carno_fist_tv = (TextView) findViewById(R.id.carno_fist_tv);
		mycar_city_tv = (TextView) findViewById(R.id.mycar_city_tv);
		mycar_carno_et = (EditText) findViewById(R.id.mycar_carno_et);
		mycar_type_tv = (EditText) findViewById(R.id.mycar_type_tv);
		mycar_series_et = (EditText) findViewById(R.id.mycar_series_et);
		engineno_et = (EditText) findViewById(R.id.engineno_et);
		classno_et = (EditText) findViewById(R.id.classno_et);
		mycar_licheng_et = (EditText) findViewById(R.id.mycar_licheng_et);
		cardate_et = (EditText) findViewById(R.id.cardate_et);
		((TextView) findViewById(R.id.mycar_title)).setText(carid == null ? "添加爱车" : "修改爱车");
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.bt_submitdata).setOnClickListener(this);
		carno_fist_tv.setOnClickListener(this);
		mycar_city_tv.setOnClickListener(this);
		if (carid != null) {
			// The car is looked up in the local table by its server id, so the row must exist
			// there. The fields are filled from that row, not from the server.
			Mycar car = carDAO.querycurrentcarbyId(carid);
			// The plate is split into its first character, shown in the province picker, and the
			// rest. For example, "京A12345" gives "京" and "A12345".
			if (StringUtil.isNotBlank(car.getCarNo())) {
				carno_fist_tv.setText(car.getCarNo().substring(0, 1));
				mycar_carno_et.setText(car.getCarNo().substring(1));
			}
			mycar_type_tv.setText(car.getCarBrand());
			mycar_series_et.setText(car.getCarSeries());
			engineno_et.setText(car.getEngineno());
			classno_et.setText(car.getClassno());
			mycar_licheng_et.setText(car.getMileage());
			cardate_et.setText(car.getCarBuyDate());
			// Going through setCitys keeps the shown text and citys in step.
			setCitys(car.getCityName());
		}
	}

	private void setCitys(String names) {
		// Blank names become "", so the later isNotBlank checks on citys see a single value for
		// "no city".
		citys = StringUtil.isBlank(names) ? "" : names;
		// The shown text uses spaces where the stored value has "$": for example, "北京$上海" is shown
		// as "北京 上海".
		mycar_city_tv.setText(citys.replace("$", " "));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.carno_fist_tv:
			new AlertDialog.Builder(this).setItems(PROVINCES, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the chosen entry in PROVINCES.
					carno_fist_tv.setText(PROVINCES[which]);
				}
			}).show();
			break;
		case R.id.mycar_city_tv:
			Intent intent = new Intent(this, GetCityActivity.class);
			if (StringUtil.isNotBlank(citys)) {
				// GetCityActivity is given the space-joined form, the same as the one shown, not
				// the "$"-joined value.
				intent.putExtra("citys", citys.replace("$", " "));
			}
			startActivityForResult(intent, REQUEST_CITY);
			break;
		case R.id.bt_submitdata:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, leaves citys unchanged.
		if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
			// The returned citysname replaces citys as a whole and is later sent to the server as
			// cityName.
			setCitys(data.getStringExtra("citysname"));
		}
	}

	/**
	 * Trimmed, so a field that holds only spaces counts as blank in the checks below.
	 */
	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	private void submit() {
		// Without a user number there is no account to save under, so the login screen opens and
		// nothing is sent.
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			startActivity(new Intent(this, PersonLogin.class));
			return;
		}
		// Only the typed part is upper-cased; the province character comes from the picker.
		final String carNo = carno_fist_tv.getText().toString() + text(mycar_carno_et).toUpperCase();
		String error = null;
		// The pattern needs any first character, then a letter, then four or five letters or
		// digits, then a final letter, digit or one of 挂学警港澳. "京A12345" passes, but "京12345" fails
		// because its second character is a digit.
		if (!carNo.matches("^.[A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$")) {
			error = "请输入正确的车牌号";
		} else if (StringUtil.isBlank(text(mycar_type_tv))) {
			error = "请输入品牌";
		} else if (StringUtil.isNotBlank(citys)
				&& (StringUtil.isBlank(text(engineno_et)) || StringUtil.isBlank(text(classno_et)))) {
			error = "查询违章需要发动机号和车架号";
		} else if (StringUtil.isNotBlank(text(cardate_et)) && !text(cardate_et).matches("\\d{4}-\\d{2}-\\d{2}")) {
			error = "购车日期格式为 2015-01-31";
		} else if (carid == null && carDAO.CarIsexist(carNo) > 0) {
			error = "该车辆已添加";
		}
		// Checks run in order and the first one that fails sets the message, so only one message
		// shows at a time.
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		UtilDialog.ShowLoadWaiting(this, "正在保存，请稍候");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		// myCarId is sent only when editing, which matches the second value hashed into AppKey
		// below.
		if (carid != null) {
			params.addQueryStringParameter("myCarId", carid);
		}
		params.addQueryStringParameter("carNo", carNo);
		params.addQueryStringParameter("cityName", citys);
		params.addQueryStringParameter("carBrand", text(mycar_type_tv));
		params.addQueryStringParameter("carSeries", text(mycar_series_et));
		// The engine and frame numbers are sent upper-cased; the other texts go as typed, after
		// trimming.
		params.addQueryStringParameter("engineNo", text(engineno_et).toUpperCase());
		params.addQueryStringParameter("classNo", text(classno_et).toUpperCase());
		params.addQueryStringParameter("mileage", text(mycar_licheng_et));
		params.addQueryStringParameter("carBuyDate", text(cardate_et));
		// AppKey hashes the user number, followed by the car id when editing. These are the same
		// values sent as userNo and myCarId.
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(
				carid == null ? new String[] { Config.phoneBianhao } : new String[] { Config.phoneBianhao, carid }));
		// carid chooses both the address and whether myCarId is added.
		http.send(HttpRequest.HttpMethod.POST, carid == null ? Config.tosetcar : Config.carupdate, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure closes the dialog and keeps the form, so the user can
						// try again.
						UtilDialog.CloseLoadWaiting();
						Toast.makeText(getApplicationContext(), "服务器链接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// resultCode 1 means the car was saved. Any other code shows the
							// server's result text and keeps the form open.
							if (1 == obj.getInt("resultCode")) {
								// The wait dialog stays open through the reload; done closes it.
								reloadCars();
							} else {
								UtilDialog.CloseLoadWaiting();
								Toast.makeText(getApplicationContext(), obj.getString("result"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed closes the dialog with no message and
							// leaves the form open.
							UtilDialog.CloseLoadWaiting();
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches the user's cars again (the server fills the violation totals, pictures and day counts)
	 * and replaces the local rows, then finishes with result 1.
	 */
	private void reloadCars() {
		// Clearing the shared GET cache keeps the reload from returning the car list as it was
		// before this save.
		HttpUtils.sHttpCache.clear();
		// The list request is signed with the user number alone.
		String md5key = Config.key.getAppKey(new String[] { Config.phoneBianhao });
		http.send(HttpRequest.HttpMethod.GET, Config.carlist + "?userNo=" + Config.phoneBianhao + "&AppKey=" + md5key,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed reload still finishes the screen, because the save itself
						// succeeded; only the local rows stay as they were.
						done();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							if (1 == obj.getInt("resultCode")) {
								// The local rows for this phone number are deleted only after a
								// successful answer and then rebuilt, so a failed request keeps
								// the old rows. Local rows are keyed by phoneMum, while the
								// request sends phoneBianhao as userNo.
								carDAO.delete(Config.phoneMum);
								JSONArray carsjson = obj.getJSONArray("carList");
								for (int i = 0; i < carsjson.length(); i++) {
									JSONObject cardetail = carsjson.getJSONObject(i);
									Mycar mycar = new Mycar();
									// getString throws when a key is absent, which ends the loop
									// at that car. partnerCode and carSeries use optString and
									// default to "".
									mycar.setCarid(cardetail.getString("id"));
									mycar.setPhoneno(Config.phoneMum);
									mycar.setCityName(cardetail.getString("cityName"));
									mycar.setCarBrand(cardetail.getString("carBrand"));
									mycar.setPartnerCode(cardetail.optString("partnerCode", ""));
									mycar.setCarSeries(cardetail.optString("carSeries", ""));
									mycar.setCarNo(cardetail.getString("carNo"));
									mycar.setCarBuyDate(cardetail.getString("carBuyDate"));
									mycar.setLatestAppointTime(cardetail.getString("latestAppointTime"));
									mycar.setMileage(cardetail.getString("mileage"));
									mycar.setCarFlag(cardetail.getString("carFlag"));
									mycar.setClassno(cardetail.getString("classNo"));
									mycar.setEngineno(cardetail.getString("engineNo"));
									mycar.setCarSeriesid(cardetail.getString("seriesID"));
									mycar.setCarurl(cardetail.getString("smallCarImages"));
									mycar.setHomecarurl(cardetail.getString("homeImages"));
									mycar.setJqxDate(cardetail.getString("jHandleTime"));
									mycar.setsYXDate(cardetail.getString("sHandleTime"));
									mycar.setWzFlag(cardetail.getString("wzFlag"));
									mycar.setWzFen(cardetail.getString("wzFen"));
									mycar.setWzSum(cardetail.getString("wzSum"));
									mycar.setWzMoney(cardetail.getString("wzMoney"));
									mycar.setAppointTime(cardetail.getString("day_appointTime"));
									mycar.setCarBuyDateday(cardetail.getString("day_carBuyDate"));
									carDAO.save(mycar);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whatever the parse result was, so the screen closes whether or not
						// the rows were rebuilt.
						done();
					}
				});
	}

	private void done() {
		UtilDialog.CloseLoadWaiting();
		// VehicleRemindActivity rebuilds its car pages on its next resume
		Config.deletecarflag = 1;
		Intent data = new Intent();
		// The fragmentNo that came in is handed back unchanged, or -1 when none came, so the
		// caller gets back the value it sent.
		data.putExtra("fragmentNo", getIntent().getIntExtra("fragmentNo", -1));
		// The result code is 1, not RESULT_OK (-1), so the caller has to check for 1.
		setResult(1, data);
		finish();
	}
}
