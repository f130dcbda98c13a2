/*
 * Drives PersonLogin through both login modes, the guest and back exits, and every refusal.
 * Results are checked in Config's static fields, shared preferences, toasts and the local car
 * table. The package-private logIn and localCars give a logged-in user with synced cars and count
 * that user's remaining rows. Tests that fail on purpose check the toast, then that no activity
 * was started and no user was set.
 */
package cn.pelnoro.car.account;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: by password, by SMS code, as a guest, and its refusals. */
public class LoginTest extends AppTest {

    private static void type(PersonLogin login, String phone, String secret) {
        ((EditText) login.findViewById(R.id.phones)).setText(phone);
        ((EditText) login.findViewById(R.id.phone_passwords)).setText(secret);
    }

    private static String pref(String key) {
        // Reads with a null default, so a key never written comes back null while a written empty
        // string comes back empty; the logout checks rely on that difference.
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    /** Logs 13800000001 in by password and waits until the app has synced its two cars into the local table. */
    static MyCarDAO logIn() {
        PersonLogin login = launch(PersonLogin.class, new Intent());
        // The screen opens in code mode; this click switches it to password mode, and the title
        // check proves the switch before typing.
        login.findViewById(R.id.switchLogin).performClick();
        assertEquals("用户登录", text(login, R.id.tv_title));
        type(login, "13800000001", "123456");
        login.findViewById(R.id.phone_login_bt).performClick();
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        MyCarDAO cars = new MyCarDAO(login);
        // The sync finishes only after MainActivity is requested, so waitFor polls until the table
        // holds the two cars. The DAO is built on the finished login activity's context.
        waitFor(() -> cars.queryAll().size() == 2);
        return cars;
    }

    /** How many of 13800000001's cars the local table still holds. */
    static int localCars(MyCarDAO cars) {
        // The logout emptied Config.phoneMum; the number is set back before the count is taken.
        Config.phoneMum = "13800000001";
        return cars.queryAll().size();
    }

    @Test
    public void passwordLoginSavesTheUserAndSyncsTheCars() {
        MyCarDAO cars = logIn();
        assertEquals("10001", Config.phoneBianhao);
        assertEquals("13800000001", Config.phoneMum);
        assertEquals("10001", pref("usernumber"));
        assertEquals("13800000001", pref("phoneMum"));
        assertEquals("浙A12345", cars.querycurrentcar("浙A12345").getCarNo());
    }

    @Test
    public void smsLoginWithTheCodeSentAndCountdown() {
        PersonLogin login = launch(PersonLogin.class, new Intent());
        TextView codeButton = login.findViewById(R.id.identifycode_btn);
        type(login, "13800000002", "");
        codeButton.performClick();
        // The toast arrives only after the server answers, so it is polled. The button is checked
        // right after, while the countdown runs.
        waitFor(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(codeButton.isEnabled());
        assertTrue(text(login, R.id.identifycode_btn).endsWith("秒后重新发送"));
        // Advancing the looper's clock by 60 s runs the whole countdown without real waiting,
        // after which the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals("重新发送", codeButton.getText().toString());

        // smsCode reads the code the server issued for this number, so the test types the code a
        // user would receive.
        type(login, "13800000002", StandInServer.smsCode("13800000002"));
        login.findViewById(R.id.phone_login_bt).performClick();
        nextStarted(MainActivity.class);
        assertEquals("10002", Config.phoneBianhao);
        assertEquals("13800000002", pref("phoneMum"));
    }

    @Test
    public void guestAndBackLogOut() {
        MyCarDAO cars = logIn();
        PersonLogin login = launch(PersonLogin.class, new Intent());
        // The guest button empties the user fields in Config and preferences and removes the local
        // car rows, all before the screen finishes.
        login.findViewById(R.id.imagelogins).performClick();
        assertTrue(login.isFinishing());
        assertEquals("", Config.phoneBianhao);
        assertEquals("", pref("usernumber"));
        assertEquals(0, localCars(cars));

        // A second logIn gives the back key a logged-in user to clear. logIn used its own screen,
        // so a fresh one is launched for the key.
        logIn();
        login = launch(PersonLogin.class, new Intent());
        // Unlike the guest button, back also opens MainActivity.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextStarted(MainActivity.class);
        assertEquals("", Config.phoneMum);
        assertEquals("", pref("phoneMum"));
        assertEquals(0, localCars(cars));
    }

    @Test
    public void emptyOrWrongInputIsRefused() {
        PersonLogin login = launch(PersonLogin.class, new Intent());
        View go = login.findViewById(R.id.phone_login_bt);
        go.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the format check before any request goes out, so the toast is read at
        // once.
        type(login, "1380000000", "x");
        go.performClick();
        assertEquals("请输入正确手机号码！", ShadowToast.getTextOfLatestToast());
        type(login, "13800000001", "");
        go.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, "", "");
        login.findViewById(R.id.identifycode_btn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "1234", "");
        login.findViewById(R.id.identifycode_btn).performClick();
        assertEquals("输入的手机号码有误", ShadowToast.getTextOfLatestToast());

        // A well-formed number and code do reach the server, so the wrong-code toast is polled
        // after its answer.
        type(login, "13800000001", "000000");
        go.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.switchLogin).performClick();
        type(login, "13800000001", "");
        go.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "13800000001", "wrong1");
        go.performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No start was queued by any refusal, and Config still holds the empty value set in the
        // base class's @Before.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", Config.phoneBianhao);
    }

    @Test
    public void passwordLoginWithoutTheServerClosesTheWait() {
        PersonLogin login = launch(PersonLogin.class, new Intent());
        login.findViewById(R.id.switchLogin).performClick();
        type(login, "13800000001", "123456");
        // The click and the wait both sit inside offline, so the request and its failure happen
        // while the proxy is cut.
        offline(() -> {
            login.findViewById(R.id.phone_login_bt).performClick();
            waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The wait dialog shown for the request must be dismissed on the error path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
