/*
 * Runs a background service that reads the device position through the Baidu location client,
 * saves each fix's province, city and address to shared preferences, and posts the position to the
 * server's car-rescue endpoint. onCreate builds and configures the static client, onStart starts
 * it, and fixes then arrive in MyLocationListenner, which calls uploadLocation directly or after a
 * reverse-geocoding GET when the fix has no city. onDestroy stops the client and unregisters the
 * listener. When Config.configpushLocation is 1, a blank Config.phoneBianhao is filled from the
 * saved user number, and the first successful upload stops the service and resets the flag to 0.
 */
package cn.pelnoro.car.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

//后台更新位置
public class LocalService extends Service {
	private static final String TAG = "MyService";
	/**
	 * One binder per service instance, handed to every client that binds.
	 */
	private final IBinder myBinder = new LocalBinder();
	/**
	 * Static, so it is replaced each time onCreate runs and is reachable without a service
	 * reference.
	 */
	public static LocationClient mLocClient;
	/**
	 * The same instance must be passed to register in onCreate and unregister in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	/**
	 * Shared by the reverse-geocoding request and the upload request.
	 */
	HttpUtils httpUtils = new HttpUtils();
    /**
     * 在Service和Activity之间交流的中间人
     */
    public class LocalBinder extends Binder {
    	/**
    	 * Gives a bound Activity the running service itself so it can call its methods.
    	 */
    	public LocalService getService() {
            return LocalService.this;
        }
    }
    /**
     * 必须实现的方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()");
        return myBinder;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate()");
    	// Created once per service creation; onStart only starts it, so it depends on onCreate
    	// having run first.
    	mLocClient = new LocationClient(this); // 定位sdk的类
    	mLocClient.registerLocationListener(myListener); // 注册定位监听接口
    	LocationClientOption option = new LocationClientOption();
    	option.setOpenGps(true);// 打开gps
    	
    	option.setCoorType("bd09ll"); // 设置坐标类型
    	// 30000 ms, so the SDK delivers a fix about every 30 seconds while started.
    	option.setScanSpan(30000*1);
    	mLocClient.setLocOption(option);
    	
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e(TAG, "onStart()");
        // Starts location requests; results arrive in myListener.
        mLocClient.start();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
    	// Stops only a running client before unregistering the listener.
    	if (mLocClient.isStarted()) {
    		//停止定位
    		mLocClient.stop();
    	}
    	mLocClient.unRegisterLocationListener(myListener);
    }
    
  //请求定位
	public class MyLocationListenner implements BDLocationListener {
		// 定位回调函数
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored: nothing is saved or uploaded.
			if (location != null) {
				String province = location.getProvince();
				
				String locatedCity = location.getCity();
				String address = location.getAddrStr();

				// Saved before any network call, so the last known values stay stored even if the
				// upload fails.
				SharedPreferencesUtils.saveString(getApplicationContext(), "province", province);
				SharedPreferencesUtils.saveString(getApplicationContext(), "city", locatedCity);
				SharedPreferencesUtils.saveString(getApplicationContext(), "address", address);

				// Only in one-shot push mode with a blank number is it loaded from the saved
				// usernumber; otherwise the upload sends whatever Config.phoneBianhao already
				// holds.
				if(StringUtil.isBlank(Config.phoneBianhao)){
					if(Config.configpushLocation==1){
						Config.phoneBianhao=SharedPreferencesUtils.getString(getApplicationContext(), "usernumber", "");
					}
				}
				
				// 定位结果没有城市时，通过逆地理编码获取地址
				if (StringUtil.isBlank(locatedCity)) {
					// Reverse-geocodes the latitude,longitude of this same fix to get the missing
					// city.
					String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="
							+ location.getLatitude()+","+location.getLongitude()
							+ "&output=json&pois=1&mcode=YOUR_SHA1_FINGERPRINT;cn.pelnoro.car";
					httpUtils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {

								// On failure nothing is uploaded for this fix; the next periodic
								// fix tries again.
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									// Reads result.addressComponent.province,
									// result.addressComponent.city and result.formatted_address;
									// any missing key throws JSONException, which is caught, so no
									// upload happens.
									try {
										JSONObject jsonObject = new JSONObject(
												arg0.result);
										JSONObject result = jsonObject
												.getJSONObject("result");
										JSONObject addressComponent = result
												.getJSONObject("addressComponent");
										String provinces = addressComponent
												.getString("province");
										String citys = addressComponent
												.getString("city");
										String addresss = result
												.getString("formatted_address");
										// Geocoded names are paired with the coordinates of the
										// original fix, turned into strings by concatenation.
										uploadLocation(
												Config.phoneBianhao, provinces,
												citys, addresss,
												location.getLatitude() + "",
												location.getLongitude() + "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					// The fix already has a city, so the SDK values are uploaded as they are.
					uploadLocation(Config.phoneBianhao, province,locatedCity, address, location.getLatitude() + "",location.getLongitude() + "");
				}
				
				
			}
			


		}

		/**
		 * POI callbacks are not used.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
  //上传位置
	void uploadLocation(String usernumber, String province, String city,
			String adressDetail, String lat, String lng) {
		// All six values go in the query string, although the request method is POST.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", usernumber);
		params.addQueryStringParameter("province", province);
		params.addQueryStringParameter("city", city);
		params.addQueryStringParameter("adressDetail", adressDetail);
		params.addQueryStringParameter("lat", lat);
		params.addQueryStringParameter("lng", lng);
		// The AppKey parameter is computed by Key from the user number alone.
		Key appKey = new Key();
		params.addQueryStringParameter("AppKey",
				appKey.getAppKey(new String[] { usernumber }));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.appUrl + "carrescueinfo/addCarrescue", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The reply is only parsed; if it is not JSON the exception skips the
							// stop below and the service keeps running.
							JSONObject json = new JSONObject(arg0.result);
							// One-shot mode: the first successful upload stops the service and
							// clears the flag, so later uploads leave it running.
							if (Config.configpushLocation == 1) {
								LocalService.this.stopSelf();
								Config.configpushLocation = 0;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored; the service keeps running and the next fix uploads
					// again.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

				});
	}
}
