package cn.pelnoro.car.infra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.mywallet.PasswordSetting2Activity_;
import cn.pelnoro.car.mywallet.PasswordSettingActivity_;
import cn.pelnoro.car.mywallet.WalletCouponUseActivity_;
import cn.pelnoro.car.office.GetCityActivity;
import cn.pelnoro.car.ui.activity.HomeActivity;
import cn.pelnoro.car.ui.activity.New4SActivity;
import cn.pelnoro.car.ui.activity.Zhu4sActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.xlist.XListView;
import com.jungly.gridpasswordview.GridPasswordView;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's common parts as its screens use them: signing, the HTTP client, the local cache, the pay-password grid, the list adapters. */
public class CommonPartsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void logIn() {
        SharedPreferencesUtils.saveString(app, "usernumber", "10001");
        SharedPreferencesUtils.saveString(app, "phoneMum", "13800000001");
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";
    }

    @Test
    public void screenStartedWithoutWelcomeSignsItsRequest() throws Exception {
        // a process started by a push or restored by the system: only the application has run
        Config.key = null;
        RuntimeEnvironment.getApplication().onCreate();
        logIn();
        WalletCouponUseActivity_ screen = launch(WalletCouponUseActivity_.class,
                new Intent().putExtra("type", "1").putExtra("discount_price", "150.0"));
        // the xUtils request reached the server and its callback filled the screen
        waitFor(() -> text(screen, R.id.coupon_amount).startsWith("可使用代金券"));
        assertEquals("使用10元代金券", text(screen, R.id.select_amount));
        assertEquals(md5("10001" + "1"), StandInServer.lastParams("myWallet/myCouponsType").get("AppKey"));
    }

    @Test
    public void homeWeatherIsCachedForAnOfflineStart() {
        HomeActivity first = launch(HomeActivity.class, new Intent());
        waitFor(() -> !SharedPreferencesUtils.getString(app, "PreTime", "").isEmpty());
        String temperature = text(first, R.id.temperature);
        String aqi = text(first, R.id.airQuality);
        assertTrue(temperature, temperature.endsWith("℃"));
        assertEquals(bandColour(Integer.parseInt(aqi)), badgeColour(first));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity offline = launch(HomeActivity.class, new Intent());
        assertEquals(temperature, text(offline, R.id.temperature));
        assertEquals(aqi, text(offline, R.id.airQuality));
        assertEquals(bandColour(Integer.parseInt(aqi)), badgeColour(offline));
        assertEquals(text(first, R.id.tv_carlimitnumber), text(offline, R.id.tv_carlimitnumber));
    }

    private static int badgeColour(HomeActivity home) {
        GradientDrawable badge = (GradientDrawable) home.findViewById(R.id.airQuality).getBackground();
        return badge.getColor().getDefaultColor();
    }

    /** The home page's colours of the national AQI bands. */
    private static int bandColour(int aqi) {
        String[] colours = { "#72d134", "#ffec40", "#f7912d", "#d8364a", "#af1554", "#72091e" };
        int band = aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
        return android.graphics.Color.parseColor(colours[band]);
    }

    @Test
    public void payPasswordGridHandsOnItsSixDigits() {
        logIn();
        PasswordSettingActivity_ screen = launch(PasswordSettingActivity_.class, new Intent().putExtra("type", 1));
        GridPasswordView grid = screen.findViewById(R.id.password_view);
        ((EditText) grid.getChildAt(0)).setText("654321");
        Intent confirm = nextStarted(PasswordSetting2Activity_.class);
        assertEquals("654321", confirm.getStringExtra("first_pw"));
        assertEquals(1, confirm.getIntExtra("type", -1));
    }

    @Test
    public void chosenCitiesGridShowsTheScreensOwnList() {
        GetCityActivity screen = launch(GetCityActivity.class, new Intent().putExtra("citys", "杭州 北京"));
        GridView chosen = screen.findViewById(R.id.gv_slected);
        assertEquals(2, chosen.getAdapter().getCount());
        GridView hot = screen.findViewById(R.id.gv_hotcity);
        hot.performItemClick(null, 1, 1); // 上海
        waitFor(() -> chosen.getChildCount() == 3);
        assertEquals(3, chosen.getAdapter().getCount());
        assertEquals("上海", ((TextView) chosen.getChildAt(2).findViewById(R.id.bt)).getText().toString());
        hot.performItemClick(null, 8, 8); // 杭州 again: refused
        assertEquals(3, chosen.getAdapter().getCount());
    }

    @Test
    public void newsListRowsStartAfterThePullHeader() {
        New4SActivity screen = launch(New4SActivity.class, new Intent().putExtra("partnerCode", "P001"));
        XListView list = screen.findViewById(R.id.new4s);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals(1, list.getHeaderViewsCount());
        list.performItemClick(null, 1, 1);
        assertEquals("1", nextStarted(Zhu4sActivity.class).getStringExtra("id"));
        list.performItemClick(null, 3, 3);
        assertEquals("3", nextStarted(Zhu4sActivity.class).getStringExtra("id"));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
