/*
 * Covers the password screens: registering with an SMS code, resetting a forgotten password, and
 * setting or changing the password from the settings screens. Each case is checked through toasts,
 * Config fields, the next started activity and what StandInServer logged. requestCode reads the
 * code the server issued. requestLines captures the server's printed request lines, so a test can
 * assert which endpoint was hit and that the plain password never appears. Each successful path
 * ends with a login using the new password through passwordLogin.
 */
package cn.pelnoro.car.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.ui.activity.PersonRegister;
import cn.pelnoro.car.ui.activity.PersonResetPassword;
import cn.pelnoro.car.ui.activity.SetmainActivity;
import cn.pelnoro.car.ui.activity.UiSettingActivity;
import cn.pelnoro.car.ui.activity.UpdatepasswordActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, resetting a forgotten password, and setting or changing the login password. */
public class PasswordTest extends AppTest {

    @After
    public void forgetPasswordState() {
        // The base class leaves these two fields alone. changeThePassword sets YNloginPwd to 1,
        // while setThePassword needs it not to be 1 when it opens the page, so without this reset
        // the test order would decide which title shows.
        Config.YNloginPwd = -1;
        Config.phonepassword = "";
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The code the stand-in server "sent" after tapping the screen's code button. */
    private static String requestCode(Activity screen, int button, String phone) {
        screen.findViewById(button).performClick();
        String[] code = new String[1];
        // The code exists on the server only once the request has reached it, so the loop polls
        // until smsCode is non-null; the array carries the code out of the lambda.
        waitFor(() -> (code[0] = StandInServer.smsCode(phone)) != null);
        return code[0];
    }

    /** The request lines (method and URL) that the stand-in server logs while the action runs. */
    private static String requestLines(Runnable action) {
        // System.out is global, so lines printed by the server's threads land in the buffer too.
        // Autoflush puts each println there at once, and finally restores the stream even when an
        // assertion inside the action fails.
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lines, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return lines.toString();
    }

    /** Logs in through the login screen with a password. */
    private static void passwordLogin(String phone, String password) {
        // Leaves the outcome to the caller, which checks it with nextStarted.
        PersonLogin login = launch(PersonLogin.class, new Intent());
        login.findViewById(R.id.switchLogin).performClick();
        fill(login, R.id.phones, phone);
        fill(login, R.id.phone_passwords, password);
        login.findViewById(R.id.phone_login_bt).performClick();
    }

    @Test
    public void registerLogsTheNewUserIn() {
        PersonRegister register = launch(PersonRegister.class, new Intent());
        fill(register, R.id.phonenumber, "13900000009");
        String code = requestCode(register, R.id.identifycode_btn, "13900000009");
        fill(register, R.id.phone_verifycode, code);
        fill(register, R.id.phonepasswordOne, "qwe123");
        String sent = requestLines(() -> {
            register.findViewById(R.id.confirmBtn).performClick();
            nextStarted(MainActivity.class);
        });
        // Matches the exact request line including its newline, so another path, or text appended
        // to this one, fails. The second check shows the password is in no logged line.
        assertTrue(sent.contains("POST " + Config.appUrl + "register/regist\n"));
        assertFalse(sent.contains("qwe123"));
        // The new user's number and phone land in Config, and the number in preferences, showing
        // that the app logged in after registering.
        assertEquals("10003", Config.phoneBianhao);
        assertEquals("13900000009", Config.phoneMum);
        assertEquals("10003", SharedPreferencesUtils.getString(register, "usernumber", ""));
    }

    @Test
    public void registerClosesTheWaitWhenTheLoginAfterItFails() throws InterruptedException {
        PersonRegister register = launch(PersonRegister.class, new Intent());
        fill(register, R.id.phonenumber, "13900000009");
        fill(register, R.id.phone_verifycode, requestCode(register, R.id.identifycode_btn, "13900000009"));
        fill(register, R.id.phonepasswordOne, "qwe123");
        register.findViewById(R.id.confirmBtn).performClick();
        String port = System.getProperty("http.proxyPort");
        try {
            // once the registration has reached the server, the login that follows it cannot
            while (StandInServer.lastParams("register/regist") == null) {
                Thread.sleep(10);
            }
            // Port 1 makes the login that follows fail. finally restores the port as offline does,
            // and the wait dialog must be closed by that error path.
            System.setProperty("http.proxyPort", "1");
            waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerRefusals() {
        PersonRegister register = launch(PersonRegister.class, new Intent());
        View confirm = register.findViewById(R.id.confirmBtn);
        // Local checks toast during the click and are read at once; refusals from the server are
        // polled with waitFor.
        confirm.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        fill(register, R.id.phonenumber, "13800000001");
        register.findViewById(R.id.identifycode_btn).performClick();
        // A registered number is refused by the server as soon as a code is requested.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        fill(register, R.id.phonenumber, "13900000009");
        // No code was requested for this number, so once the password check passes the server
        // refuses this one.
        fill(register, R.id.phone_verifycode, "123456");
        confirm.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        fill(register, R.id.phonepasswordOne, "qwe123");
        confirm.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The same refusal comes at confirm time, not only when a code is requested.
        fill(register, R.id.phonenumber, "13800000001");
        confirm.performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        PersonResetPassword reset = launch(PersonResetPassword.class, new Intent());
        fill(reset, R.id.reset_phonenumber, "13800000002");
        String code = requestCode(reset, R.id.reset_identifycode_btn, "13800000002");
        fill(reset, R.id.reset_phonepasswordOne, "new789");
        // Flips the first digit, 0 to 1 and anything else to 0, so the typed code always differs
        // from the one sent; for example, 482913 becomes 082913.
        fill(reset, R.id.reset_phone_verifycode, (code.startsWith("0") ? "1" : "0") + code.substring(1));
        reset.findViewById(R.id.reset_finish_bt).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        fill(reset, R.id.reset_phone_verifycode, code);
        String sent = requestLines(() -> {
            reset.findViewById(R.id.reset_finish_bt).performClick();
            nextStarted(PersonLogin.class);
        });
        // Same request-line check as registration, for the reset endpoint.
        assertTrue(sent.contains("POST " + Config.appUrl + "login/resetPwd\n"));
        assertFalse(sent.contains("new789"));
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // Logging in with the new password proves the reset reached the server.
        passwordLogin("13800000002", "new789");
        nextStarted(MainActivity.class);
        assertEquals("10002", Config.phoneBianhao);
    }

    @Test
    public void resetCodeForAnUnknownNumberIsRefused() {
        PersonResetPassword reset = launch(PersonResetPassword.class, new Intent());
        fill(reset, R.id.reset_phonenumber, "13900000009");
        reset.findViewById(R.id.reset_identifycode_btn).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Walks settings, the account screen and then the password page, launching each started intent
     * by hand. The title is checked on both screens and follows YNloginPwd, which the caller sets
     * beforehand.
     */
    private static UpdatepasswordActivity openPasswordPage(String title) {
        UiSettingActivity settings = launch(UiSettingActivity.class, new Intent());
        settings.findViewById(R.id.ly_zhsetting).performClick();
        SetmainActivity account = launch(SetmainActivity.class, nextStarted(SetmainActivity.class));
        assertEquals(title, text(account, R.id.textView1));
        account.findViewById(R.id.setting_datum).performClick();
        UpdatepasswordActivity page = launch(UpdatepasswordActivity.class, nextStarted(UpdatepasswordActivity.class));
        assertEquals(title, text(page, R.id.tv_title));
        return page;
    }

    @Test
    public void changeThePassword() {
        // Sets the logged-in user directly instead of logging in; YNloginPwd 1 gives the pages the
        // change-password title.
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";
        Config.YNloginPwd = 1;
        UpdatepasswordActivity page = openPasswordPage("修改密码");
        View go = page.findViewById(R.id.updatepassword_bt);
        fill(page, R.id.password_update, "123456");
        fill(page, R.id.newpassword1, "abc999");
        // Mismatched new passwords are refused locally. A wrong old password is refused only by
        // the server, so that toast is polled.
        fill(page, R.id.newpassword2, "abc998");
        go.performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(page, R.id.password_update, "111111");
        fill(page, R.id.newpassword2, "abc999");
        go.performClick();
        waitFor(() -> "原密码输入错误".equals(ShadowToast.getTextOfLatestToast()));

        fill(page, R.id.password_update, "123456");
        go.performClick();
        // A successful change sends the user back to the login screen.
        nextStarted(PersonLogin.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        passwordLogin("13800000001", "abc999");
        nextStarted(MainActivity.class);
    }

    @Test
    public void setThePassword() {
        Config.phoneBianhao = "10002";
        Config.phoneMum = "13800000002";
        UpdatepasswordActivity page = openPasswordPage("设置密码");
        // With no password set, the old-password row is gone, so only the two new fields are
        // filled.
        assertEquals(View.GONE, page.findViewById(R.id.phone_password_layout).getVisibility());
        fill(page, R.id.newpassword1, "pw4567");
        fill(page, R.id.newpassword2, "pw4567");
        page.findViewById(R.id.updatepassword_bt).performClick();
        // The page finishes on success, so polling isFinishing waits for the server's answer.
        // Afterwards YNloginPwd is 1, the state changeThePassword starts from.
        waitFor(page::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Config.YNloginPwd);
        passwordLogin("13800000002", "pw4567");
        nextStarted(MainActivity.class);
    }
}
