/*
 * Shared base of the car and violation tests. It saves the Config key and location before each
 * test and puts them back afterwards, resetting the payment and deletion flags to 0. login()
 * writes the same preferences and Config fields as the app's login; startApp() then runs
 * WelcomeActivity and waits for the user's two cars to reach the local table. page() finds a car's
 * page in the tab's pager, and type() and text() set and read text views by id.
 */
package cn.pelnoro.car.vio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.ui.activity.WelcomeActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import static org.robolectric.Shadows.shadowOf;

/** Common ground of the car and violation tests: the app's key, a logged-in user, finding views. */
abstract class VioTest extends AppTest {

    /**
     * Copies taken before each test, because both the tests and WelcomeActivity overwrite these
     * static fields.
     */
    private Key key;
    private String city, lat, lng;

    @Before
    public void keyAndPlace() {
        key = Config.key;
        city = Config.citylocation;
        lat = Config.latitude;
        lng = Config.longitude;
        // WelcomeActivity sets the key at every start
        Config.key = new Key();
    }

    @After
    public void restore() {
        Config.key = key;
        Config.citylocation = city;
        Config.latitude = lat;
        Config.longitude = lng;
        // These flags are not saved beforehand; they are always reset to 0.
        Config.deletecarflag = 0;
        Config.couponflag = 0;
        Config.wxpayflag = 0;
    }

    /** What the app's login sets (user 10001: two cars, wallet 200.00, pay password 123456). */
    static void login() {
        // The preferences and the Config fields are both set, since the splash reads the
        // preferences while screens launched directly read Config.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "usernumber", "10001");
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "phoneMum", "13800000001");
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";
    }

    /** The app's start for a logged-in user: it copies the user's cars into the local table. */
    static MyCarDAO startApp() {
        login();
        launch(WelcomeActivity.class, new Intent());
        // the first run goes on to the guide: not followed here
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyCarDAO cars = new MyCarDAO(RuntimeEnvironment.getApplication());
        // The car sync is asynchronous, so the DAO is returned only once both cars are stored.
        waitFor(() -> cars.queryAll().size() == 2);
        return cars;
    }

    /** The car tab's page of that plate, paged to as the user swipes. */
    static View page(Activity tab, String plate) {
        ViewPager pager = tab.findViewById(R.id.vp_tips);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The pager only has children for pages near the current one, so each page is selected
            // and the looper idled before its children are searched by title.
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                TextView title = pager.getChildAt(c).findViewById(R.id.tv_title);
                if (title != null && plate.equals(title.getText().toString())) {
                    return pager.getChildAt(c);
                }
            }
        }
        // No page title matched the plate after every page was visited.
        throw new AssertionError("no page for " + plate);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Any TextView works here, EditText included, so it reads typed fields as well as labels.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
