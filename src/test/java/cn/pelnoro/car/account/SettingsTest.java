/*
 * Tests for UiSettingActivity, the "more" page. Logging out must clear the user from both Config
 * and preferences and delete the locally stored cars. A guest gets no log-out entry and is sent to
 * PersonLogin. Feedback is refused while empty and otherwise reaches the server's advice records,
 * and the about page shows its title and version.
 */
package cn.pelnoro.car.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.ui.activity.AboutUsActivity;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.ui.activity.TomainActivity;
import cn.pelnoro.car.ui.activity.UiSettingActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "more" page: log out, feedback and about. */
public class SettingsTest extends AppTest {

    @Test
    public void logOutClearsTheUserAndTheLocalCars() {
        // logIn returns the DAO that holds the user's cars, so their count can be read again after
        // logging out.
        MyCarDAO cars = LoginTest.logIn();
        UiSettingActivity settings = launch(UiSettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_loginout).performClick();

        Intent main = nextStarted(MainActivity.class);
        assertEquals(1, main.getIntExtra("notshow", 0));
        // Masking isolates the CLEAR_TASK bit from any other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", Config.phoneBianhao);
        // The stored number is overwritten with an empty string rather than removed; a removed key
        // would return the null default.
        assertEquals("", SharedPreferencesUtils.getString(settings, "usernumber", null));
        assertEquals(0, LoginTest.localCars(cars));
    }

    @Test
    public void guestSeesNoLogOutAndIsSentToLogIn() {
        UiSettingActivity settings = launch(UiSettingActivity.class, new Intent());
        // With no user number the log-out entry is GONE, and the account setting opens the login
        // screen instead.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_loginout).getVisibility());
        settings.findViewById(R.id.ly_zhsetting).performClick();
        nextStarted(PersonLogin.class);
    }

    @Test
    public void sendFeedback() {
        Config.phoneBianhao = "10001";
        UiSettingActivity settings = launch(UiSettingActivity.class, new Intent());
        settings.findViewById(R.id.ly_feedback).performClick();
        TomainActivity feedback = launch(TomainActivity.class, nextStarted(TomainActivity.class));
        // Nothing has been typed yet, so the submit only shows a toast.
        feedback.findViewById(R.id.gobutton).performClick();
        assertEquals("你还没有书写任何意见", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.yijianet)).setText("违章查询很好用");
        ((EditText) feedback.findViewById(R.id.phoneet)).setText("13800000001");
        feedback.findViewById(R.id.gobutton).performClick();
        // The submit is asynchronous; by the time its success toast appears, the opinion field has
        // been cleared.
        waitFor(() -> "意见提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(feedback, R.id.yijianet));
        assertTrue(StandInServer.records("advice").contains("\"content\":\"违章查询很好用\""));
    }

    @Test
    public void aboutShowsTheVersion() {
        UiSettingActivity settings = launch(UiSettingActivity.class, new Intent());
        settings.findViewById(R.id.ly_aboutus).performClick();
        AboutUsActivity about = launch(AboutUsActivity.class, nextStarted(AboutUsActivity.class));
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals("1.6", text(about, R.id.app_verson));
    }
}
