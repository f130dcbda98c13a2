/*
 * Exercises the plate-limit and weather screens reached from MainActivity's home tab, and the
 * app's update check. Each test starts the main screen and takes the home tab from its
 * LocalActivityManager. It waits until the plate-limit number is filled, then clicks through and
 * launches the intent that was started. The update test changes the server's answer with
 * StandInServer.put. It reads the outcome from Robolectric's records of toasts, alert dialogs and
 * started activities.
 */
package cn.pelnoro.car.startup;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.FivedaytianqiActivity;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.HomeActivity;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.UiSettingActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ShareActivity_;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plate-limit and six-day weather screens reached from the home tab, and the update check. */
public class DetailScreensTest extends StartupBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Setting Frist_1_6 to false keeps the first-run guide off the home
     * tab, and fixing the city to 杭州市 makes the screens ask for that city's data.
     */
    @Before
    public void laterRun() {
        SharedPreferencesUtils.saveBoolean(app, "Frist_1_6", false);
        Config.citylocation = "杭州市";
    }

    /**
     * Tests read the plate-limit number straight after this returns, so it waits until that view
     * has text rather than only until the tab exists.
     */
    private static HomeActivity home() {
        MainActivity main = launch(MainActivity.class, new Intent());
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home");
        waitFor(() -> text(home, R.id.tv_carlimitnumber).length() > 0);
        return home;
    }

    @Test
    public void limitScreenShowsTheWeekTheCarsAndThePage() {
        // With user 10001 logged in, the limit screen lists that user's cars: two are expected,
        // the first being 浙A12345.
        Config.phoneBianhao = "10001";
        HomeActivity home = home();
        home.findViewById(R.id.rl_2).performClick();
        HangzhouActivity limits = launch(HangzhouActivity.class, nextStarted(HangzhouActivity.class));
        waitFor(() -> ((ListView) limits.findViewById(R.id.carlist)).getAdapter() != null);
        assertEquals("杭州市", text(limits, R.id.tv_title));
        assertEquals(text(home, R.id.tv_carlimitnumber), text(limits, R.id.todaylimit));
        // The label for the sixth day must be a month number with 月, a day number with 日, a space,
        // 周 and one weekday character.
        assertTrue(text(limits, R.id.tvsixday).matches("\\d+月\\d+日 周.") && text(limits, R.id.tvsixnum).length() > 0);
        ListView cars = limits.findViewById(R.id.carlist);
        assertEquals(2, cars.getAdapter().getCount());
        assertEquals("浙A12345", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.carno)).getText().toString());
        assertEquals("http://files.example:9090/pages/limit-hangzhou.html",
                shadowOf((WebView) limits.findViewById(R.id.tv)).getLastLoadedUrl());
        // The share button tags its intent with shareType 3; getIntExtra's default of 0 makes a
        // missing extra fail the check.
        limits.findViewById(R.id.right_btn).performClick();
        assertEquals(3, nextStarted(ShareActivity_.class).getIntExtra("shareType", 0));
    }

    @Test
    public void sixDayWeatherListsEachDayWithItsLimit() {
        home().findViewById(R.id.rl_1).performClick();
        FivedaytianqiActivity days = launch(FivedaytianqiActivity.class, nextStarted(FivedaytianqiActivity.class));
        ListView list = days.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.limittitle)).getText().toString();
            String plates = ((TextView) row.findViewById(R.id.limit1)).getText().toString();
            // && binds tighter than ||, so the digit/digit plate pattern is required only on 限行
            // rows; a 不限行 row passes whatever its plate text.
            assertTrue(title.equals("不限行") || title.equals("限行") && plates.matches("\\d/\\d"));
            // The day label must have a two-digit month and a two-digit day, so single digits have
            // to be zero-padded.
            assertTrue(((TextView) row.findViewById(R.id.day)).getText().toString().matches("\\d\\d月\\d\\d日"));
        }
    }

    @Test
    public void updateIsOfferedWhenTheServerHasANewerVersion() {
        // up to date: the home tab says nothing, the settings say so
        home();
        // The later assertion that no alert dialog exists only means something once the home tab's
        // request has been made, so the test waits for it first.
        waitFor(() -> StandInServer.lastParams("dataConfig/dataDetail") != null);
        UiSettingActivity settings = launch(UiSettingActivity.class, new Intent());
        settings.findViewById(R.id.ly_update).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the server cannot be reached: only the settings tell
        offline(() -> {
            settings.findViewById(R.id.ly_update).performClick();
            waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
        });

        // From here on the server reports version 1.7, with ver 17 and upgradetip 1. A freshly
        // launched home tab must then offer the update by itself.
        StandInServer.put("update", "{\"upgradetip\":\"1\",\"url\":\"http://files.example:9090/apk/onecar.apk\","
                + "\"vername\":\"1.7\",\"ver\":\"17\"}");
        home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.7，是否现在更新？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The one-element array lets the lambda keep the intent it polls for, because a lambda
        // cannot assign a local variable.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // ACTION_VIEW with the APK MIME type is how an installable package is handed to the
        // system.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
