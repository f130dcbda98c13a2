package cn.pelnoro.car.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.oilcard.OilCarPayActivity_;
import cn.pelnoro.car.oilcard.OrderDetailActivity_;
import cn.pelnoro.car.oilcard.UploadOrder_;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.utils.showContent;
import standin.billing.Billing;


/** What the wallet tests share: a logged-in user, the pay-password grid, orders made at the stand-in. */
abstract class WalletBase extends AppTest {

    @Before
    public void freshGuards() throws Exception {
        // This runs before every test because the guard field is static and would otherwise still
        // hold the click time from the previous test.
        pause();
    }

    /**
     * The user pauses before the next tap: the app's double-tap guard (500 ms, static, wall clock)
     * lets it through.
     */
    static void pause() throws Exception {
        // Setting the static lastClickTime to 0 puts the last recorded tap far in the past, so the
        // next tap is always more than 500 ms later by the wall clock.
        java.lang.reflect.Field last = showContent.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void unpaid() {
        // Both values are static, so they are reset here; otherwise the next test would start with
        // paid billing or with the password state this test left in Config.
        Billing.setPaid(false);
        Config.YNloginPwd = -1;
    }

    /** What the app's login keeps. */
    static void login(String userNo, String phone) {
        // The user is set in both places so that screens reading the stored preferences and
        // screens reading Config see the same user.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "usernumber", userNo);
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "phoneMum", phone);
        Config.phoneBianhao = userNo;
        Config.phoneMum = phone;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The first child of password_view is taken to be the EditText that holds the digits; if the
     * layout changes, this cast fails with a ClassCastException.
     */
    static void grid(Activity screen, String digits) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.password_view)).getChildAt(0)).setText(digits);
    }

    static String gridText(Activity screen) {
        return ((EditText) ((ViewGroup) screen.findViewById(R.id.password_view)).getChildAt(0)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Asks the stand-in server directly, as another device of the user would; returns its answer. */
    static String server(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:9090/OneCarAPI/" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        // The \A delimiter makes next() return the whole body as one token. An empty body throws
        // NoSuchElementException, and a status of 400 or above already throws from getInputStream.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The "result" of a stand-in answer. */
    static String result(String answer) {
        // The greedy leading .* captures the last "result":"…" pair, and "resultCode" does not
        // match because Code follows the key. For {"resultCode":"1","result":"245.00"} this gives
        // 245.00. Since . does not cross line breaks, an answer with a line break, or one with no
        // result, comes back unchanged.
        return answer.replaceAll(".*\"result\":\"([^\"]*)\".*", "$1");
    }

    static String balance(String userNo) throws Exception {
        return result(server("myWallet/balance?userNo=" + userNo));
    }

    /** A screen's double field that no view shows (the balance a pay dialog will get). */
    static double field(Object screen, Class<?> declaring, String name) {
        try {
            // getDeclaredField finds only fields declared on that exact class, which is why the
            // caller names the declaring class instead of using screen.getClass().
            java.lang.reflect.Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return f.getDouble(screen);
        } catch (ReflectiveOperationException e) {
            // Wrapping the exception in AssertionError makes a renamed or missing field fail the
            // test without adding a throws clause to every caller.
            throw new AssertionError(e);
        }
    }

    /** The Sinopec form of the oil top-up screen, once the screen has its data. */
    static View sinopecForm(OilCarPayActivity_ screen) {
        // The one-element array lets the lambda pass the view out, because a local variable
        // captured by a lambda must be effectively final.
        View[] form = new View[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof cn.pelnoro.car.oilcard.ShiHuaFragment && f.getView() != null) {
                    form[0] = f.getView();
                }
            }
            // Waiting for price1_tv to have text ensures the fragment's prices have arrived before
            // oilOrder taps a tile.
            return form[0] != null && text(form[0], R.id.price1_tv).length() > 0;
        });
        return form[0];
    }

    static void fill(View form, String card, String holder, String phone) {
        ((EditText) form.findViewById(R.id.oilcardno_et)).setText(card);
        ((EditText) form.findViewById(R.id.mastername_et)).setText(holder);
        ((EditText) form.findViewById(R.id.phonenum_et)).setText(phone);
    }

    /** A Sinopec top-up of the given tile (1..4) through the form and the confirm screen; the order screen's intent. */
    static Intent oilOrder(int tile) throws Exception {
        OilCarPayActivity_ screen = launch(OilCarPayActivity_.class, new Intent());
        View form = sinopecForm(screen);
        fill(form, "1000111234567890123", "张三", "13800000001");
        // The tile number indexes this array as tile - 1, so 1 picks price1_tv and 4 picks
        // price4_tv; 0 or 5 throws ArrayIndexOutOfBoundsException.
        form.findViewById(new int[] { R.id.price1_tv, R.id.price2_tv, R.id.price3_tv, R.id.price4_tv }[tile - 1]).performClick();
        // The tile tap and the pay tap come within the same instant of test time, so the guard is
        // cleared between them; the same applies before submit_pay_btn.
        pause();
        form.findViewById(R.id.pay_btn).performClick();
        // nextStarted returns the intent that the form started, and launch turns it into the
        // confirm screen.
        UploadOrder_ confirm = launch(UploadOrder_.class, nextStarted(UploadOrder_.class));
        pause();
        confirm.findViewById(R.id.submit_pay_btn).performClick();
        return nextStarted(OrderDetailActivity_.class);
    }
}
