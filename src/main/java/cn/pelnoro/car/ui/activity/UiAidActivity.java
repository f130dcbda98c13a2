/*
 * Shows a vehicle-rescue screen: a map that follows the device's position, the current address,
 * and shortcuts to a rescue explanation page, useful phone numbers, a flashlight screen and a
 * direct call to a fixed number. onCreate starts a location client that delivers a fix every 30
 * seconds to MyLocationListenner. The listener updates the map's location layer, pans the camera
 * only on the first fix, and writes the address text. A toggle backed by the "auto_push"
 * preference either starts and binds LocalService through bindservice, or stops it through
 * stopLocationService. The static conn records the bound service instance in myService. The map
 * view follows the activity's pause, resume and destroy calls, and the listener ignores fixes once
 * onDestroy has cleared mMapView.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelnoro.car.R;
import cn.pelnoro.car.jewelbox.LightActivity;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.oilcard.WebActivity_;
import cn.pelnoro.car.service.LocalService;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.CustomDialog;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;

/**
 * 车辆救援
 **/
public class UiAidActivity extends Activity implements View.OnClickListener {

    TextView tv_address,tv_usefulphonme,tv_light,tv_aidinterest;
    Button button1,button2;
    ImageView  iv_usefulphonme,iv_light,call_phone;
    ToggleButton toggle_AutoPush;
    /**
     * Static; each onCreate overwrites them with this instance's views.
     */
    static MapView mMapView;
    /**
     * Map controller taken from mMapView in onCreate; its location layer shows the fixes the
     * listener feeds in.
     */
    static BaiduMap mBaiduMap;
    /**
     * This activity's location client, created and started in onCreate and stopped in onDestroy;
     * being static, each new instance replaces the previous one.
     */
    public static LocationClient mLocClient;
    LinearLayout top_lay;
    //定位相关
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared by the first fix, so the camera is animated to the user once per activity instance;
     * later fixes move only the marker.
     */
    boolean isFirstLoc = true; // 是否首次定位
    HttpUtils httpUtils = new HttpUtils();

    /**
     * Set by conn once the service is bound, and null before that or after a disconnect.
     * stopLocationService stops the service's location client only while this is non-null.
     */
    static LocalService myService = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized with the application context before setContentView inflates
        // the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.uiaid_activity);

        button1=(Button)findViewById(R.id.button1);
        button2=(Button)findViewById(R.id.button2);
        TextView textView=(TextView)findViewById(R.id.tv_title);
        tv_address=(TextView)findViewById(R.id.tv_address);
        mMapView=(MapView)findViewById(R.id.bmapView);
        tv_usefulphonme=(TextView)findViewById(R.id.tv_usefulphonme);
        tv_light=(TextView)findViewById(R.id.tv_light);
        tv_aidinterest=(TextView)findViewById(R.id.tv_aidinterest);

        ImageView bt_left=(ImageView)findViewById(R.id.left_btn);
        ImageView bt_right=(ImageView)findViewById(R.id.right_btn);
        iv_usefulphonme=(ImageView)findViewById(R.id.iv_usefulphonme);
        iv_light=(ImageView)findViewById(R.id.iv_light);
        call_phone=(ImageView)findViewById(R.id.call_phone);
        toggle_AutoPush=(ToggleButton)findViewById(R.id.toggle_AutoPush);
        top_lay=(LinearLayout)findViewById(R.id.top_lay);

        tv_usefulphonme.setOnClickListener(this);
        tv_light.setOnClickListener(this);
        tv_aidinterest.setOnClickListener(this);

        iv_usefulphonme.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        bt_left.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        bt_right.setVisibility(View.GONE);

        TextView tv_ftname=(TextView)findViewById(R.id.tv_ftname);
        tv_ftname.setText("首页");
        tv_ftname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("车辆救援");

        //定位
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The location layer is enabled here so the data the listener passes to setMyLocationData
        // is drawn on the map.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all"); // fixes carry the address shown in tv_address
        // Asks for a new fix every 30000 ms, that is every 30 seconds, for as long as the client
        // runs.
        option.setScanSpan(30000);
        mLocClient.setLocOption(option);
        // The listener and the options are set before start, so every fix from here on reaches
        // myListener with these settings.
        mLocClient.start();

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode, true to show direction, and a null marker, which keeps the SDK's default
        // location icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));


        // Restores the toggle from the saved preference and, when auto push was on, starts and
        // binds the service for this instance.
        boolean auto_push=SharedPreferencesUtils.getBoolean(getBaseContext(), "auto_push", false);
        if(auto_push){
            toggle_AutoPush.setChecked(true);
            bindservice(this);
        }else{
            toggle_AutoPush.setChecked(false);
        }

        // The listener is attached only after the initial setChecked calls above, so restoring the
        // saved state does not run the listener.
        toggle_AutoPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggle_AutoPush.setChecked(isChecked);
                // Checking saves true and starts and binds LocalService; unchecking saves false,
                // stops the service and its location client, then unbinds conn from this activity.
                if (isChecked) {
                    toggle_AutoPush.setChecked(true);
                    bindservice(UiAidActivity.this);
                } else {
                    toggle_AutoPush.setChecked(false);
                    stopLocationService(UiAidActivity.this);
                    UiAidActivity.this.unbindService(conn);
                }
            }
        });
    }

    /**
     * Shown when the call button is pressed with auto push off. Both buttons dismiss the dialog
     * and place the call. Only the positive one also checks the toggle, which runs the toggle's
     * change listener, and then calls bindservice.
     */
    public void showAlertDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("你还未开启报送位置功能,\n是否报送位置？");
        builder.setTitle("");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toggle_AutoPush.setChecked(true);
                Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000123456"));
                startActivity(callintent);
                bindservice(UiAidActivity.this);
            }
        });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000123456"));
                        startActivity(callintent);
                    }
                });
        builder.create(1).show();
    }
    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        if (mMapView != null){
            mMapView.onResume();
            // Makes the rescue-explanation link tappable again; onClick disables it when it opens
            // the web page.
            tv_aidinterest.setClickable(true);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic fixes before the map is torn down.
        mLocClient.stop();
        // 关闭定位图层
        if(mBaiduMap.isMyLocationEnabled()){
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null){
            mMapView.onDestroy();
            // The listener returns early once this static view is null, so fixes that arrive after
            // destroy do not touch the map.
            mMapView=null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each registered view is handled here; the text and icon of the same feature share a
        // case.
        switch (v.getId()) {
            case R.id.tv_aidinterest:
                Intent aidinterest=new Intent(UiAidActivity.this, WebActivity_.class);
                // The web activity gets the page URL in the "id" extra, built from Config.appUrl
                // plus the page file name.
                aidinterest.putExtra("id", Config.appUrl+"JiuYuanShuoMing.html");
                aidinterest.putExtra("title","救援说明");
                startActivity(aidinterest);
                tv_aidinterest.setClickable(false);
                break;
            case R.id.iv_usefulphonme:
            case R.id.tv_usefulphonme:
                Intent intent=new Intent(UiAidActivity.this, UiTwoactivity.class);
                startActivity(intent);
                break;
            case R.id.iv_light:
            case R.id.tv_light:
                //闪光灯
                Intent intentlight = new Intent(this,LightActivity.class);
                startActivity(intentlight);
                break;
            case R.id.call_phone:
                // With auto push on, the call is placed at once. Otherwise the dialog offers to
                // turn it on, and the call is placed either way.
                if(toggle_AutoPush.isChecked()){
                    Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000123456"));
                    startActivity(callintent);
                }else{
                    showAlertDialog();
                }
                break;
            case R.id.left_btn:
                finish();
                break;
            // button1 and button2 swap: each hides itself, shows the other and sets top_lay's
            // visibility, so the panel is collapsed or expanded.
            case R.id.button1:
                top_lay.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.VISIBLE);
                break;
            case R.id.button2:
                top_lay.setVisibility(View.VISIBLE);
                button2.setVisibility(View.GONE);
                button1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Static so the static bindservice can use it with any Context. It casts the IBinder to
     * LocalBinder, which only works when the service runs in this process.
     */
    static ServiceConnection conn=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalService.LocalBinder binder= (LocalService.LocalBinder) service;
            myService = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myService = null;
        }
    };

    /**
     * Saves auto_push as true, then starts and binds LocalService. The start keeps the service
     * running after this binding is removed, and BIND_AUTO_CREATE creates it if it is not running
     * yet.
     */
    public static void bindservice(Context context) {
        SharedPreferencesUtils.saveBoolean(context, "auto_push", true);
        Intent intent = new Intent();
        intent.setClass(context, LocalService.class);
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Persists false and stops the service. If a service instance was connected, it also stops the
     * service's own location client, since a bound service outlives stopService.
     */
    public static void stopLocationService(Context context) {
        SharedPreferencesUtils.saveBoolean(context, "auto_push", false);
        Intent intent = new Intent();
        intent.setClass(context, LocalService.class);
        context.stopService(intent);
        if(myService != null){
            (myService).stopSelf();
            LocalService.mLocClient.stop();
        }


    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy radius and coordinates come from the fix, while direction is fixed at 100
            // degrees, so the marker's arrow always points the same way.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            // When the fix has no address text, the saved "address" preference is shown instead,
            // or an empty string if none was saved.
            if (StringUtil.isBlank(location.getAddrStr())) {
                tv_address.setText(SharedPreferencesUtils.getString(getApplicationContext(), "address", ""));
            } else {
                tv_address.setText(location.getAddrStr());
            }
        }

        /**
         * Left empty; only onReceiveLocation does any work.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
