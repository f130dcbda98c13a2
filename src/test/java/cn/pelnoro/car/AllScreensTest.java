/*
 * Starts each listed activity under Robolectric through one of three open overloads, with the
 * intent extras it reads, after storing a user number and phone. Each screen is built and resumed,
 * given time for queued work to run, and checked for content. A throwable or empty content is
 * added to failures instead of stopping the run, so the final assertion reports every broken
 * screen at once. Screens started from a screen are discarded.
 */
package cn.pelnoro.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.carvlolate.RecodeBean;
import cn.pelnoro.car.domain.WelcomeImg;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity of the first commit (as listed in the manifest), started with the extras its
 * callers send, by a logged-in user: each inflates its layout and fills its content without an
 * exception.
 */
public class AllScreensTest extends AppTest {

    /**
     * Collects one line per broken screen, in the order the screens are opened, for the single
     * assertion at the end.
     */
    private final List<String> failures = new ArrayList<>();

    @Test
    public void everyScreenOpens() throws Exception {
        // The same user number and phone go into both the saved preferences and the static Config
        // fields, so a screen that reads either place finds them.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "usernumber", "10001");
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "phoneMum", "13800000001");
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";

        open(cn.pelnoro.car.ui.activity.WelcomeActivity.class);
        open(cn.pelnoro.car.ui.activity.ADActivity_.class, "welcomeImg", welcomeImg());
        open(cn.pelnoro.car.ui.activity.HomeActivity.class);
        open(cn.pelnoro.car.ui.activity.shadeActivity_.class);
        open(cn.pelnoro.car.CopyActivity_.class);
        open(cn.pelnoro.car.domain.FivedaytianqiActivity.class);
        open(cn.pelnoro.car.ui.activity.HangzhouActivity.class);
        open(cn.pelnoro.car.newcity.CitylistActivity.class);
        open(cn.pelnoro.car.utils.ShareActivity_.class, "shareType", 1);
        // sign-in and settings
        open(cn.pelnoro.car.ui.activity.PersonLogin.class);
        open(cn.pelnoro.car.ui.activity.PersonRegister.class);
        open(cn.pelnoro.car.ui.activity.PersonResetPassword.class);
        open(cn.pelnoro.car.ui.activity.UiSettingActivity.class);
        open(cn.pelnoro.car.ui.activity.SetmainActivity.class);
        open(cn.pelnoro.car.ui.activity.UpdatepasswordActivity.class);
        open(cn.pelnoro.car.ui.activity.TomainActivity.class);
        open(cn.pelnoro.car.ui.activity.AboutUsActivity.class);
        // rescue and guides
        open(cn.pelnoro.car.ui.activity.UiAidActivity.class);
        open(cn.pelnoro.car.ui.activity.UiTwoactivity.class);
        open(cn.pelnoro.car.jewelbox.LightActivity.class);
        open(cn.pelnoro.car.jewelbox.WebViewActivity.class, "parmer", "firstaid");
        open(cn.pelnoro.car.office.AnXinProgressActivity.class);
        open(cn.pelnoro.car.ui.activity.CompensationActivity.class);
        // cars and reminders
        open(cn.pelnoro.car.jewelbox.VehicleRemindActivity.class);
        // Screens that read several extras get a prepared Intent, and putExtras copies the
        // Bundle's entries into it.
        Bundle tip = new Bundle();
        tip.putString("carNo", "浙A12345");
        tip.putInt("fragmentNo", 0);
        tip.putString("carBuyDate", "2014-05-01");
        open(new Intent().putExtras(tip), cn.pelnoro.car.tips.CarProtectTipActivity.class);
        open(cn.pelnoro.car.office.GetCityActivity.class, "citys", "杭州市");
        // violations
        open(cn.pelnoro.car.carvlolate.ViolationItemRecordActivity.class, "myCarId", "501");
        // The record goes in as one Serializable extra under the key record, through the last
        // branch of the key-value overload.
        RecodeBean record = new RecodeBean();
        record.setId("9001");
        record.setAct("违反禁令标志指示");
        record.setArea("文三路");
        record.setDate("2015-11-20 08:30");
        record.setCode("1345");
        record.setFen("0分");
        record.setMoney("100");
        record.setHandled("0");
        record.setPaystatus("0");
        open(cn.pelnoro.car.carvlolate.ViolationDetailActivity.class, "record", record);
        open(cn.pelnoro.car.carvlolate.NearbyViolationActivity_.class);
        Bundle point = new Bundle();
        point.putDouble("lat", 30.27);
        point.putDouble("lng", 120.15);
        point.putString("address", "文三路1号");
        point.putString("name", "西湖区交警大队");
        point.putString("phone", "0571-1234567");
        open(new Intent().putExtras(point), cn.pelnoro.car.carvlolate.MapPointActivity_.class);
        open(cn.pelnoro.car.carvlolate.ViolationAreaActivity_.class);
        open(cn.pelnoro.car.carvlolate.ViolationAreaListActivity_.class);
        open(new Intent().putExtra("orderbianhao", "800001").putExtra("type", 11),
                cn.pelnoro.car.carvlolate.ViolationStep2Activity.class);
        open(cn.pelnoro.car.carvlolate.ViolationStep4Activity.class, "orderno", "800001");
        open(new Intent().putExtra("orderno", "800001").putExtra("carno", "浙A12345"),
                cn.pelnoro.car.carvlolate.ViolationStep5Activity.class);
        open(cn.pelnoro.car.carvlolate.ViolationStep6Activity.class, "carno", "浙A12345");
        // maintenance
        open(cn.pelnoro.car.maintenance.MaintanceListActivity.class);
        open(cn.pelnoro.car.maintenance.CityListActivity.class);
        open(new Intent().putExtra("id", "P001").putExtra("carid", "501"),
                cn.pelnoro.car.maintenance.CarMaintenanceActivity.class);
        open(new Intent().putExtra("carno", "浙A12345").putExtra("location", "大众4S店")
                .putExtra("addtime", "2016-04-03 09:00"), cn.pelnoro.car.maintenance.AddsuccessActivity.class);
        open(new Intent().putExtra("address", "文三路1号").putExtra("location", "大众4S店")
                .putExtra("partnerLocation", "30.27,120.15").putExtra("phone", "0571-1234567"),
                cn.pelnoro.car.ui.activity.BaidumapActivity.class);
        open(cn.pelnoro.car.ui.activity.New4SActivity.class, "partnerCode", "P001");
        open(cn.pelnoro.car.ui.activity.Zhu4sActivity.class, "id", "1");
        open(cn.pelnoro.car.ui.activity.AllbaoyangActivity.class);
        open(cn.pelnoro.car.ui.activity.YueyueminActivity.class, "id", "401");
        // messages and consultations
        open(cn.pelnoro.car.ui.activity.MessageListActivity.class);
        open(cn.pelnoro.car.messagebox.MessageList_.class);
        open(cn.pelnoro.car.messagebox.HistoryMessage_.class, "messageType", 1);
        open(new Intent().putExtra("id", "601").putExtra("title", "播报详情").putExtra("content", "内容"),
                cn.pelnoro.car.messagebox.OneCarNews_.class);
        open(new Intent().putExtra("jumpTitle", "活动").putExtra("shareDetail", "")
                .putExtra("isNotShare", 1).putExtra("Url", "http://files.example:9090/page/a.html"),
                cn.pelnoro.car.messagebox.ActivityNews_.class);
        open(cn.pelnoro.car.office.CounselActivity_.class);
        // orders and oil cards
        open(cn.pelnoro.car.ui.activity.MyOrderListActivity.class);
        open(cn.pelnoro.car.oilcard.OrderDetailActivity_.class, "orderNO", "800001");
        open(new Intent().putExtra("phone_no", "13800000001").putExtra("card_no", "1000113300001234567")
                .putExtra("customer_name", "张三").putExtra("original_price", "100")
                .putExtra("discount_price", "99.00").putExtra("oil_type", 1).putExtra("recharge_type", "1"),
                cn.pelnoro.car.oilcard.UploadOrder_.class);
        open(cn.pelnoro.car.oilcard.SuccessActivity_.class);
        open(new Intent().putExtra("id", "http://files.example:9090/page/a.html").putExtra("title", "说明"),
                cn.pelnoro.car.oilcard.WebActivity_.class);
        // wallet
        open(cn.pelnoro.car.mywallet.MyWalletActivity_.class);
        open(cn.pelnoro.car.mywallet.WalletRemainActivity_.class, "Pwdstatus", true);
        open(cn.pelnoro.car.mywallet.WalletCouponActivity_.class);
        open(new Intent().putExtra("type", "1").putExtra("discount_price", "150.0"),
                cn.pelnoro.car.mywallet.WalletCouponUseActivity_.class);
        open(new Intent().putExtra("url", "http://files.example:9090/qr/C001.png").putExtra("memo1", "¥10违章")
                .putExtra("memo2", "2030-12-31"), cn.pelnoro.car.mywallet.EWMActivtiy_.class);
        open(cn.pelnoro.car.mywallet.RechargeMoneyActivity_.class);
        open(new Intent().putExtra("OrderId", "800001").putExtra("money", "100"),
                cn.pelnoro.car.mywallet.RechargeOrderActivity_.class);
        open(cn.pelnoro.car.mywallet.PasswordMangerActivity_.class);
        open(cn.pelnoro.car.mywallet.PasswordOldActivity_.class);
        open(cn.pelnoro.car.mywallet.PasswordVerificationActivity_.class, "type", 2);
        open(cn.pelnoro.car.mywallet.PasswordSettingActivity_.class, "type", 1);
        open(new Intent().putExtra("first_pw", "123456").putExtra("type", 1),
                cn.pelnoro.car.mywallet.PasswordSetting2Activity_.class);
        open(cn.pelnoro.car.mywallet.GetVerificationCodeActivity_.class);

        // Passes only when no screen failed. Otherwise the message gives the count and then one
        // failure per line, so two failures give "2 screen(s) failed:" followed by two lines.
        assertTrue(failures.size() + " screen(s) failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Builds the value passed under the welcomeImg key, with an image URL and a stay time of 1.
     */
    private static WelcomeImg welcomeImg() {
        WelcomeImg img = new WelcomeImg();
        img.setImgUrl("http://files.example:9090/welcome/w1.png");
        img.setStayTime(1);
        return img;
    }

    /**
     * Opens the screen with an empty intent, for screens that need no extras.
     */
    private void open(Class<? extends Activity> type) {
        open(new Intent(), type);
    }

    private void open(Class<? extends Activity> type, String key, Object value) {
        Intent intent = new Intent();
        // Chooses the putExtra overload from the value's runtime type: a String as String, an
        // Integer as int, a Boolean as boolean, and anything else as Serializable. WelcomeImg and
        // RecodeBean take the last branch; a value that was not Serializable would make the cast
        // throw here, outside the try in the next method, and end the whole test.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, (java.io.Serializable) value);
        }
        open(intent, type);
    }

    /** Starts the screen, lets its first server answers arrive, and records what went wrong. */
    private void open(Intent intent, Class<? extends Activity> type) {
        // setClass points the intent at the screen under test and keeps any extras already on it.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        try {
            // setup drives the activity through creation to a resumed, visible state, and an
            // exception thrown on the way is caught below.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Each round sleeps 60 ms of real time so other threads can post their results, then
            // runs the main looper's tasks due within the next 200 ms of looper time. Two rounds
            // give 120 ms of real time and 400 ms of looper time.
            for (int i = 0; i < 2; i++) {
                Thread.sleep(60);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            // A screen counts as failed when the framework's content frame is missing or holds no
            // child view.
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null || content.getChildCount() == 0) {
                failures.add(type.getSimpleName() + ": no content");
            }
        } catch (Throwable e) {
            Throwable root = e;
            // Walks to the deepest cause; comparing against root stops at a cause that points back
            // to its own throwable.
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
            StackTraceElement at = null;
            // Picks the first stack frame in the app's own package, so the entry shows where in
            // app code the failure arose; if there is none, the entry carries only the throwable.
            for (StackTraceElement el : root.getStackTrace()) {
                if (el.getClassName().startsWith("cn.pelnoro.car")) {
                    at = el;
                    break;
                }
            }
            // Each entry reads as the simple class name, then the root throwable's text and, when
            // a frame was found, " at " plus that frame.
            failures.add(type.getSimpleName() + ": " + root + (at == null ? "" : " at " + at));
        }
        // screens started from this one are not followed
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drain
        }
    }
}
