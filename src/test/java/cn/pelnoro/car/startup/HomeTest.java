/*
 * Covers the home tab inside MainActivity. It uses Robolectric's native graphics and a fixed
 * 360x640dp screen, so view sizes and drawable colours can be measured. Each test launches the
 * main screen, takes the home tab from the LocalActivityManager and waits on views that are filled
 * from server data. State that carries across launches lives in three places: LitePal's HomeInfo
 * and MenuBean tables, preferences such as PreTime and menuFlag, and the app Config's static
 * fields. Clicks on banners and menu entries are judged by the activity they start.
 */
package cn.pelnoro.car.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.FivedaytianqiActivity;
import cn.pelnoro.car.domain.HomeInfo;
import cn.pelnoro.car.domain.MenuBean;
import cn.pelnoro.car.jewelbox.VehicleRemindActivity;
import cn.pelnoro.car.maintenance.MaintanceListActivity;
import cn.pelnoro.car.messagebox.ActivityNews_;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.mywallet.WalletCouponActivity_;
import cn.pelnoro.car.newcity.CitylistActivity;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.oilcard.OilCarPayActivity_;
import cn.pelnoro.car.ui.activity.ADActivity_;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.HomeActivity;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.ui.activity.UiAidActivity;
import cn.pelnoro.car.ui.activity.WelcomeActivity;
import cn.pelnoro.car.utils.DateUtil;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: weather and plate limit, banners, service menu, city switch. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest extends StartupBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Hides the first-run guide and fixes the located city before every test; tests that change
     * the city set it themselves before reading it.
     */
    @Before
    public void laterRun() {
        SharedPreferencesUtils.saveBoolean(app, "Frist_1_6", false);
        cn.pelnoro.car.utils.Config.citylocation = "杭州市";
    }

    /**
     * Sets both the saved preferences and Config's static copies, so code reading either one sees
     * the same user.
     */
    private void logIn() {
        SharedPreferencesUtils.saveString(app, "usernumber", "10001");
        SharedPreferencesUtils.saveString(app, "phoneMum", "13800000001");
        cn.pelnoro.car.utils.Config.phoneBianhao = "10001";
        cn.pelnoro.car.utils.Config.phoneMum = "13800000001";
    }

    private static HomeActivity home(MainActivity main) {
        return (HomeActivity) main.getLocalActivityManager().getActivity("home");
    }

    /**
     * Waits on the air-quality text because it is filled only once weather has been shown.
     */
    private static HomeActivity weatherShown(MainActivity main) {
        HomeActivity home = home(main);
        waitFor(() -> text(home, R.id.airQuality).length() > 0);
        return home;
    }

    /** Opens the screen the app just started, as the system would. */
    private static Activity opens(Class<? extends Activity> type) {
        return launch(type, nextStarted(type));
    }

    @Test
    public void weatherComesFromTheServerAndIsKeptForTwoHours() {
        MainActivity main = launch(MainActivity.class, new Intent());
        HomeActivity home = weatherShown(main);
        assertEquals("杭州市", text(home, R.id.tv_city));
        assertTrue(text(home, R.id.temperature).endsWith("℃"));
        assertTrue(text(home, R.id.tv_carlimit).startsWith("(周"));
        // the badge shows its number inside the header, in a colour that stands out on it
        TextView badge = home.findViewById(R.id.airQuality);
        // Idling the main looper runs a layout pass, so the badge has real bounds before its width
        // and right edge are compared with its parent's.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge.getWidth() > 0 && badge.getRight() <= ((View) badge.getParent()).getWidth());
        assertNotEquals(((GradientDrawable) badge.getBackground()).getColor().getDefaultColor(),
                badge.getCurrentTextColor());
        // The answer is also stored as the first HomeInfo row, with its level derived from the
        // same air-quality text by TextUtils.getLevel.
        HomeInfo kept = DataSupport.findFirst(HomeInfo.class);
        assertEquals(text(home, R.id.airQuality), kept.getAirQuality());
        assertEquals(cn.pelnoro.car.utils.TextUtils.getLevel(kept.getAirQuality()), kept.getWeatherLevel());

        // within two hours the kept weather is shown, whatever the city
        cn.pelnoro.car.utils.Config.citylocation = "北京市";
        HomeActivity again = weatherShown(launch(MainActivity.class, new Intent()));
        assertEquals("杭州市", text(again, R.id.tv_city));
        assertEquals(text(home, R.id.temperature), text(again, R.id.temperature));
        assertEquals(text(home, R.id.tv_carlimitnumber), text(again, R.id.tv_carlimitnumber));
        assertEquals("杭州市", cn.pelnoro.car.utils.Config.citylocation);

        // later it is asked for again
        SharedPreferencesUtils.saveString(app, "PreTime", "2000-01-01 10:00");
        cn.pelnoro.car.utils.Config.citylocation = "北京市";
        HomeActivity later = home(launch(MainActivity.class, new Intent()));
        waitFor(() -> "北京市".equals(DataSupport.findFirst(HomeInfo.class).getCity()));
        assertEquals("北京市", text(later, R.id.tv_city));
        // Only the first ten characters, the date part, are compared, so the result does not
        // depend on the minute the test runs.
        assertEquals(DateUtil.getToday().substring(0, 10), SharedPreferencesUtils.getString(app, "PreTime", "").substring(0, 10));
    }

    @Test
    public void offlineTheKeptWeatherIsShownWithItsAirColours() {
        // A saved row plus a matching City preference play the part of an earlier run; with no
        // active network the tab must show them unchanged.
        HomeInfo kept = new HomeInfo();
        kept.setCity("上海市");
        kept.setTemperature("10~15℃");
        kept.setAirQuality("78");
        kept.setWeatherLevel("良");
        kept.save();
        SharedPreferencesUtils.saveString(app, "City", "上海市");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = home(launch(MainActivity.class, new Intent()));
        assertEquals("上海市", text(home, R.id.tv_city));
        assertEquals("10~15℃", text(home, R.id.temperature));
        TextView badge = home.findViewById(R.id.airQuality);
        // Each air level has its own pair of badge background and text colours; the update to 中度污染
        // below must change both of them.
        assertEquals(0xFFFFEC40, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF388BFB, badge.getCurrentTextColor());
        assertEquals("上海市", cn.pelnoro.car.utils.Config.citylocation);

        kept.setAirQuality("160");
        kept.setWeatherLevel("中度污染");
        // update(1) rewrites the row with id 1, which is the one saved above and the only row in
        // the table.
        kept.update(1);
        home = home(launch(MainActivity.class, new Intent()));
        badge = home.findViewById(R.id.airQuality);
        assertEquals(0xFFD8364A, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, badge.getCurrentTextColor());
    }

    @Test
    public void bannersOpenTheirScreens() {
        MainActivity main = launch(MainActivity.class, new Intent());
        HomeActivity home = home(main);
        ViewPager banners = home.findViewById(R.id.vp);
        waitFor(() -> banners.getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        ActivityNews_ news = (ActivityNews_) opens(ActivityNews_.class);
        assertEquals("http://files.example:9090/activity/spring.html", news.getIntent().getStringExtra("Url"));
        // oil cards need a login first
        home.tojumpPage("2", 1);
        nextStarted(PersonLogin.class);

        logIn();
        // Each jump code is paired with the screen it must open once logged in. Codes 7, 6 and 4
        // behave differently and are checked after the loop.
        Object[][] targets = { { "1", WalletCouponActivity_.class }, { "2", OilCarPayActivity_.class },
                { "3", UiAidActivity.class }, { "5", CounselActivity_.class }, { "8", AllbaoyangActivity.class },
                { "9", FivedaytianqiActivity.class }, { "10", HangzhouActivity.class } };
        for (Object[] target : targets) {
            home.tojumpPage((String) target[0], 0);
            opens((Class<? extends Activity>) target[1]);
        }
        // Code 7 opens no screen of its own: it restarts MainActivity with towallet set to
        // imgstowallet, which MainTabsTest shows selects the wallet tab.
        home.tojumpPage("7", 0);
        assertEquals("imgstowallet", nextStarted(MainActivity.class).getStringExtra("towallet"));
        // no car yet: maintenance asks to add one
        home.tojumpPage("6", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        opens(MycarActivity.class);
        // Code 4 switches the tab inside MainActivity instead of starting an activity.
        home.tojumpPage("4", 0);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof VehicleRemindActivity);
    }

    /** The threads that run scheduled executors (the banner's timer), other than those given. */
    private static long timers(Set<Thread> besides) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !besides.contains(e.getKey())
                && Arrays.toString(e.getValue()).contains("ScheduledThreadPoolExecutor")).count();
    }

    @Test
    public void bannerTurnsWithOneTimerWhileShownAndNoneOnceClosed() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ViewPager banners = home(main.get()).findViewById(R.id.vp);
        waitFor(() -> banners.getAdapter() != null);
        banners.setCurrentItem(2);
        assertEquals(View.GONE, home(main.get()).findViewById(R.id.v_dot3).getVisibility());
        // back from three other screens
        for (int i = 0; i < 3; i++) {
            main.pause().stop().restart().start().resume();
        }
        waitFor(() -> timers(before) == 1);
        // Destroying the activity must end the last timer thread; the count is polled because the
        // thread's end is not immediate.
        main.pause().stop().destroy();
        waitFor(() -> timers(before) == 0);
    }

    @Test
    public void menuIsKeptAndEachEntryOpensItsScreen() {
        MainActivity main = launch(MainActivity.class, new Intent());
        HomeActivity home = home(main);
        GridView menu = home.findViewById(R.id.gd_menu);
        waitFor(() -> menu.getAdapter() != null);
        // The fetched menu is kept as six MenuBean rows with menuFlag 3, and its icons are written
        // into the image cache, where 1.png is checked for.
        assertEquals(6, DataSupport.findAll(MenuBean.class).size());
        assertEquals("3", SharedPreferencesUtils.getString(app, "menuFlag", ""));
        waitFor(() -> new File(cn.pelnoro.car.utils.Config.getImageCachePath(app) + "1.png").exists());
        // not logged in: the login screen first
        menu.performItemClick(null, 5, 5);
        nextStarted(PersonLogin.class);

        logIn();
        // the splash brings the user's cars
        launch(WelcomeActivity.class, new Intent());
        waitFor(() -> new MyCarDAO(app).queryAll().size() == 2);
        nextStarted(ADActivity_.class);
        Object[][] targets = { { 1, OilCarPayActivity_.class }, { 2, MaintanceListActivity.class },
                { 3, UiAidActivity.class }, { 4, CounselActivity_.class }, { 5, WalletCouponActivity_.class } };
        for (Object[] target : targets) {
            menu.performItemClick(null, (Integer) target[0], 0);
            opens((Class<? extends Activity>) target[1]);
        }
        // Position 0 switches to the car tab inside MainActivity rather than starting an activity.
        menu.performItemClick(null, 0, 0);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof VehicleRemindActivity);
    }

    @Test
    public void menuIsFetchedAgainWhenItsImagesCannotBeSaved() throws Exception {
        // a file where the image cache should be: every menu image fails to download
        File cache = new File(cn.pelnoro.car.utils.Config.getImageCachePath(app));
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile());
        GridView menu = home(launch(MainActivity.class, new Intent())).findViewById(R.id.gd_menu);
        waitFor(() -> menu.getAdapter() != null);
        waitFor(() -> "0".equals(SharedPreferencesUtils.getString(app, "menuFlag", "")));
    }

    @Test
    public void cityListShowsOneSearchListAfterItIsRecreated() {
        ActivityController<CitylistActivity> cities = Robolectric.buildActivity(CitylistActivity.class, new Intent()).setup();
        // After recreation the restored search fragment must not get a second one beside it:
        // fragment1 holds exactly one child.
        cities.recreate();
        assertEquals(1, ((ViewGroup) cities.get().findViewById(R.id.fragment1)).getChildCount());
    }

    @Test
    public void switchingOrLocatingTheCityReloadsTheWeather() {
        MainActivity main = launch(MainActivity.class, new Intent());
        HomeActivity home = weatherShown(main);
        // every hot city is one the server knows: its own weather and limit replace the last one's
        String[] hot = { "北京市", "上海市", "成都市", "深圳市", "重庆市", "广州市" };
        String last = text(home, R.id.temperature);
        for (int k : new int[] { 0, 2, 5 }) {
            home.findViewById(R.id.tv_city).performClick();
            Intent pick = nextStarted(CitylistActivity.class);
            CitylistActivity cities = launch(CitylistActivity.class, pick);
            GridView grid = cities.findViewById(R.id.gd1);
            grid.performItemClick(null, k, 0);
            // The city list finishes with result code 1 and puts the chosen name in the "city"
            // extra.
            assertEquals(1, shadowOf(cities).getResultCode());
            assertEquals(hot[k], shadowOf(cities).getResultIntent().getStringExtra("city"));
            // the result goes back, as the system sends it, to the tab that asked (ActivityGroup)
            ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
                    ClassParameter.from(String.class, "home"), ClassParameter.from(int.class, 1),
                    ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, shadowOf(cities).getResultIntent()),
                    ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
            assertEquals(hot[k], text(home, R.id.tv_city));
            waitFor(() -> hot[k].equals(DataSupport.findFirst(HomeInfo.class).getCity()));
            HomeInfo shown = DataSupport.findFirst(HomeInfo.class);
            assertEquals(shown.getTemperature() + shown.getCarlimitnumber(),
                    text(home, R.id.temperature) + text(home, R.id.tv_carlimitnumber));
            // assertNotEquals reads last before the assignment runs. It therefore compares the
            // previous temperature with the new one, and the new one is kept for the next round.
            assertNotEquals(last, last = shown.getTemperature());
        }

        // the location fix arrives while the home tab is up
        System.setProperty("standin.location.city", "上海市");
        launch(WelcomeActivity.class, new Intent());
        assertEquals("上海市", text(home, R.id.tv_city));
        waitFor(() -> "上海市".equals(DataSupport.findFirst(HomeInfo.class).getCity()));
    }
}
