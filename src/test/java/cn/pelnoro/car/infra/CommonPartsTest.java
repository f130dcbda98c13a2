/*
 * Tests that the app's shared parts work the way its screens use them. A screen opened without the
 * welcome flow must still sign its request. The city grid must show, and grow, the screen's own
 * list of chosen cities. logIn puts the same user into both preferences and Config, since screens
 * read either one.
 */
package cn.pelnoro.car.infra;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.mywallet.WalletCouponUseActivity_;
import cn.pelnoro.car.office.GetCityActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** The app's common parts as its screens use them: signing, the HTTP client, the list adapters. */
public class CommonPartsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void logIn() {
        SharedPreferencesUtils.saveString(app, "usernumber", "10001");
        SharedPreferencesUtils.saveString(app, "phoneMum", "13800000001");
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";
    }

    @Test
    public void screenStartedWithoutWelcomeSignsItsRequest() {
        // a process started by a push or restored by the system: only the application has run
        Config.key = null;
        // Re-running the application's onCreate after Config.key was cleared must set it up again;
        // without that, the request below could not be signed.
        RuntimeEnvironment.getApplication().onCreate();
        logIn();
        // Coupon type 1 against a price of 150.0; the screen's two lines are filled from the
        // server's answer.
        WalletCouponUseActivity_ screen = launch(WalletCouponUseActivity_.class,
                new Intent().putExtra("type", "1").putExtra("discount_price", "150.0"));
        // the xUtils request reached the server and its callback filled the screen
        waitFor(() -> text(screen, R.id.coupon_amount).startsWith("可使用代金券"));
        assertEquals("使用10元代金券", text(screen, R.id.select_amount));
        // MD5 of "10001" + "1"
        assertEquals("09b80dfe0d71e14d890e73dc1328c4ef", StandInServer.lastParams("myWallet/myCouponsType").get("AppKey"));
    }

    @Test
    public void chosenCitiesGridShowsTheScreensOwnList() {
        // The citys extra is split on the space, which gives two chosen cities.
        GetCityActivity screen = launch(GetCityActivity.class, new Intent().putExtra("citys", "杭州 北京"));
        GridView chosen = screen.findViewById(R.id.gv_slected);
        assertEquals(2, chosen.getAdapter().getCount());
        GridView hot = screen.findViewById(R.id.gv_hotcity);
        hot.performItemClick(null, 1, 1); // 上海
        // The grid is redrawn after the adapter changes, so the test waits for the third child
        // before reading it.
        waitFor(() -> chosen.getChildCount() == 3);
        assertEquals(3, chosen.getAdapter().getCount());
        assertEquals("上海", ((TextView) chosen.getChildAt(2).findViewById(R.id.bt)).getText().toString());
        // A city that is already chosen is refused, so the count stays at 3.
        hot.performItemClick(null, 8, 8); // 杭州 again: refused
        assertEquals(3, chosen.getAdapter().getCount());
    }
}
