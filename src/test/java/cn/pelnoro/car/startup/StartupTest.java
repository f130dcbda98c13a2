/*
 * Covers the splash screen, the first-run guide and the start-up ad. Each test sets the saved
 * preferences first, because WelcomeActivity reads them at launch: the "Frist_1_6" flag picks
 * guide or ad, and a saved user number restores the session and triggers the car and city sync.
 * Server work finishes asynchronously, so results are awaited with waitFor; timed steps such as
 * the ad countdown are advanced with idle(). The second test switches the network off and then
 * makes the server unreachable, restoring the proxy port in a finally block so later tests still
 * reach the server.
 */
package cn.pelnoro.car.startup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.CitysDAO;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.domain.WelcomeImg;
import cn.pelnoro.car.oilcard.WebActivity_;
import cn.pelnoro.car.selectcity.CityInfo;
import cn.pelnoro.car.ui.activity.ADActivity_;
import cn.pelnoro.car.ui.activity.GuideActivity;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.WelcomeActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash (session restore, location, route), the first-run guide and the start-up ad. */
public class StartupTest extends StartupBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Storing false under "Frist_1_6" marks the first run as done, so the splash goes to the ad or
     * the main screen; leaving it unset, as the guide test does, yields GuideActivity.
     */
    private void laterRun() {
        SharedPreferencesUtils.saveBoolean(app, "Frist_1_6", false);
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs the delayed posts due in that
        // span, such as the splash delay and the ad countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashRestoresTheSessionLocatesAndShowsTheAd() {
        laterRun();
        // The saved usernumber is what the splash restores into Config.phoneBianhao, checked right
        // after launch.
        SharedPreferencesUtils.saveString(app, "usernumber", "10001");
        SharedPreferencesUtils.saveString(app, "phoneMum", "13800000001");
        Config.phoneMum = "13800000001";
        // This car is not among the user's cars on the server, so its disappearance shows the
        // table is replaced rather than merged.
        Mycar stale = new Mycar();
        stale.setCarNo("浙B00000");
        stale.setPhoneno("13800000001");
        MyCarDAO cars = new MyCarDAO(app);
        cars.save(stale);

        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        assertEquals("10001", Config.phoneBianhao);
        // the cars come again from the server, the stale row is gone
        waitFor(() -> cars.queryAll().size() == 2);
        // The first row after the sync is the server's car with id 501.
        assertEquals("501", cars.queryAll().get(0).getCarid());
        waitFor(() -> new CitysDAO(app).queryAll().size() == 9); // the nine cities the app offers
        // the location fix
        assertEquals("杭州市", Config.citylocation);
        assertEquals("30.2741", Config.latitude);
        assertEquals("杭州市", SharedPreferencesUtils.getString(app, "city", null));
        assertEquals("浙江省", SharedPreferencesUtils.getString(app, "province", null));
        // loginBand is sent only after the location fix, so it is awaited; it carries the user
        // number and the located city.
        waitFor(() -> StandInServer.lastParams("login/loginBand") != null);
        assertEquals("10001", StandInServer.lastParams("login/loginBand").get("userNo"));
        assertEquals("杭州市", StandInServer.lastParams("login/loginBand").get("city"));

        Intent ad = nextStarted(ADActivity_.class);
        WelcomeImg img = (WelcomeImg) ad.getSerializableExtra("welcomeImg");
        assertEquals(3, img.getStayTime());
        // The splash finishes itself once it has started the ad.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashGoesOnWithoutNetworkOrServerAndKeepsTheCitiesAndCars() {
        laterRun();
        CitysDAO citys = new CitysDAO(app);
        citys.save(new CityInfo("9", "苏州市", "S", "苏", "suzhou"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the real NetworkInfo is kept in
        // network so it can be put back for the second half.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // Without a connection no ad is fetched, and after the splash delay the app goes straight
        // to MainActivity.
        idle(1000);
        nextStarted(MainActivity.class);
        assertTrue(welcome.isFinishing());

        // network, but the server cannot be reached: an empty ad that leads on to the main screen
        shadowOf(cm).setActiveNetworkInfo(network);
        String port = System.getProperty("http.proxyPort");
        // Port 1 on the HTTP proxy makes every request fail while the app still sees a network,
        // which is the server-unreachable case.
        System.setProperty("http.proxyPort", "1");
        // a logged-in user's saved cars stay when they cannot be fetched again
        SharedPreferencesUtils.saveString(app, "usernumber", "10001");
        SharedPreferencesUtils.saveString(app, "phoneMum", "13800000001");
        Mycar saved = new Mycar();
        saved.setCarNo("浙A12345");
        saved.setPhoneno("13800000001");
        MyCarDAO cars = new MyCarDAO(app);
        cars.save(saved);
        try {
            launch(WelcomeActivity.class, new Intent());
            Intent ad = nextStarted(ADActivity_.class);
            // The failed request shows the app's server-error toast, and the ad screen is started
            // empty.
            assertEquals("服务器出错", ShadowToast.getTextOfLatestToast());
            // Launching the empty ad proves it still leads on to MainActivity.
            launch(ADActivity_.class, ad);
            nextStarted(MainActivity.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // a filled city table is not asked for again
        assertEquals(1, citys.queryAll().size());
        assertEquals("浙A12345", cars.queryAll().get(0).getCarNo());
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        nextStarted(GuideActivity.class);
        assertTrue(welcome.isFinishing());

        GuideActivity guide = launch(GuideActivity.class, new Intent());
        View start = guide.findViewById(R.id.start_Button);
        assertEquals(View.GONE, start.getVisibility());
        ViewPager pages = guide.findViewById(R.id.viewpage);
        // Jumping to the last page is what reveals the start button; on earlier pages it stays
        // gone.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        nextStarted(MainActivity.class);
        assertTrue(guide.isFinishing());
        // the home tab's own guide is still to come
        assertTrue(SharedPreferencesUtils.getBoolean(app, "Frist_1_6", true));
    }

    @Test
    public void adCountsDownAndLeadsOnToTheMainScreen() {
        laterRun();
        launch(WelcomeActivity.class, new Intent());
        Intent ad = nextStarted(ADActivity_.class);

        // waiting out the countdown
        ADActivity_ first = launch(ADActivity_.class, ad);
        // The skip control is shown as soon as the ad starts.
        assertEquals(View.VISIBLE, first.findViewById(R.id.skip).getVisibility());
        idle(1100);
        // After 1.1 s the counter reads "1"; 2 s more take the countdown past its end, and the ad
        // opens MainActivity and finishes.
        assertEquals("1", text(first, R.id.second));
        idle(2000);
        nextStarted(MainActivity.class);
        assertTrue(first.isFinishing());

        // skipping
        ADActivity_ second = launch(ADActivity_.class, ad);
        second.findViewById(R.id.skip).performClick();
        nextStarted(MainActivity.class);
        // Idling 4 s after the skip proves the countdown does not open MainActivity a second time.
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // tapping the picture: its page over the main screen
        ADActivity_ third = launch(ADActivity_.class, ad);
        third.findViewById(R.id.AD_bg).performClick();
        // The picture's link travels to WebActivity_ in the "id" extra, and MainActivity is
        // started right after it.
        assertEquals("http://files.example:9090/ad/welcome.html", nextStarted(WebActivity_.class).getStringExtra("id"));
        nextStarted(MainActivity.class);
        assertTrue(third.isFinishing());
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // going back during the countdown: nothing opens later
        ActivityController<ADActivity_> fourth = Robolectric.buildActivity(ADActivity_.class, ad).setup();
        fourth.get().onBackPressed();
        fourth.pause().stop().destroy();
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
