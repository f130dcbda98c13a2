/*
 * Checks how MainActivity hosts its tabs as embedded activities through LocalActivityManager. The
 * bottom buttons, launch extras, new intents and EventBus events each decide which tab is current.
 * Tab activities are reused rather than recreated, and the tests check this by object identity. A
 * first run, with Frist_1_6 unset, covers the home tab with a two-step guide.
 */
package cn.pelnoro.car.startup;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.event.CloseMainPageActivity;
import cn.pelnoro.car.jewelbox.VehicleRemindActivity;
import cn.pelnoro.car.mywallet.MyWalletActivity_;
import cn.pelnoro.car.ui.activity.HomeActivity;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.MyOrderListActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs, the extras and events that choose them, and the home tab's first-run guide. */
public class MainTabsTest extends StartupBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private void logIn() {
        // Marking the guide as seen here means only the first-run test, which skips logIn, ever
        // meets the guide.
        SharedPreferencesUtils.saveBoolean(app, "Frist_1_6", false);
        SharedPreferencesUtils.saveString(app, "usernumber", "10001");
        SharedPreferencesUtils.saveString(app, "phoneMum", "13800000001");
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";
    }

    private static Activity current(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static ListView list(Activity orders) {
        return orders.findViewById(R.id.orderlist);
    }

    /**
     * The tabs are bottom-bar views: rb2 is home, rb3 cars, rb4 orders and rb5 wallet, as
     * eachTabOpensItsScreen shows.
     */
    private static void tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
    }

    @Test
    public void eachTabOpensItsScreen() {
        logIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        LocalActivityManager tabs = main.getLocalActivityManager();
        Activity home = current(main);
        assertTrue(home instanceof HomeActivity);
        tap(main, R.id.rb3);
        assertTrue(current(main) instanceof VehicleRemindActivity);
        tap(main, R.id.rb4);
        MyOrderListActivity orders = (MyOrderListActivity) current(main);
        // The order list is filled by a request, so its adapter appearing shows the first load
        // succeeded.
        waitFor(() -> list(orders).getAdapter() != null);
        tap(main, R.id.rb5);
        assertTrue(current(main) instanceof MyWalletActivity_);
        tap(main, R.id.rb2);
        // Going back to home gives the same instance that is registered under "home", not a new
        // one.
        assertSame(home, current(main));
        assertSame(home, tabs.getActivity("home"));
    }

    @Test
    public void extrasAndEventsChooseTheTab() {
        logIn();
        // At launch, towallet imgstowallet opens the wallet tab. A new intent with ordertolist 3
        // then switches to orders, and one with notshow and any other towallet value switches back
        // to home.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("towallet", "imgstowallet")).setup();
        MainActivity main = controller.get();
        assertTrue(current(main) instanceof MyWalletActivity_);
        controller.newIntent(new Intent().putExtra("ordertolist", "3"));
        assertTrue(current(main) instanceof MyOrderListActivity);
        controller.newIntent(new Intent().putExtra("notshow", 1).putExtra("towallet", "f"));
        assertTrue(current(main) instanceof HomeActivity);

        // the home menu's violation entry leads to the car tab
        GridView menu = current(main).findViewById(R.id.gd_menu);
        waitFor(() -> menu.getAdapter() != null);
        menu.performItemClick(null, 0, 0);
        assertTrue(current(main) instanceof VehicleRemindActivity);

        // CloseMainPageActivity finishes MainActivity, and destroying it must unregister it from
        // the default EventBus, which would otherwise keep referring to it.
        EventBus.getDefault().post(new CloseMainPageActivity());
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void ordersTabReloadsWhenItsFirstLoadFailed() {
        logIn();
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at port 1 makes the first order request fail; restoring the port
        // in finally lets the later reload reach the server.
        System.setProperty("http.proxyPort", "1");
        MainActivity main;
        try {
            main = launch(MainActivity.class, new Intent().putExtra("ordertolist", "3"));
            waitFor(() -> "服务器链接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        MyOrderListActivity orders = (MyOrderListActivity) current(main);
        // A failed load leaves the list with no adapter. Leaving for home and coming back to the
        // same orders instance must start a new load.
        assertNull(list(orders).getAdapter());
        tap(main, R.id.rb2);
        tap(main, R.id.rb4);
        assertSame(orders, current(main));
        waitFor(() -> list(orders).getAdapter() != null);
    }

    @Test
    public void firstRunCoversTheHomeTabWithItsGuide() {
        // Without logIn, Frist_1_6 is unset and the guide shows; the flag is written as false at
        // once, so the guide appears only on this run.
        MainActivity main = launch(MainActivity.class, new Intent());
        HomeActivity home = (HomeActivity) current(main);
        View bar = main.findViewById(R.id.bottom_iv);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(SharedPreferencesUtils.getBoolean(app, "Frist_1_6", true));
        ViewGroup frame = home.findViewById(R.id.home_bg);
        // home_bg holds the page and the guide overlay; the overlay goes away, and bottom_iv is
        // hidden, only after the second id_iv click.
        assertEquals(2, frame.getChildCount());
        // the overlay itself does not close the guide; its button leads to the second step
        frame.getChildAt(1).performClick();
        assertEquals(2, frame.getChildCount());
        View first = frame.findViewById(R.id.id_iv);
        first.performClick();
        assertEquals(2, frame.getChildCount());
        // id_iv is looked up again because the second step shows a new view under the same id.
        View second = frame.findViewById(R.id.id_iv);
        assertTrue(second != first);
        second.performClick();
        assertEquals(1, frame.getChildCount());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
