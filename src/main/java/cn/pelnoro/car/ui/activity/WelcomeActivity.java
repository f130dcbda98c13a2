/*
 * Splash screen that starts the app's background setup and then chooses the next screen. On create
 * it starts push and a location request, and fills several Config statics that later network calls
 * sign with. If a user number is stored it refreshes the local car table, and it downloads the
 * city list when the local table is empty. After that it routes to the guide, the ad screen or the
 * main screen. The location listener saves the place into preferences, binds the push client id
 * once it succeeds, and posts a FristWeather event on every fix.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.CitysDAO;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.FristWeather;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.WelcomeImg;
import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.network.Util;
import cn.pelnoro.car.selectcity.CityInfo;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.FileUtil;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.utils.UtilDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends Activity {
	/**
	 * Built with this at field initialization, before onCreate runs; only getcarList's success
	 * callback uses it.
	 */
	MyCarDAO mycardao=new MyCarDAO(this);
	Key key = new Key();
	private Handler mHandler = new Handler();
	boolean isFrist;
	HttpUtils http = new HttpUtils();
	/**
	 * Starts as an empty WelcomeImg and is replaced only when the ad request returns at least one
	 * image, so ToAD on the failure path passes this empty default.
	 */
	WelcomeImg welcomeImg=new WelcomeImg();
    /**
     * Static and reassigned on every onCreate, so it always holds the client of the newest
     * WelcomeActivity.
     */
    public static LocationClient mLocationClient = null;
    ArrayList<CityInfo> cityinfos;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Set true only in the bind request's onSuccess; until then every location callback sends the
     * bind request again.
     */
    boolean uploadCid = false;
    Toast mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome1);
		
		//初始化推送
		  PushManager.getInstance().initialize(this.getApplicationContext()); 
		  // The client id is fetched only while Config.id is blank; it stays blank if push has not
		  // produced an id yet, and the bind request then sends it blank.
		  if(StringUtil.isBlank(Config.id))
			  Config.id=PushManager.getInstance().getClientid(this.getApplicationContext());
		  // Read before the location client starts, but applied only after start() and
		  // requestLocation() have been called.
		  Boolean auto_push =SharedPreferencesUtils.getBoolean(WelcomeActivity.this, "auto_push", false);
		//百度地图定位
		  
			LocationClientOption option = new LocationClientOption();
		       option.setOpenGps(true);
		       option.setAddrType("all");
		       option.setCoorType("bd09ll");
		       option.setScanSpan(30000000);
		       option.disableCache(false);
		       option.setPriority(2); 
		       mLocationClient = new LocationClient(getApplicationContext());
		       mLocationClient.registerLocationListener(myListener);
		       mLocationClient.setLocOption(option);
		       mLocationClient.start();
		       // Asks for a fix right away instead of waiting for the scan span.
		       mLocationClient.requestLocation();
		//检测推关闭推送
		  if(auto_push){
			  UiAidActivity.stopLocationService(this);
			  SharedPreferencesUtils.saveBoolean(this, "auto_push",true);		
		  }
		
		Myapplication.getInstance().addActivity(this);
		// Must run before getcarList, initCitydata and toADActivity, because all of them sign
		// their requests through Config.key.
		Config.key=key;
		Config.phoneMum=SharedPreferencesUtils.getString(this, "phoneMum", "");
		Config.phoneBianhao=SharedPreferencesUtils.getString(this, "usernumber", "");
		if(StringUtil.isNotBlank(Config.phoneBianhao)){
			getcarList(Config.phoneBianhao);
		}
		if(Util.isNetworkAvailable(this)){
			//获取城市
			initCitydata();
		}
		// The key defaults to true, so a fresh install goes straight to GuideActivity; nothing in
		// this class ever sets it to false.
		isFrist=SharedPreferencesUtils.getBoolean(this, "Frist_1_6", true);
		if (isFrist==false) {
			// Online, the ad request decides the next screen after 1000 ms; offline, MainActivity
			// opens after the same delay.
			if(Util.isNetworkAvailable(this)){
				mHandler.postDelayed(new Runnable() {
					public void run() {
						toADActivity();
					}
				}, 1000);
			}else{
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
						intentGo(i);
						finish();
					}
				}, 1000);
			}
			
		}else {
			// There is no delay here, and intentGo finishes this activity at once.
			Intent i = new Intent(WelcomeActivity.this, GuideActivity.class);
			intentGo(i);
		}
		
	}
	/**
	 * Requests the welcome ad with a signed AppKey. On failure it shows a toast and opens the ad
	 * screen with the empty default image. When resultCode is "1" and images are present, it
	 * caches the first image and then opens the ad screen. When resultCode is "1" and the list is
	 * empty, it opens MainActivity after 800 ms. Any other code shows the server's message and
	 * opens MainActivity.
	 */
	private void toADActivity() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("AppKey",Config.key.getAppKey());
		http.send(HttpRequest.HttpMethod.POST, Config.ADUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
				ToAD(); 
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson=new Gson();
				NetString netString=gson.fromJson(arg0.result, NetString.class);
				// resultCode is compared as the string "1".
				if(netString.getResultCode().equals("1")){
					if(netString.getWelcomeImg().size()!=0){
						welcomeImg=netString.getWelcomeImg().get(0);
						String imgUrl=welcomeImg.getImgUrl();
						// The local path comes from the image URL's file name, so an image already
						// on disk is not downloaded again.
						String imagePath=FileUtil.getImagePath(getApplicationContext(), FileUtil.getImageName(imgUrl));
						if(!FileUtil.isExist(imagePath)){
							// The ad screen opens whether the download succeeds or fails.
							http.download(imgUrl, imagePath, new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									ToAD(); 
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									ToAD(); 
								}
							});
						}else{
							ToAD(); 
						}
					}else{
						// Unlike intentGo, this branch does not call finish(), so WelcomeActivity
						// stays on the back stack under MainActivity.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(WelcomeActivity.this,
										MainActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						}, 800);
					}
				}else{
					ShowToast(netString.getResult());
					intentGo(new Intent(WelcomeActivity.this, MainActivity.class));
				}
			}
		});
	}
	private void ToAD() {
		Intent i = new Intent(WelcomeActivity.this,ADActivity_.class);
		i.putExtra("welcomeImg", welcomeImg);
		intentGo(i);
	}
	/**
	 * Every screen change goes through here: start the intent, play the slide-in animation, then
	 * finish so Back does not return to the splash.
	 */
	private void intentGo(Intent i) {
		startActivity(i);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}
	/**
	 * GET request signed over the user number. On resultCode 1 it deletes every car stored under
	 * Config.phoneMum and saves each car returned. A missing required field throws JSONException,
	 * which ends the loop after the delete, leaving only the cars saved before that point.
	 */
	public void getcarList(final String bianhao){
		String md5key =  Config.key.getAppKey(bianhao);
		http.send(HttpRequest.HttpMethod.GET, Config.carlist+"?userNo="+bianhao+"&AppKey="+md5key,
			new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				JSONObject obj;
				try {
					obj = new JSONObject(arg0.result);
					int resultcode=obj.getInt("resultCode");
					if(1==resultcode){
						mycardao.delete(Config.phoneMum);
						JSONArray carsjson = obj.getJSONArray("carList"); 
						for (int i=0;i<carsjson.length();i++){
							JSONObject cardetail = carsjson.getJSONObject(i);
							Mycar mycar=new Mycar();
							mycar.setId(1);
							mycar.setCarid(cardetail.getString("id"));
							mycar.setCityName(cardetail.getString("cityName"));
							mycar.setCarBrand(cardetail.getString("carBrand"));
							mycar.setPhoneno(Config.phoneMum);
							// partnerCode and carSeries are the only optional keys and default to
							// ""; every other getString throws if its key is absent.
							if(cardetail.has("partnerCode"))mycar.setPartnerCode(cardetail.getString("partnerCode"));
							else mycar.setPartnerCode("");
							//车系
							if(cardetail.has("carSeries")) mycar.setCarSeries(cardetail.getString("carSeries"));
							else mycar.setCarSeries("");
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
							// 保险日期
							mycar.setJqxDate(cardetail.getString("jHandleTime"));
							mycar.setsYXDate(cardetail.getString("sHandleTime"));
							mycar.setWzFlag(cardetail.getString("wzFlag"));
							mycar.setWzFen(cardetail.getString("wzFen"));
							mycar.setWzSum(cardetail.getString("wzSum"));
							mycar.setWzMoney(cardetail.getString("wzMoney"));
							mycar.setAppointTime(cardetail.getString("day_appointTime"));
							mycar.setCarBuyDateday(cardetail.getString("day_carBuyDate"));
							mycardao.save(mycar);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Failures are ignored, so the local car table stays as it was.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	//显示提示Toast
		public void ShowToast(final String text) {
			// Null or empty text is skipped. One Toast is reused, so a new message replaces the
			// current one instead of queuing. runOnUiThread lets this be called from any thread.
			if (!TextUtils.isEmpty(text)) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (mToast == null) {
							mToast = Toast.makeText(getApplicationContext(), text,
									Toast.LENGTH_SHORT);
						} else {
							mToast.setText(text);
						}
						mToast.show();
					}
				});
			}
		}
		private void initCitydata(){
			final CitysDAO citysDAO=new CitysDAO(getBaseContext());
					// The city list is downloaded only while the local table is empty, so it is
					// fetched once and then served from the database.
					if(citysDAO.queryAll().size()<=0){
						String md5key =  Config.key.getAppKey();
						http.send(HttpRequest.HttpMethod.GET, Config.appUrl+ "common/getCityList"+"?AppKey="+md5key,
							new RequestCallBack<String>() {
							

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								JSONObject object;
								try {
									object = new JSONObject(arg0.result);
									int resultcode = object.getInt("resultCode");
									if (1 == resultcode) {
										JSONArray array = object
												.getJSONArray("cityList");
										Gson gson=new Gson();
										cityinfos = gson.fromJson(array
												.toString(),
												new TypeToken<ArrayList<CityInfo>>() {
												}.getType());
										for(CityInfo city:cityinfos){
											citysDAO.save(city);
											}
										}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Closes any loading dialog that UtilDialog has open; a successful
								// load leaves it alone.
								UtilDialog.CloseLoadWaiting();
							}
						});
					}
		}
		
		//重写获取定位信息的信息监听器
	    public class MyLocationListener implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	        	String city=location.getCity();
	        	String address=location.getAddrStr();
	        	String province=  location.getProvince();
	        	// The raw values are saved even when the SDK returns null for them; the Beijing
	        	// fallback below does not reach preferences.
	        	SharedPreferencesUtils.saveString(WelcomeActivity.this, "province",province);
	        	SharedPreferencesUtils.saveString(WelcomeActivity.this, "city", city);
	        	SharedPreferencesUtils.saveString(WelcomeActivity.this, "address", address);
	        	if (uploadCid == false) {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("userNo", Config.phoneBianhao);
					params.addQueryStringParameter("clientId", Config.id);
					params.addQueryStringParameter("province", province);
					params.addQueryStringParameter("city", city);
					params.addQueryStringParameter("adressDetail", address);
					String version = NetUtils.getVersion(getApplicationContext());
					params.addQueryStringParameter("appVersion", version);
					params.addQueryStringParameter("appType", "0");
					params.addQueryStringParameter("remarks", Build.MODEL + "-"
							+ Build.VERSION.RELEASE);
					params.addQueryStringParameter(
							"AppKey",
							Config.key.getAppKey(Config.phoneBianhao, "0",Config.id,version));
					 http.send(HttpRequest.HttpMethod.POST, Config.appUrl+"login/loginBand", params, new RequestCallBack<String>() {
				        	@Override
							public void onFailure(HttpException error, String text) {
							}
				        	@Override
							public void onSuccess(ResponseInfo<String> objectResponseInfo) {
				        		uploadCid = true;
				        	}
				        });
				}
				// A city that is blank or the literal text "null" counts as no fix. In that case
				// the coordinates in Config keep their previous values, and only
				// Config.citylocation falls back to 北京市.
				if(!StringUtil.isBlank(city) && !city.equals("null")) {
					Config.latitude = location.getLatitude() + "";
					Config.longitude = location.getLongitude() + "";
				} else {
					city = "北京市";
				}
				Config.citylocation = city;
				// Posted on every fix, including the fallback case, so subscribers reload weather
				// for Config.citylocation.
				EventBus.getDefault().post(new FristWeather());
	        }

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
	    }
}
