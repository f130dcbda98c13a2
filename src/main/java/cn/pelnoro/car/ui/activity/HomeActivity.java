/*
 * Builds the home screen: it wires the views, shows a one-time two-step guide overlay, fetches the
 * carousel images and the menu grid from the server, and fills the weather and plate-limit panel.
 * That panel comes either from the stored HomeInfo row or from the network, depending on
 * connectivity and the saved PreTime. Network results are written to LitePal, SharedPreferences
 * and Config.citylocation, so BDInfo and later starts can reuse them. An executor started in
 * onStart and shut down in onStop advances the carousel through a main-thread Handler. Taps route
 * through toTargetPage or tojumpPage, which send users with a blank Config.phoneBianhao to
 * PersonLogin, and EventBus carries Shade and VilationTomain events out and FristWeather events
 * in.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.FivedaytianqiActivity;
import cn.pelnoro.car.domain.FristWeather;
import cn.pelnoro.car.domain.HomeInfo;
import cn.pelnoro.car.domain.ImgHomeBean;
import cn.pelnoro.car.domain.MenuBean;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.Shade;
import cn.pelnoro.car.maintenance.MaintanceListActivity;
import cn.pelnoro.car.messagebox.ActivityNews_;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.mywallet.WalletCouponActivity_;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.network.Util;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.oilcard.OilCarPayActivity_;
import cn.pelnoro.car.newcity.CitylistActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ConfirmDialog;
import cn.pelnoro.car.utils.DateUtil;
import cn.pelnoro.car.utils.FileUtil;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.utils.UpdateManager;
import cn.pelnoro.car.view.HighLight;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 首页
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    /**
     * Tapping rl_1 opens the five-day weather page, rl_2 opens HangzhouActivity, and rl_3 opens
     * the city list. rl_1 and rl_2 are also the areas highlighted by the guide in initShade.
     */
    private RelativeLayout rl_1, rl_2, rl_3;
    private ViewPager viewPager;
    /**
     * Filled by both NetInfo and BDInfo. The text of tv_carlimitnumber also decides whether a tap
     * on rl_2 goes anywhere.
     */
    TextView tv_date, temperature, airQuality, tv_carlimit, tv_cando,
            tv_carlimitnumber, tv_city, weather, wind, temp;
    ImageView iv_switch, iv_weather;
    GridView gd_menu;//菜单
    private LinearLayout info_above_bg;

    /**
     * Replaced with a new executor in every onStart, because an executor that has been shut down
     * in onStop cannot accept tasks again.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Index of the carousel page. ScrollTask advances it on the executor thread and
     * MyPageChangeListener sets it on the main thread, so manual swipes and automatic scrolling
     * continue from the same page.
     */
    private int currentItem = 0;
    BitmapUtils bitmapUtils;

    /**
     * One HttpUtils instance serves the menu, carousel and weather requests and every image
     * download.
     */
    HttpUtils http = new HttpUtils();
    /**
     * Reassigned to fresh LitePal query results rather than modified in place, so a new MenuAdpter
     * is set on the grid after each reassignment. The grid click listener indexes it by position
     * at tap time.
     */
    private List<MenuBean> menuList = new ArrayList<MenuBean>();
    /**
     * Replaced by the carousel response; MyAdapter.getCount and tojumpPage read it, and its order
     * matches imageViews.
     */
    private List<ImgHomeBean> imgHomeBeans = new ArrayList<ImgHomeBean>();

    /**
     * Indicator dots under the carousel, collected in initData; onPageSelected switches their
     * drawables.
     */
    private List<View> dots;

    /**
     * One ImageView per entry of imgHomeBeans, in the same order, created when the carousel
     * response arrives.
     */
    private List<ImageView> imageViews;// 滑动的图片集合
    /**
     * The two guide overlays, shown one after the other by initShade.
     */
    private HighLight mHightLight;
    private HighLight mHightLight2;

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread and can change the ViewPager page for ScrollTask. The message carries nothing; the
     * target page is read from currentItem.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_home);

        // initview must run first, because the fields it assigns (info_above_bg, tv_city and the
        // panel views) are used later in this method.
        initview();
        // Registration lets onEventMainThread receive FristWeather events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The flag defaults to true, so the guide appears on the first start. It is saved as false
        // before the guide is built, so the guide is not shown again even if the app is closed
        // halfway through it.
        if(SharedPreferencesUtils.getBoolean(HomeActivity.this, "Frist_1_6", true)) {
            SharedPreferencesUtils.saveBoolean(HomeActivity.this, "Frist_1_6", false);
            Shade shade = new Shade();
            shade.setIsshade(true);
            // A Shade with isshade true is posted before the overlay appears; the matching false
            // event is posted when the second guide is dismissed.
            EventBus.getDefault().post(shade);
            initShade();
        }
        // The day or night background is chosen once from the current time and is not re-evaluated
        // while the activity lives.
        if(DateUtil.isDay(new Date())){
            info_above_bg.setBackgroundResource(R.drawable.home_topbg);
        }else{
            info_above_bg.setBackgroundResource(R.drawable.bg_night);
        }
        // bitmapUtils must exist before the request callbacks, BDInfo or MenuAdpter call display
        // on it.
        bitmapUtils = new BitmapUtils(this);
        initData();//轮播
        initMenu();// 菜单 网络更新
        // PreTime is written by NetInfo after a successful refresh. On the first start it is empty
        // and the default "" is used.
        String PreTime = SharedPreferencesUtils.getString(HomeActivity.this,
                "PreTime", "");
        // With no network, the panel loads from storage. With a network, it also loads from
        // storage when the last refresh is under two hours old and no night refresh is due;
        // otherwise it fetches for Config.citylocation. If DateUtil throws ParseException on
        // PreTime, the trace is printed and neither path runs, so the panel waits for a
        // FristWeather event or a city choice.
        try {
            if (!Util.isNetworkAvailable(getApplicationContext())) {// 网络不可用本地加载
                BDInfo();
            } else {//网络可用
                // 上次更新不到两小时且无需夜间刷新时本地加载
                if (DateUtil.isLess2Hour(PreTime)
                        && !DateUtil.nightRefresh(PreTime)) {
                    BDInfo();
                } else {// 网络加载
                    // Shows the city name right away, before the weather response arrives.
                    tv_city.setText(Config.citylocation);
                    NetInfo(Config.citylocation);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //菜单点击事件
        gd_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (StringUtil.equals(menuList.get(position).getType(),
                        "代金券")) {
                    // toTargetPage repeats the login check, so users who are not logged in land on
                    // PersonLogin.
                    toTargetPage(WalletCouponActivity_.class);
                } else if (StringUtil.equals(menuList.get(position).getType(),
                        "预约保养")) {

                    // Booking needs a login first. After that, the stored car count from MyCarDAO
                    // decides between the maintenance list and a dialog that offers to open
                    // MycarActivity to add a car.
                    if (StringUtil.isBlank(Config.phoneBianhao)) {
                        toTargetPage(PersonLogin.class);
                    } else {
                        MyCarDAO carDAO = new MyCarDAO(HomeActivity.this);
                        if (carDAO.queryAll().size() > 0) {
                            toTargetPage(MaintanceListActivity.class);
                        } else {
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
                                    HomeActivity.this);
                            builder.setMessage("还没有车辆信息，\n请添加您的车辆信息，\n进行预约");
                            builder.setTitle("");
                            // 设置Positive按钮资料
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(
                                                    HomeActivity.this,
                                                    MycarActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            // 设置Negative按钮资料
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // 创建一个Dialog
                            builder.create().show();
                        }

                    }
                } else if (StringUtil.equals(menuList.get(position).getType(),
                        "道路救援")) {

                    toTargetPage(UiAidActivity.class);
                } else if (StringUtil.equals(menuList.get(position).getType(),
                        "专家咨询")) {

                    toTargetPage(CounselActivity_.class);

                } else if (StringUtil.equals(menuList.get(position).getType(),
                        "违章查询")) {

                    if (StringUtil.isNotBlank(Config.phoneBianhao)) {
                        // When logged in, this posts a VilationTomain event instead of starting an
                        // activity.
                        EventBus.getDefault().post(new VilationTomain());
                    } else {
                        Intent intent = new Intent(HomeActivity.this,
                                PersonLogin.class);
                        startActivity(intent);

                    }
                } else if (StringUtil.equals(menuList.get(position).getType(),
                        "油卡充值")) {

                    toTargetPage(OilCarPayActivity_.class);
                }
            }
        });
        //版本更新
        checkUpdate();
    }

    /**
     * Both guides are built up front, anchored to home_bg and using the id_iv view, but only the
     * first is shown. Its button removes it and shows the second; the second's button removes that
     * one and posts Shade false. findViewById is used here, so this must run after setContentView.
     */
    private void initShade() {
        mHightLight = new HighLight(this, R.id.id_iv)
                .anchor(findViewById(R.id.home_bg))
                .addHighLight(R.id.rl_1, R.layout.info_up,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin,
                                               RectF rectF, HighLight.MarginInfo marginLayoutParams) {
                                // Fixed left margin of 160. The top margin is 20 above the bottom
                                // edge of the highlighted rl_1; for example, a bottom of 300 gives
                                // 280.
                                marginLayoutParams.leftMargin = 160;
                                marginLayoutParams.topMargin = rectF.bottom - 20;
                            }
                        });
        mHightLight2 = new HighLight(this, R.id.id_iv)
                .anchor(findViewById(R.id.home_bg))
                .addHighLight(R.id.rl_2, R.layout.info_down,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin,
                                               RectF rectF, HighLight.MarginInfo marginLayoutParams) {
                                // Pushes the tip in from the right by half of rl_2's width. For
                                // example, rightMargin 40 and width 200 give 140, which puts the
                                // tip's right edge at rl_2's horizontal center.
                                marginLayoutParams.rightMargin = rightMargin + rectF.width()/2;
                                marginLayoutParams.topMargin = rectF.bottom - 20;
                            }
                        });
        mHightLight.show();
        // Clears any click listener on the overlay view, so the guide moves on through btnIMG.
        mHightLight.mHightLightView.setOnClickListener(null);
        mHightLight.mHightLightView.btnIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first guide is removed before the second is shown, so the two overlays never
                // appear at the same time.
                mHightLight.remove();
                mHightLight2.show();
                mHightLight2.mHightLightView.setOnClickListener(null);
                mHightLight2.mHightLightView.btnIMG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHightLight2.remove();
                        Shade shade = new Shade();
                        shade.setIsshade(false);//通知MainActivity隐藏Shade
                        EventBus.getDefault().post(shade);
                    }
                });
            }
        });
    }

    /**
     * When offline, the stored menu is shown at once, and the request is sent whether or not the
     * network is available. On success, the server's menuFlag is compared with the saved one. When
     * they differ, the stored rows and cached icons are replaced from the response. In every
     * success case, the grid is then rebuilt from LitePal.
     */
    private void initMenu() {
        // 网络不可用
        if (!Util.isNetworkAvailable(getApplicationContext())) {

            // This branch does not return, so the request below is still sent, and its onFailure
            // toast appears when it fails.
            menuList = DataSupport.findAll(MenuBean.class);
            MenuAdpter menuadapter = new MenuAdpter();
            gd_menu.setAdapter(menuadapter);
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("AppKey", Config.key.getAppKey());
        http.send(HttpRequest.HttpMethod.POST, Config.appUrl + "menu/memuHome",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getBaseContext(), "服务器出错",
                                3).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Gson gson = new Gson();
                        NetString netString = gson.fromJson(arg0.result,
                                NetString.class);
                        // resultCode is compared as the string "1" here, while NetInfo reads it as
                        // an int.
                        if (netString.getResultCode().equals("1")) { // 成功

                            String menuFlag = SharedPreferencesUtils
                                    .getString(getApplicationContext(),
                                            "menuFlag", "0");
                            // The saved flag defaults to "0", so the first successful fetch
                            // rebuilds the menu unless the server's flag is also "0".
                            if (!menuFlag.equals(netString.getMenuFlag())) {
                                // 菜单数据有更新 重新加载
                                String IMGCACHE_PATH = Config
                                        .getImageCachePath(getApplicationContext());
                                File file = new File(IMGCACHE_PATH);
                                // 清空数据 清空图片
                                if (DataSupport.findAll(MenuBean.class).size() != 0) {
                                    DataSupport.deleteAll(MenuBean.class);
                                    FileUtil.deleteFiles(IMGCACHE_PATH);
                                }

                                // Recreated after the clean-up so the icon downloads below have a
                                // directory to write into.
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                List<MenuBean> lists = netString.getAppmenus();
                                for (MenuBean home : lists) {
                                    // Each server entry is copied into a new MenuBean with id,
                                    // type, detail and flag; the image paths are set afterward.
                                    MenuBean menuBeanDB = new MenuBean();
                                    menuBeanDB.setId(home.getId());
                                    menuBeanDB.setType(home.getType());
                                    menuBeanDB.setDetail(home.getDetail());
                                    menuBeanDB.setFlag(home.getFlag());
                                    // Local icon name is cache path + id + ".png"; for example, id
                                    // 12 gives "<cache>12.png". The download URL joins
                                    // netString.getResult() with the same file name, so here the
                                    // result field holds the image base URL.
                                    final String imgUrl = IMGCACHE_PATH + menuBeanDB.getId()
                                            + ".png";
                                    // The badge file is named after the flag value in the same
                                    // way, but it is only downloaded when the flag is not empty.
                                    final String flagUrl = IMGCACHE_PATH + menuBeanDB.getFlag()
                                            + ".png";

                                    http.download(
                                            netString.getResult() + menuBeanDB.getId() + ".png",
                                            imgUrl,
                                            new RequestCallBack<File>() {

                                                @Override
                                                public void onSuccess(
                                                        ResponseInfo<File> arg0) {
                                                }

                                                @Override
                                                public void onFailure(
                                                        HttpException arg0, String arg1) {
                                                    imgOK = false;
                                                    // This may come after the new menuFlag was saved:
                                                    // put it back so the menu is fetched again.
                                                    SharedPreferencesUtils.saveString(
                                                            getApplicationContext(), "menuFlag", "0");
                                                }

                                            });
                                    // The local path is stored before the download finishes;
                                    // MenuAdpter later loads the icon from this path through
                                    // bitmapUtils.
                                    menuBeanDB.setImgUrl(imgUrl);

                                    // No callback is given for the badge download, so a failed
                                    // badge does not affect imgOK. An empty flag stores "" as
                                    // flagUrl, and MenuAdpter then hides the badge.
                                    if (!TextUtils.isEmpty(menuBeanDB.getFlag())) {
                                        http.download(
                                                netString.getResult() + menuBeanDB.getFlag()
                                                        + ".png",
                                                flagUrl, null);
                                        menuBeanDB.setFlagUrl(flagUrl);
                                    } else {
                                        menuBeanDB.setFlagUrl("");
                                    }
                                    // Each row is saved inside the loop, so the table fills in
                                    // server order.
                                    menuBeanDB.save();
                                    DataSupport.findAll(MenuBean.class).size();
                                }
                                if (imgOK) { // 图片下载未失败时记录菜单版本
                                    SharedPreferencesUtils.saveString(
                                            getApplicationContext(), "menuFlag",
                                            netString.getMenuFlag());
                                }
                            }

                            // Reloads from the database whether or not the flag changed, so the
                            // grid shows exactly what is stored.
                            menuList = DataSupport.findAll(MenuBean.class);
                            MenuAdpter menuadapter = new MenuAdpter();
                            gd_menu.setAdapter(menuadapter);

                        } else {
                            // On any resultCode other than "1", the result field is shown as the
                            // message.
                            Toast.makeText(getBaseContext(),
                                    netString.getResult(), 3)
                                    .show();
                        }
                    }
                });

    }

    private void checkUpdate() {
        // UpdateManager does the version check and any prompting; this activity only starts it.
        UpdateManager manager = new UpdateManager(HomeActivity.this);
        manager.checkUpdate();
    }

    /**
     * 界面上的图片轮播
     */
    void initData() {

        // Sends AppKey and userNo. userNo is Config.phoneBianhao, which can be blank when the user
        // is not logged in.
        RequestParams imgsparams = new RequestParams();
        imgsparams.addQueryStringParameter("AppKey", Config.key.getAppKey());
        imgsparams.addQueryStringParameter("userNo", Config.phoneBianhao);
        http.send(HttpRequest.HttpMethod.POST, Config.appUrl
                        + "menu/ImgHome",
                imgsparams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getBaseContext(), "服务器出错",
                                3).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Gson gson = new Gson();
                        NetString netString = gson.fromJson(arg0.result,
                                NetString.class);
                        // One ImageView is built per bean, its image is loaded from the bean's
                        // URL, and it is stretched with FIT_XY. A tap passes the bean's type and
                        // index to tojumpPage.
                        if (netString.getResultCode().equals("1")) { // 成功
                            imgHomeBeans = netString.getImages();
                            imageViews = new ArrayList<ImageView>();
                            for (int i = 0; i < imgHomeBeans.size(); i++) {
                                // Each listener captures its own final copy of the index, so every
                                // image reports its own position.
                                final int postion = i;
                                ImageView imageView = new ImageView(HomeActivity.this);
                                bitmapUtils.display(imageView,
                                        imgHomeBeans.get(i).getImgUrl());
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageViews.add(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tojumpPage(imgHomeBeans.get(postion).getType(), postion);

                                    }
                                });

                            }
                            // 点点容器
                            dots = new ArrayList<View>();
                            // The layout provides eleven dots. Those at an index at or beyond the
                            // image count are hidden; for example, with 3 images, dots 3 to 10
                            // become GONE.
                            dots.add(findViewById(R.id.v_dot0));
                            dots.add(findViewById(R.id.v_dot1));
                            dots.add(findViewById(R.id.v_dot2));
                            dots.add(findViewById(R.id.v_dot3));
                            dots.add(findViewById(R.id.v_dot4));
                            dots.add(findViewById(R.id.v_dot5));
                            dots.add(findViewById(R.id.v_dot6));
                            dots.add(findViewById(R.id.v_dot7));
                            dots.add(findViewById(R.id.v_dot8));
                            dots.add(findViewById(R.id.v_dot9));
                            dots.add(findViewById(R.id.v_dot10));
                            for (int i = 0; i < dots.size(); i++) {
                                if (i >= imgHomeBeans.size()) {
                                    dots.get(i).setVisibility(View.GONE);
                                }
                            }

                            // The adapter is set only after imageViews is filled, because
                            // MyAdapter reads it.
                            viewPager.setAdapter(new MyAdapter());// 设置适配器
                            // 设置页面切换监听器
                            viewPager
                                    .setOnPageChangeListener(new MyPageChangeListener());
                        } else {
                            Toast.makeText(getBaseContext(),
                                    netString.getResult(), 3)
                                    .show();
                        }
                    }
                });
        // Runs right away when initData is called, not in the response callback.
        gd_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置覆盖点击的默认效果
    }


    /**
     * All listeners set here go to this activity's onClick, where iv_switch, rl_3 and tv_city
     * share one case.
     */
    void initview() {
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);

        viewPager = (ViewPager) findViewById(R.id.vp);

        gd_menu = (GridView) findViewById(R.id.gd_menu);
        tv_city = (TextView) findViewById(R.id.tv_city);// 城市
        tv_date = (TextView) findViewById(R.id.tv_date);// 日期
        info_above_bg = (LinearLayout) findViewById(R.id.info_above_bg);
        tv_carlimit = (TextView) findViewById(R.id.tv_carlimit);// 当天限制尾号
        temperature = (TextView) findViewById(R.id.temperature);// 温度
        airQuality = (TextView) findViewById(R.id.airQuality);// 空气质量
        tv_carlimitnumber = (TextView) findViewById(R.id.tv_carlimitnumber);// 限制尾号
        tv_cando = (TextView) findViewById(R.id.tv_cando); // 能否洗车
        iv_weather = (ImageView) findViewById(R.id.iv_weather);// 天气图片
        iv_switch = (ImageView) findViewById(R.id.iv_switch);// 切换天气
        weather = (TextView) findViewById(R.id.weather);// 天气
        wind = (TextView) findViewById(R.id.wind);// 风力
        temp = (TextView) findViewById(R.id.temp);// 气温范围
        iv_switch.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        tv_city.setOnClickListener(this);
    }

    /**
     * Opens clazz when Config.phoneBianhao is not blank and PersonLogin otherwise. Callers that
     * already checked the login simply pass this check a second time.
     */
    void toTargetPage(Class clazz) {
        if (StringUtil.isNotBlank(Config.phoneBianhao)) {
            Intent intent = new Intent(HomeActivity.this, clazz);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PersonLogin.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                Intent intent = new Intent(HomeActivity.this,
                        FivedaytianqiActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_2:
                // rl_2 opens HangzhouActivity only when a limit number has been shown; with empty
                // text the tap is ignored.
                if (!tv_carlimitnumber.getText().equals("")) {
                    Intent intent1 = new Intent(HomeActivity.this,
                            HangzhouActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_switch:
            case R.id.rl_3:
            case R.id.tv_city:
                Intent cityintent = new Intent(this, CitylistActivity.class);
                // Request code 1 is the one onActivityResult handles to take the chosen city.
                startActivityForResult(cityintent, 1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // A new single-thread executor is created per onStart. It uses a 5 second initial delay
        // and a 5 second period, and each run also sleeps 5 seconds. The first page change
        // therefore comes about 10 seconds after start and later ones about 5 seconds apart,
        // because fixed-rate runs never overlap.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
                TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();

    }

    /**
     * 轮播图切换任务
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (viewPager) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Wraps to the first page; for example, with 4 images, index 3 becomes 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // Page changes must happen on the UI thread, so the executor thread only posts an
                // empty message and the Handler reads currentItem.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * Reads menuList at the moment of each call, so a new adapter must be set whenever menuList is
     * reassigned.
     */
    class MenuAdpter extends BaseAdapter {


        @Override
        public int getCount() {

            return menuList.size();

        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflate = LayoutInflater
                    .from(HomeActivity.this);
            // Reuses a recycled row when one is given, but looks up its child views again on every
            // call.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.menu_item, null);
            }
            ImageView iv_imgurl = (ImageView) convertView
                    .findViewById(R.id.iv_imgurl);
            ImageView iv_iflag = (ImageView) convertView
                    .findViewById(R.id.iv_iflag);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_describe = (TextView) convertView
                    .findViewById(R.id.tv_describe);
            tv_name.setText(menuList.get(position).getType());
            tv_describe.setText(menuList.get(position).getDetail());
            bitmapUtils.display(iv_imgurl, menuList.get(position).getImgUrl());
            // An empty flag hides the badge view; otherwise the badge is loaded from the stored
            // flagUrl.
            if (!menuList.get(position).getFlag().equals("")) {
                bitmapUtils.display(iv_iflag, menuList.get(position)
                        .getFlagUrl());

            } else {
                iv_iflag.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 is handled; the chosen name arrives in the "city"
        // extra.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    String city = data.getStringExtra("city");
                    tv_city.setText(city);
                    // Config.citylocation is updated before the network check. When offline, only
                    // the city label changes and a toast appears, and the panel keeps its old
                    // data.
                    Config.citylocation = city;

                    if (!Util.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        NetInfo(city);
                    }
                }

        }
    }

    // WelcomeActivity posts FristWeather when the location fix arrives
    public void onEventMainThread(FristWeather fristWeather) {
        // The onEventMainThread method name makes greenrobot EventBus deliver the event on the
        // main thread, so the views are updated directly. This path fetches from the network no
        // matter what PreTime says.
        tv_city.setText(Config.citylocation);
        NetInfo(Config.citylocation);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 网络更新数据加载
     *
     * @param city
     */
    private void NetInfo(final String city) {

        System.out.println("主页------------更新");
        // Posts cityName and AppKey. When resultCode is 1, each field of weatherHome is shown and
        // copied into homeInfo1, the city is saved, and the weather icon is displayed and
        // downloaded; PreTime and the cached row are stored afterward. A failed request shows a
        // toast and falls back to BDInfo. A missing key throws JSONException, leaving the fields
        // set so far on screen with nothing stored.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cityName", city);
        params.addQueryStringParameter("AppKey", Config.key.getAppKey());

        http.send(HttpRequest.HttpMethod.POST, Config.appUrl
                + "weatherandxianxin/weatherHomeV", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getBaseContext(), "服务器出错",
                                3).show();
                        BDInfo(); // 错误则本地
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            // Any other resultCode leaves the panel unchanged and stores nothing.
                            if (1 == (object.getInt("resultCode"))) { // 成功
                                final HomeInfo homeInfo1 = new HomeInfo();
                                JSONObject weatherHome = object
                                        .getJSONObject("weatherHome");
                                tv_date.setText(weatherHome.getString("date"));
                                homeInfo1.setDate(weatherHome
                                        .getString("date"));

                                temperature.setText(weatherHome
                                        .getString("temperature"));
                                homeInfo1.setTemperature(weatherHome
                                        .getString("temperature"));

                                tv_cando.setText(weatherHome.getString("washIndex"));
                                homeInfo1
                                        .setCando(weatherHome.getString("washIndex"));

                                // The numeric air-quality value is turned into a level text. The
                                // level sets the badge color, and both values are cached so BDInfo
                                // can recolor the badge without deriving the level again.
                                String weatherquality = weatherHome.getString("airQuality");//空气质量数字高低
                                String weatherLevel = cn.pelnoro.car.utils.TextUtils.getLevel(weatherquality);//空气质量文字描述
                                airQuality.setText(weatherquality);//添加空气质量数字
                                setAirQualityBg(weatherLevel);//设置空气质量颜色
                                homeInfo1.setAirQuality(weatherquality);
                                homeInfo1.setWeatherLevel(weatherLevel);

                                weather.setText(weatherHome.getString("weather"));
                                homeInfo1
                                        .setWeather(weatherHome.getString("weather"));

                                wind.setText(weatherHome.getString("wind"));
                                homeInfo1.setWind(weatherHome.getString("wind"));

                                temp.setText(weatherHome.getString("temp"));
                                homeInfo1.setTemp(weatherHome.getString("temp"));

                                String limit = "";
                                String limitnumber = weatherHome
                                        .getString("xianXin");
                                // The limit word is added only when xianXin contains "/". For
                                // example, week "W" and xianXin "3/8" give "(W)" followed by the
                                // word, while xianXin without "/" gives just "(W)".
                                if (limitnumber.contains("/")) {
                                    limit = "限行";
                                } else {
                                    limit = "";
                                }
                                tv_carlimit.setText("(" + weatherHome.getString("week") + ")" + limit);
                                homeInfo1.setCarlimit("(" + weatherHome.getString("week") + ")" + limit);
                                tv_carlimitnumber.setText(limitnumber);
                                homeInfo1.setCarlimitnumber(limitnumber);
                                homeInfo1.setCity(city);


                                // BDInfo reads this "City" preference back into
                                // Config.citylocation.
                                SharedPreferencesUtils.saveString(
                                        HomeActivity.this.getApplicationContext(),
                                        "City", city);
                                Config.citylocation = city;
                                // When weatherImg is blank, the image path of homeInfo1 stays
                                // unset, and BDInfo then skips showing an icon.
                                if (StringUtil.isNotBlank(weatherHome.getString("weatherImg"))) { // 天气图片
                                    System.out
                                            .println(object.getString("result")
                                                    + weatherHome
                                                    .getString("weatherImg"));
                                    bitmapUtils
                                            .display(iv_weather,
                                                    object.getString("result")
                                                            + weatherHome
                                                            .getString("weatherImg"));
                                    // The cached icon path is the cache directory plus the
                                    // weatherImg name. It is stored in homeInfo1 before the
                                    // download finishes.
                                    String path = Config.getImageCachePath(HomeActivity.this
                                            .getApplicationContext())
                                            + weatherHome.getString("weatherImg");
                                    homeInfo1.setImgUrl(path);
                                    File file = new File(
                                            Config.getImageCachePath(getApplicationContext()));

                                    // The directory is created before the download writes into it.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    http.download(
                                            object.getString("result")
                                                    + weatherHome
                                                    .getString("weatherImg"),
                                            path, new RequestCallBack<File>() {

                                                @Override
                                                public void onSuccess(
                                                        ResponseInfo<File> arg0) {

                                                }

                                                @Override
                                                public void onFailure(
                                                        HttpException arg0,
                                                        String arg1) {
                                                    weatherImgOK = false;
                                                }
                                            });
                                }
                                // PreTime and the cached HomeInfo are written only while
                                // weatherImgOK is still true, so the next start can decide between
                                // local and network loading from this timestamp.
                                if (weatherImgOK) {
                                    // 刷新本地数据 记录时间
                                    SharedPreferencesUtils.saveString(
                                            HomeActivity.this, "PreTime",
                                            DateUtil.getToday());
                                    System.out.println("时间记录");
                                    List<HomeInfo> lists = DataSupport
                                            .findAll(HomeInfo.class);
                                    // The table holds a single cache row: the first success
                                    // inserts it, later ones update the row with id 1, and BDInfo
                                    // reads it back with findFirst.
                                    if (lists.size() == 0) {
                                        homeInfo1.save();
                                    } else {
                                        homeInfo1.update(1);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Both flags start true and are set false only by download failure callbacks. Nothing in this
     * class sets them back to true.
     */
    boolean imgOK = true;
    boolean weatherImgOK = true;

    /**
     * 按空气质量等级设置背景色和文字颜色
     *
     * @param weatherquality 空气质量描述
     */
    private void setAirQualityBg(String weatherquality) {
        // Takes the level text, not the number. Six known levels map to a background color, and
        // the second level also switches the text color from white. An unknown level, or an empty
        // one, leaves color empty.
        String color=new String();
        String textColort = "#ffffff";
        if(weatherquality.equals("优"))
            color = "#72d134";
        else if(weatherquality.equals("良")){
            color = "#ffec40";
            textColort = "#388bfb";
        }else if(weatherquality.equals("轻度污染"))
            color = "#f7912d";
        else if(weatherquality.equals("中度污染"))
            color = "#d8364a";
        else if(weatherquality.equals("重度污染"))
            color = "#af1554";
        else if(weatherquality.equals("严重污染"))
            color = "#72091e";
        // An empty color leaves the badge's background and text color as they were.
        if (!TextUtils.isEmpty(color)){
            // Assumes the air-quality view's background is a GradientDrawable and changes that
            // drawable's fill color directly.
            GradientDrawable gradientDrawable = (GradientDrawable) airQuality.getBackground();
            gradientDrawable.setColor(Color.parseColor(color));
            airQuality.setTextColor(Color.parseColor(textColort));
        }

    }

    /**
     * 本地加载数据
     */
    private void BDInfo() {

        // Fills the panel from the first stored HomeInfo row. When no row exists, as on a first
        // start without network, nothing changes.
        System.out.println("主页------------本地");
        HomeInfo homeInfo = DataSupport.findFirst(HomeInfo.class);

        if (homeInfo != null) {
            tv_date.setText(homeInfo.getDate());
            temperature.setText(homeInfo.getTemperature());
            tv_cando.setText(homeInfo.getCando());
            airQuality
                    .setText(homeInfo.getAirQuality());
            tv_carlimit.setText(homeInfo.getCarlimit());
            tv_carlimitnumber.setText(homeInfo
                    .getCarlimitnumber());
            tv_city.setText(homeInfo.getCity());
            weather.setText(homeInfo.getWeather());
            wind.setText(homeInfo.getWind());
            temp.setText(homeInfo.getTemp());
            setAirQualityBg(homeInfo.
                    getWeatherLevel());
            // The stored icon path is displayed only when NetInfo recorded one.
            if (!TextUtils.isEmpty(homeInfo.getImgUrl())) {
                bitmapUtils.display(iv_weather,
                        homeInfo.getImgUrl());
            }
            // Restores the city from the "City" preference saved by NetInfo, with "北京市" as the
            // default when none was saved.
            Config.citylocation = SharedPreferencesUtils
                    .getString(HomeActivity.this.getApplicationContext(),
                            "City", "北京市");

        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The page whose dot is currently focused, so onPageSelected can reset it before
         * highlighting the new one.
         */
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    /**
     * 填充ViewPager页面的适配器
     *
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // imageViews is built in the same loop as imgHomeBeans, so both have the same size.
            return imgHomeBeans.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));

            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so the pager saves no adapter state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * 界面上轮播图点击的跳转
     */
    public void tojumpPage(String type, int postion) {
        // The bean's type string is parsed as an integer. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException, and numbers with no case do nothing.
        switch (Integer.valueOf(type)) {

            case 0:
                // Login is required here only when isNotLogin is 1. Otherwise ActivityNews_ opens
                // with the title, share text, share switch and URL taken from the bean.
                if (imgHomeBeans.get(postion).getIsNotLogin() == 1 && StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    Intent intent = new Intent(HomeActivity.this, ActivityNews_.class);
                    intent.putExtra("jumpTitle", imgHomeBeans.get(postion).getJumpTitle());
                    intent.putExtra("shareDetail", imgHomeBeans.get(postion).getShareDetail());
                    intent.putExtra("isNotShare", imgHomeBeans.get(postion).getIsNotShare());
                    intent.putExtra("Url", imgHomeBeans.get(postion).getJumpurl());
                    startActivity(intent);
                }
                break;
            case 1:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    Intent intent = new Intent(HomeActivity.this, WalletCouponActivity_.class);
                    startActivity(intent);
                }
                break;
            case 2:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    Intent intent2 = new Intent(HomeActivity.this, OilCarPayActivity_.class);
                    startActivity(intent2);
                }
                break;
            case 3:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    Intent intent3 = new Intent(HomeActivity.this, UiAidActivity.class);
                    startActivity(intent3);
                }
                break;
            case 4:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    EventBus.getDefault().post(new VilationTomain());
                }
                break;
            case 5:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    Intent intent5 = new Intent(HomeActivity.this, CounselActivity_.class);
                    startActivity(intent5);
                }
                break;
            case 6:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {

                    MyCarDAO carDAO = new MyCarDAO(HomeActivity.this);
                    if (carDAO.queryAll().size() > 0) {
                        toTargetPage(MaintanceListActivity.class);
                    } else {
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
                                HomeActivity.this);
                        builder.setMessage("还没有车辆信息，\n请添加您的车辆信息，\n进行预约");
                        builder.setTitle("");
                        // 设置Positive按钮资料
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                HomeActivity.this,
                                                MycarActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        // 设置Negative按钮资料
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // 创建一个Dialog
                        builder.create().show();
                    }

                }
                break;
            case 7:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    // Opens MainActivity with a "towallet" extra instead of opening a wallet
                    // screen directly.
                    Intent walllet = new Intent(this, MainActivity.class);
                    walllet.putExtra("towallet", "imgstowallet");
                    startActivity(walllet);
                }
                break;
            case 8:
                if (StringUtil.isBlank(Config.phoneBianhao)) {
                    toTargetPage(PersonLogin.class);
                } else {
                    Intent viloteintent = new Intent(this,
                            AllbaoyangActivity.class);
                    startActivity(viloteintent);
                }
                break;
            // Types 9 and 10 need no login and open the same pages as tapping rl_1 and rl_2, but
            // without rl_2's check for empty limit text.
            case 9:
                Intent intent9 = new Intent(HomeActivity.this,
                        FivedaytianqiActivity.class);
                startActivity(intent9);
                break;
            case 10:
                Intent intent10 = new Intent(HomeActivity.this,
                        HangzhouActivity.class);
                startActivity(intent10);
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits the app. For example, presses at t and t+1500 exit,
        // while a second press at t+2500 shows the hint again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Exit goes through Myapplication rather than finish, so it is not limited to this
            // activity.
            Myapplication.getInstance().exit();
        }
    }
}
