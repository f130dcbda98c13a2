/*
 * Collects insurance details for one car: handle date and reminder time for each of the two
 * policies, plus the company and premium of the second one, and sends them to the server. onCreate
 * reads the launch extras and, in edit mode, loads the saved record into the fields. onClick
 * routes taps to the date pickers, to a company chooser (its reply arrives in onActivityResult),
 * or to the save flow. Saving runs isOK first, then posts the record, refetches the user's car
 * list, rewrites the local MyCarDAO rows and finishes with result code 1. getDate and setDate
 * convert reminder text between the on-screen "label,HH:MM" form and the request form
 * "days$hour$minute".
 */
package cn.pelnoro.car.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.DaysBetweenTools;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.wheelview.MyAlertDialog;
import cn.pelnoro.car.wheelview.ScreenInfo;
import cn.pelnoro.car.wheelview.SelfWheelMain;
import cn.pelnoro.car.wheelview.WheelMain;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险提醒设置（交强险，商业险）
 */
public class CarProtectTipActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText etJQXDidTime, etJQXTipTime, etSYXDidTime, etSYXTipTime, etChooseComp, etPayMoney;
    private TextView tv_title;
    private TextView tvSave;
    MyCarDAO carDAO;
    /**
     * Picker behind the handle-date fields; showHandleDatePicker replaces it on each call, and its
     * save button reads whichever instance is current.
     */
    private WheelMain timeWheelMain;
    /**
     * Picker behind the reminder fields; showRemindTimePicker replaces it on each call.
     */
    private SelfWheelMain wheelMain;
    /**
     * One HttpUtils instance serves the load request, the save request and the car-list refetch
     * that follows a save.
     */
    private HttpUtils http = new HttpUtils();
    private String jqxdid, syxdid;
    /**
     * Snapshots of the field texts, taken by isOK. The save requests and the result bundle read
     * these snapshots, not the EditTexts.
     */
    private String jqxDidTimeText, jqxTipTimeText, syxDidTimeText, syxTipTimeText, chooseCompText, payMoneyText;
    /**
     * Extras of the launching intent. On a successful save the same Bundle, with the two handle
     * dates added, is returned to the caller.
     */
    private Bundle bundle;
    private String today;
    /**
     * Purchase date from the extras. isOK uses it as the earliest allowed handle date for both
     * policies.
     */
    private String carBuyDate;

    /**
     * Builds the form and wires the clicks. In edit mode it also starts an asynchronous load that
     * fills the fields once the server answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_protect_tip);
        carDAO = new MyCarDAO(CarProtectTipActivity.this);
        // getExtras() is used without a null check, so the launching intent must carry extras: at
        // least carBuyDate and carNo, and optionally update and fragmentNo.
        bundle = getIntent().getExtras();
        today = DaysBetweenTools.getToday();
        carBuyDate = bundle.getString("carBuyDate");
        tvSave = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        etJQXDidTime = (EditText) findViewById(R.id.et_jqx_did_time);
        etJQXTipTime = (EditText) findViewById(R.id.et_jqx_tip_time);
        etSYXDidTime = (EditText) findViewById(R.id.et_syx_did_time);
        etSYXTipTime = (EditText) findViewById(R.id.et_syx_tip_time);
        etChooseComp = (EditText) findViewById(R.id.et_choose_comp);
        etPayMoney = (EditText) findViewById(R.id.et_pay_money);
        ivBack = (ImageView) findViewById(R.id.left_btn);

        TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
        // This title view works like the back button: it returns result 1 with only fragmentNo =
        // -1 and saves nothing.
        tv_ftname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("fragmentNo", -1);
                intent.putExtras(b);
                // The code returns result 1 for both leaving and saving. A caller can tell them
                // apart only by fragmentNo, which is -1 here.
                setResult(1, intent);
                finish();
            }
        });

        tvSave.setOnClickListener(this);
        etJQXDidTime.setOnClickListener(this);
        etJQXTipTime.setOnClickListener(this);
        etSYXDidTime.setOnClickListener(this);
        etSYXTipTime.setOnClickListener(this);
        etChooseComp.setOnClickListener(this);
        etPayMoney.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etChooseComp.setOnClickListener(this);
        // The presence of the "update" key alone selects edit mode; its value is never read. In
        // that mode the title changes and the save button reads 确定.
        if (bundle.containsKey("update")) {
            tv_title.setText("车险编辑");
            tvSave.setText("确定");
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userNo", Config.phoneBianhao);
            params.addQueryStringParameter("carNo", bundle.getString("carNo"));
            // The AppKey is derived by Config.key from Config.phoneBianhao alone, the same way on
            // every request in this class.
            params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao}));
            // Clearing the static response cache of HttpUtils keeps an earlier cached response
            // from being returned for this request.
            HttpUtils.sHttpCache.clear();
            http.send(HttpRequest.HttpMethod.POST, Config.appUrl + "yearInspection/editDetail", params, new RequestCallBack<String>() {

                // If the load fails, the fields stay empty and nothing is shown.
                public void onFailure(HttpException arg0, String arg1) {

                }

                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only resultCode 1 fills the form. Any other code leaves the fields empty
                        // without a message.
                        if (1 == obj.getInt("resultCode")) {
                            // The array needs at least two entries. Index 0 feeds the 交强险 fields,
                            // and index 1 feeds the 商业险 fields plus company and premium. With
                            // fewer entries getJSONObject throws a JSONException, which the catch
                            // below handles.
                            JSONArray array = obj.getJSONArray("yearInspection");
                            JSONObject jsonObject1 = array.getJSONObject(0);
                            JSONObject jsonObject2 = array.getJSONObject(1);
                            etJQXDidTime.setText(jsonObject1.getString("HTime"));
                            // The stored reminder is in "days$hour$minute" form, for example
                            // "1$8$5", and setDate turns it into "提前一天,08:05" for display.
                            etJQXTipTime.setText(setDate(jsonObject1.getString("RTime")));
                            etSYXDidTime.setText(jsonObject2.getString("HTime"));
                            etSYXTipTime.setText(setDate(jsonObject2.getString("RTime")));
                            etChooseComp.setText(jsonObject2.getString("company"));
                            etPayMoney.setText(jsonObject2.getString("insuranceMoney"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UtilDialog.CloseLoadWaiting();
                    }
                }
            });
        }
    }

    /**
     * Handles every registered view by id. Ids with no case, such as the premium field, fall to
     * default and do nothing extra.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_jqx_did_time://交强险办理时间
                // Handle dates use the WheelMain picker and reminders use SelfWheelMain; both
                // pickers inflate the same timepicker layout.
                showHandleDatePicker(etJQXDidTime);
                break;
            case R.id.et_jqx_tip_time://交强险提醒时间
                showRemindTimePicker(etJQXTipTime);
                break;
            case R.id.et_syx_did_time://商业险办理时间
                showHandleDatePicker(etSYXDidTime);
                break;
            case R.id.et_syx_tip_time://商业险提醒时间
                showRemindTimePicker(etSYXTipTime);
                break;
            case R.id.et_choose_comp://商业险办理公司
                // Request code 0; onActivityResult copies the chosen company into the field.
                Intent tempintent = new Intent(CarProtectTipActivity.this, ChooseCompActivity.class);
                startActivityForResult(tempintent, 0);
                break;
            case R.id.tv_save://保存按钮
                // The cache is cleared before either save path runs, so the car-list GET that
                // follows a save is not answered from the cache.
                HttpUtils.sHttpCache.clear();
                // isOK both validates and copies the field texts into the *Text snapshots that the
                // parameters below read, so it must run before they are built.
                if (isOK()) {
                    // Edit mode posts to yearInspection/updateYearInspection. Unlike the add
                    // branch, it opens no waiting dialog before sending.
                    if (bundle.containsKey("update")) {
                        //修改
                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("userNo", Config.phoneBianhao);
                        params.addQueryStringParameter("carNo", bundle.getString("carNo"));
                        params.addQueryStringParameter("JHandleTime", jqxDidTimeText);
                        // getDate turns "label,HH:MM" into "days$hour$minute", for example
                        // "提前两天,09:30" becomes "2$9$30".
                        params.addQueryStringParameter("JRemindTime", getDate(jqxTipTimeText));
                        params.addQueryStringParameter("SHandleTime", syxDidTimeText);
                        params.addQueryStringParameter("SRemindTime", getDate(syxTipTimeText));
                        params.addQueryStringParameter("company", chooseCompText);
                        params.addQueryStringParameter("insuranceMoney", payMoneyText);
                        params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao}));
                        http.send(HttpRequest.HttpMethod.POST, Config.appUrl + "yearInspection/updateYearInspection", params, new RequestCallBack<String>() {

                            // A failed save only shows a toast; the activity stays open, so the
                            // user can press save again.
                            public void onFailure(HttpException arg0, String arg1) {
                                showToast("数据查询失败");
                            }

                            public void onSuccess(ResponseInfo<String> arg0) {
                                String result = arg0.result;
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    // After a successful save the car list is fetched again, so
                                    // that the local copy matches the server before the caller
                                    // resumes.
                                    if (1 == obj.getInt("resultCode")) {
                                        final String md5Key = Config.key.getAppKey(new String[]{Config.phoneBianhao});
                                        // The query string is built by hand, joining userNo and
                                        // AppKey without URL encoding.
                                        http.send(HttpRequest.HttpMethod.GET, Config.carlist + "?userNo=" + Config.phoneBianhao + "&AppKey=" + md5Key, new RequestCallBack<String>() {
                                            public void onFailure(HttpException arg0, String arg1) {
                                                // If the list fetch fails, the activity still
                                                // finishes, without calling setResult.
                                                finish();
                                                UtilDialog.CloseLoadWaiting();
                                                showToast("数据查询失败");
                                            }

                                            public void onSuccess(ResponseInfo<String> arg0) {
                                                String result = arg0.result;
                                                try {
                                                    JSONObject obj = new JSONObject(result);
                                                    if (1 == obj.getInt("resultCode")) {
                                                        // All local cars stored under Config.phoneMum are
                                                        // deleted before the loop saves the fetched ones, so
                                                        // the local rows mirror the server list. An empty
                                                        // carList leaves no rows.
                                                        carDAO.delete(Config.phoneMum);
                                                        JSONArray carsjson = obj.getJSONArray("carList");
                                                        for (int i = 0; i < carsjson.length(); i++) {
                                                            JSONObject cardetail = carsjson.getJSONObject(i);
                                                            // Each entry is copied key by key with getString. If
                                                            // a key is missing, the loop stops with a
                                                            // JSONException; the catch then finishes the
                                                            // activity after the delete, keeping only the cars
                                                            // saved before the failing entry.
                                                            Mycar mycar = new Mycar();
                                                            mycar.setId(1);
                                                            mycar.setCarid(cardetail.getString("id"));
                                                            mycar.setCityName(cardetail.getString("cityName"));
                                                            mycar.setCarBrand(cardetail.getString("carBrand"));
                                                            mycar.setPhoneno(Config.phoneMum);
                                                            mycar.setPartnerCode(cardetail.getString("partnerCode"));
                                                            mycar.setCarNo(cardetail.getString("carNo"));
                                                            mycar.setCarSeries(cardetail.getString("carSeries"));
                                                            mycar.setCarBuyDate(cardetail.getString("carBuyDate"));
                                                            mycar.setLatestAppointTime(cardetail.getString("latestAppointTime"));
                                                            mycar.setMileage(cardetail.getString("mileage"));
                                                            mycar.setCarFlag(cardetail.getString("carFlag"));
                                                            mycar.setClassno(cardetail.getString("classNo"));
                                                            mycar.setEngineno(cardetail.getString("engineNo"));
                                                            mycar.setCarSeriesid(cardetail.getString("seriesID"));
                                                            mycar.setCarurl(cardetail.getString("smallCarImages"));
                                                            mycar.setHomecarurl(cardetail.getString("homeImages"));
                                                            mycar.setCarSeriesid(cardetail.getString("seriesID"));
                                                            mycar.setJqxDate(cardetail.getString("jHandleTime"));
                                                            mycar.setsYXDate(cardetail.getString("sHandleTime"));
                                                            mycar.setWzFlag(cardetail.getString("wzFlag"));
                                                            mycar.setWzFen(cardetail.getString("wzFen"));
                                                            mycar.setWzSum(cardetail.getString("wzSum"));
                                                            mycar.setWzMoney(cardetail.getString("wzMoney"));
                                                            mycar.setCarBuyDateday(cardetail.getString("day_carBuyDate"));
                                                            mycar.setAppointTime(cardetail.getString("day_appointTime"));
                                                            carDAO.save(mycar);
                                                        }
                                                        // The result reuses the incoming extras and adds
                                                        // both handle dates. fragmentNo is written back with
                                                        // its own value, which Bundle.getInt gives as 0 when
                                                        // the caller sent none.
                                                        Intent intent = new Intent();
                                                        bundle.putString("jHandleTime", jqxDidTimeText);
                                                        bundle.putString("sHandleTime", syxDidTimeText);
                                                        bundle.putInt("fragmentNo", bundle.getInt("fragmentNo"));
                                                        intent.putExtras(bundle);
                                                        // Result code 1 with the caller's fragmentNo, unlike
                                                        // the back paths, which send -1.
                                                        setResult(1, intent);
                                                        finish();
                                                        UtilDialog.CloseLoadWaiting();
                                                    } else {
                                                        finish();
                                                        UtilDialog.CloseLoadWaiting();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    finish();
                                                    UtilDialog.CloseLoadWaiting();
                                                }

                                            }
                                        });
                                    } else {
                                        // If the update returns a code other than 1, the failure
                                        // text appears in a waiting dialog and the activity stays
                                        // open.
                                        UtilDialog.ShowLoadWaiting(CarProtectTipActivity.this, "数据查询失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    UtilDialog.CloseLoadWaiting();
                                }
                            }
                        });
                    } else {
                        // Add mode shows a waiting dialog first. The callbacks below call
                        // CloseLoadWaiting when they end, on both success and failure.
                        UtilDialog.ShowLoadWaiting(CarProtectTipActivity.this, "正在保存，请稍候");
                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("userNo", Config.phoneBianhao);
                        params.addQueryStringParameter("carNo", bundle.getString("carNo"));
                        params.addQueryStringParameter("JHandleTime", jqxDidTimeText);
                        params.addQueryStringParameter("JRemindTime", getDate(jqxTipTimeText));
                        params.addQueryStringParameter("SHandleTime", syxDidTimeText);
                        params.addQueryStringParameter("SRemindTime", getDate(syxTipTimeText));
                        params.addQueryStringParameter("company", chooseCompText);
                        params.addQueryStringParameter("insuranceMoney", payMoneyText);
                        params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao}));
                        // Add mode posts the same parameters as edit mode, but to
                        // Config.caraddinfo.
                        http.send(HttpRequest.HttpMethod.POST, Config.caraddinfo, params, new RequestCallBack<String>() {

                            public void onFailure(HttpException arg0, String arg1) {
                                UtilDialog.CloseLoadWaiting();
                                showToast("数据查询失败");
                            }

                            public void onSuccess(ResponseInfo<String> arg0) {
                                String result = arg0.result;
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if (1 == obj.getInt("resultCode")) {
                                        final String md5Key = Config.key.getAppKey(new String[]{Config.phoneBianhao});
                                        http.send(HttpRequest.HttpMethod.GET, Config.carlist + "?userNo=" + Config.phoneBianhao + "&AppKey=" + md5Key, new RequestCallBack<String>() {
                                            public void onFailure(HttpException arg0, String arg1) {
                                                finish();
                                                UtilDialog.CloseLoadWaiting();
                                                showToast("数据查询失败");
                                            }

                                            public void onSuccess(ResponseInfo<String> arg0) {
                                                String result = arg0.result;
                                                try {
                                                    JSONObject obj = new JSONObject(result);
                                                    if (1 == obj.getInt("resultCode")) {
                                                        carDAO.delete(Config.phoneMum);
                                                        JSONArray carsjson = obj.getJSONArray("carList");
                                                        for (int i = 0; i < carsjson.length(); i++) {
                                                            JSONObject cardetail = carsjson.getJSONObject(i);
                                                            Mycar mycar = new Mycar();
                                                            mycar.setId(1);
                                                            mycar.setCarid(cardetail.getString("id"));
                                                            mycar.setCityName(cardetail.getString("cityName"));
                                                            mycar.setCarBrand(cardetail.getString("carBrand"));
                                                            mycar.setPhoneno(Config.phoneMum);
                                                            mycar.setPartnerCode(cardetail.getString("partnerCode"));
                                                            mycar.setCarNo(cardetail.getString("carNo"));
                                                            mycar.setCarSeries(cardetail.getString("carSeries"));
                                                            mycar.setCarBuyDate(cardetail.getString("carBuyDate"));
                                                            mycar.setLatestAppointTime(cardetail.getString("latestAppointTime"));
                                                            mycar.setMileage(cardetail.getString("mileage"));
                                                            mycar.setCarFlag(cardetail.getString("carFlag"));
                                                            mycar.setClassno(cardetail.getString("classNo"));
                                                            mycar.setEngineno(cardetail.getString("engineNo"));
                                                            mycar.setCarSeriesid(cardetail.getString("seriesID"));
                                                            mycar.setCarurl(cardetail.getString("smallCarImages"));
                                                            mycar.setHomecarurl(cardetail.getString("homeImages"));
                                                            mycar.setCarSeriesid(cardetail.getString("seriesID"));
                                                            mycar.setJqxDate(cardetail.getString("jHandleTime"));
                                                            mycar.setsYXDate(cardetail.getString("sHandleTime"));
                                                            mycar.setWzFlag(cardetail.getString("wzFlag"));
                                                            mycar.setWzFen(cardetail.getString("wzFen"));
                                                            mycar.setWzSum(cardetail.getString("wzSum"));
                                                            mycar.setWzMoney(cardetail.getString("wzMoney"));
                                                            mycar.setCarBuyDateday(cardetail.getString("day_carBuyDate"));
                                                            mycar.setAppointTime(cardetail.getString("day_appointTime"));
                                                            carDAO.save(mycar);
                                                        }
                                                        Intent intent = new Intent();
                                                        bundle.putString("jHandleTime", jqxDidTimeText);
                                                        bundle.putString("sHandleTime", syxDidTimeText);
                                                        bundle.putInt("fragmentNo", bundle.getInt("fragmentNo"));
                                                        intent.putExtras(bundle);
                                                        setResult(1, intent);
                                                        finish();
                                                        UtilDialog.CloseLoadWaiting();
                                                    } else {
                                                        finish();
                                                        UtilDialog.CloseLoadWaiting();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    finish();
                                                    UtilDialog.CloseLoadWaiting();
                                                }

                                            }
                                        });
                                    } else {
                                        // The saving dialog is closed, and a new one showing the
                                        // failure text takes its place.
                                        UtilDialog.CloseLoadWaiting();
                                        UtilDialog.ShowLoadWaiting(CarProtectTipActivity.this, "数据查询失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    UtilDialog.CloseLoadWaiting();
                                }
                            }
                        });
                    }
                }
                break;
            // Leaves without saving: result 1 with fragmentNo = -1, the same as the title view and
            // the hardware back key.
            case R.id.left_btn:
                //返回按钮
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("fragmentNo", -1);
                intent.putExtras(b);
                setResult(1, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The only request started here is the company chooser. data.getExtras() is read without null
     * checks, so the chooser must always reply with extras. backNum = -1 leaves the field
     * unchanged; any other value shows "comp".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data.getExtras().getInt("backNum") != -1) {
            etChooseComp.setText(data.getExtras().getString("comp"));
        }
    }

    /**
     * Back sends result 1 with fragmentNo = -1 and finishes. The method returns false for every
     * key, including back, so no key event is marked consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("fragmentNo", -1);
            intent.putExtras(b);
            setResult(1, intent);
            finish();

        }
        return false;
    }

    /**
     * 自定义提醒时间对话框
     */
    private void showRemindTimePicker(final EditText et) {
        // Opens a dialog with a new SelfWheelMain that starts at today's date. Save writes
        // wheelMain.getTime() into the given field; cancel closes the dialog and changes nothing.
        // The text written here is what getDate later splits on the comma and colon.
        View timePickerView = LayoutInflater.from(CarProtectTipActivity.this)
                .inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new SelfWheelMain(timePickerView);
        // screenheight is set from ScreenInfo before initDateTimePicker runs.
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is passed as 0.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 年月日设置
        wheelMain.initDateTimePicker(year, month, day);

        MyAlertDialog dialog = new MyAlertDialog(
                CarProtectTipActivity.this).builder()
                .setView(timePickerView)
                .setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            public void onClick(View v) {
                // This reads the field at click time, which is the instance created by this call
                // unless another picker has been opened since.
                et.setText(wheelMain.getTime());
            }
        });
        dialog.show();
    }

    /**
     * 办理日期选择对话框
     */
    private void showHandleDatePicker(final EditText et) {
        // Same dialog as the reminder picker, but backed by WheelMain. Its text goes into a
        // handle-date field, which isOK later passes to DaysBetweenTools.
        View timePickerView = LayoutInflater.from(CarProtectTipActivity.this)
                .inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        timeWheelMain = new WheelMain(timePickerView);
        timeWheelMain.screenheight = screenInfo.getHeight();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Zero-based month, as in the reminder picker.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 年月日设置
        timeWheelMain.initDateTimePicker(year, month, day);

        MyAlertDialog dialog = new MyAlertDialog(
                CarProtectTipActivity.this).builder()
                .setView(timePickerView)
                .setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            public void onClick(View v) {
                // Writes the picked date into the field this dialog was opened for.
                et.setText(timeWheelMain.getTime());
            }
        });
        dialog.show();
    }

    /**
     * 校验输入是否完整有效
     */
    private boolean isOK() {
        // Checks the fields in form order and stops at the first problem with a toast, returning
        // false. The order is: 交强险 date (non-empty, not after today, not before carBuyDate), its
        // reminder, 商业险 date (same checks), its reminder, company, then premium. Each call first
        // re-reads all six fields into the snapshots.
        boolean inputValid = false;
        jqxDidTimeText = etJQXDidTime.getText().toString();
        jqxTipTimeText = etJQXTipTime.getText().toString();
        syxDidTimeText = etSYXDidTime.getText().toString();
        syxTipTimeText = etSYXTipTime.getText().toString();
        chooseCompText = etChooseComp.getText().toString();
        payMoneyText = etPayMoney.getText().toString();
        if (TextUtils.isEmpty(jqxDidTimeText)) {
            showToast("请选择交强险办理时间");
            return inputValid;
        } else {
            // A false result is reported as a date later than today, so true is what lets the
            // check go on to the purchase-date test.
            if (DaysBetweenTools.compareWithDayAndToday(jqxDidTimeText)) {
                // A false result from compareWithTwoTodays(carBuyDate, date) is reported as a date
                // earlier than the purchase date.
                if (!DaysBetweenTools.compareWithTwoTodays(carBuyDate, jqxDidTimeText)) {
                    showToast("请选择正确的交强险办理时间,不得早于购车日期");
                    return inputValid;
                }
            } else {
                showToast("请选择正确的交强险办理时间,不得晚于今天");
                return inputValid;
            }
        }
        // The reminder field is only checked for being non-empty here. Its "label,HH:MM" format
        // comes from the picker in showRemindTimePicker.
        if (TextUtils.isEmpty(jqxTipTimeText)) {
            showToast("请选择交强险提醒时间");
            return inputValid;
        } else if (TextUtils.isEmpty(syxDidTimeText)) {
            // On this and the next two failure paths, jqxTipTimeText has its parts joined without
            // the comma, for example "当天,08:00" becomes "当天08:00". The next isOK call re-reads the
            // field, so this rewritten value never reaches a request.
            String[] str = jqxTipTimeText.split(",");
            jqxTipTimeText = str[0] + str[1];
            showToast("请选择商业险办理时间");
            return inputValid;
        } else {
            // Same two date checks as for 交强险, applied to the 商业险 handle date.
            if (DaysBetweenTools.compareWithDayAndToday(syxDidTimeText)) {
                if (!DaysBetweenTools.compareWithTwoTodays(carBuyDate, syxDidTimeText)) {
                    String[] str = jqxTipTimeText.split(",");
                    jqxTipTimeText = str[0] + str[1];
                    showToast("请选择正确的商业险办理时间,不得早于购车日期");
                    return inputValid;
                }
            } else {
                String[] str = jqxTipTimeText.split(",");
                jqxTipTimeText = str[0] + str[1];
                showToast("请选择正确的商业险办理时间,不得晚于今天");
                return inputValid;
            }
        }
        if (TextUtils.isEmpty(syxTipTimeText)) {
            showToast("请选择商业险提醒时间");
            return inputValid;
        } else if (TextUtils.isEmpty(chooseCompText)) {
            // Same joining of the 商业险 reminder snapshot. It too is overwritten by the re-read at
            // the start of the next isOK call.
            String[] str = syxTipTimeText.split(",");
            syxTipTimeText = str[0] + str[1];
            showToast("请选择商业险办理公司");
            return inputValid;
        } else if (TextUtils.isEmpty(payMoneyText)) {
            showToast("请填写商业险的保费");
            return inputValid;
        } else {
        }

        // All checks passed, and the six snapshots hold the current field texts for the request.
        return true;
    }

    /**
     * 把提醒时间文本转换为接口格式（天数$时$分）
     *
     * @param stringval
     * @return
     */
    String getDate(String stringval) {
        // The part before the comma becomes a day count from 0 to 10; both 提前二天 and 提前两天 give 2.
        // Integer.valueOf drops leading zeros from the time, so "提前三天,08:05" becomes "3$8$5". An
        // unknown label adds no day part, so "x,08:05" becomes just "8$5".
        StringBuffer val = new StringBuffer();
        String[] vals = stringval.split(",");
        if (vals[0].equalsIgnoreCase("当天")) {
            val.append("0$");
        } else if (vals[0].equalsIgnoreCase("提前一天")) {
            val.append("1$");
        } else if (vals[0].equalsIgnoreCase("提前二天") || vals[0].equalsIgnoreCase("提前两天")) {
            val.append("2$");
        } else if (vals[0].equalsIgnoreCase("提前三天")) {
            val.append("3$");
        } else if (vals[0].equalsIgnoreCase("提前四天")) {
            val.append("4$");
        } else if (vals[0].equalsIgnoreCase("提前五天")) {
            val.append("5$");
        } else if (vals[0].equalsIgnoreCase("提前六天")) {
            val.append("6$");
        } else if (vals[0].equalsIgnoreCase("提前七天")) {
            val.append("7$");
        } else if (vals[0].equalsIgnoreCase("提前八天")) {
            val.append("8$");
        } else if (vals[0].equalsIgnoreCase("提前九天")) {
            val.append("9$");
        } else if (vals[0].equalsIgnoreCase("提前十天")) {
            val.append("10$");
        }
        // The text after the comma must be "H:M"; each part is parsed as an int and written
        // without padding.
        String[] timevals = vals[1].split(":");
        val.append(Integer.valueOf(timevals[0]) + "$");
        val.append(Integer.valueOf(timevals[1]));
        return val.toString();
    }

    /**
     * Reverses getDate. The first "$" part picks the label (2 always becomes 提前两天), and hour and
     * minute below 10 get a leading zero, so "0$7$30" becomes "当天,07:30". An unknown day part adds
     * no label or comma.
     */
    String setDate(String stringval) {
        StringBuffer val = new StringBuffer();
        // The pattern is escaped because split takes a regular expression and "$" on its own would
        // match end of input.
        String[] vals = stringval.split("\\$");
        if (vals[0].equalsIgnoreCase("0")) {
            val.append("当天,");
        } else if (vals[0].equalsIgnoreCase("1")) {
            val.append("提前一天,");
        } else if (vals[0].equalsIgnoreCase("2")) {
            val.append("提前两天,");
        } else if (vals[0].equalsIgnoreCase("3")) {
            val.append("提前三天,");
        } else if (vals[0].equalsIgnoreCase("4")) {
            val.append("提前四天,");
        } else if (vals[0].equalsIgnoreCase("5")) {
            val.append("提前五天,");
        } else if (vals[0].equalsIgnoreCase("6")) {
            val.append("提前六天,");
        } else if (vals[0].equalsIgnoreCase("7")) {
            val.append("提前七天,");
        } else if (vals[0].equalsIgnoreCase("8")) {
            val.append("提前八天,");
        } else if (vals[0].equalsIgnoreCase("9")) {
            val.append("提前九天,");
        } else if (vals[0].equalsIgnoreCase("10")) {
            val.append("提前十天,");
        }
        val.append((Integer.valueOf(vals[1]) < 10 ? ("0" + vals[1]) : vals[1]) + ":" + (Integer.valueOf(vals[2]) < 10 ? ("0" + vals[2]) : vals[2]));
        return val.toString();
    }

    /**
     * 显示提示信息
     *
     * @param string
     */
    private void showToast(String string) {

        // Shows a short toast using the application context rather than this activity.
        Toast.makeText(this.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

}
