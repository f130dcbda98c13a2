/*
 * Drives the app's push handling by broadcasting a push intent with a payload and checking which
 * activity each message opens. push() sends the broadcast and runs the main looper, so the
 * receiver has acted before anything is asserted. opens() takes the next started intent of the
 * expected type and launches it, so the screen's own start-up also runs. The first test sets the
 * login fields on Config before pushing; the second leaves them unset. StartupBase resets the
 * Config fields after each test.
 */
package cn.pelnoro.car.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.messagebox.OneCarNews_;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.service.LocalService;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.WelcomeActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages arrive as the push service's broadcast; each type opens its screen. */
public class PushTest extends StartupBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String payload) {
        // The payload goes in as bytes from getBytes() with the platform charset, so the Chinese
        // text must survive the receiver's decoding for the content assertion to hold.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE").putExtra("payload", payload.getBytes()));
        // sendBroadcast only queues the delivery; without idling the main looper nothing would
        // have been started when nextStarted is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent opens(Class<? extends Activity> type) {
        // The intent is returned so callers can check its extras after the screen has been
        // launched with it.
        Intent intent = nextStarted(type);
        launch(type, intent);
        return intent;
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        // Setting the user number and phone on Config is what makes the receiver route messages to
        // their screens; without them the second test expects WelcomeActivity instead.
        Config.phoneBianhao = "10001";
        Config.phoneMum = "13800000001";
        Config.citylocation = "杭州市";
        // The payload is a type digit and its fields, separated by '*'; type 3 below packs two
        // fields with '$', giving id P001 and carid 501.
        push("1*http://files.example:9090/activity/spring.html*春季车主活动开始了");
        assertEquals("春季车主活动开始了", opens(OneCarNews_.class).getStringExtra("content"));
        // The unread-type update reaches the server asynchronously, so the test waits for the
        // request before reading its msgType.
        waitFor(() -> StandInServer.lastParams("push/updateUnreadPushMsgType") != null);
        assertEquals("1", StandInServer.lastParams("push/updateUnreadPushMsgType").get("msgType"));
        push("2*401");
        assertEquals("401", opens(YueyueminActivity.class).getStringExtra("id"));
        push("3*P001$501");
        Intent shop = opens(CarMaintenanceActivity.class);
        assertEquals("P001", shop.getStringExtra("id"));
        assertEquals("501", shop.getStringExtra("carid"));
        push("5*301");
        assertEquals("301", opens(CounselAskActivity.class).getStringExtra("questionid"));
        push("6*");
        opens(HangzhouActivity.class);
        push("7*501");
        assertEquals("501", opens(ViolationItemRecordActivity.class).getStringExtra("myCarId"));
        // A command starting with 'a' uses '$' separators; a last field of 1 starts LocalService
        // and sets configpushLocation to 1, while 5 in the second test starts nothing.
        push("a$10000$1");
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, Config.configpushLocation);
    }

    @Test
    public void withoutALoginAMessageOpensTheAppAndIsKept() {
        // With no login on Config the message opens WelcomeActivity and the raw payload string is
        // saved under "payload" for later.
        push("1*601*春季车主活动开始了");
        nextStarted(WelcomeActivity.class);
        assertEquals("1*601*春季车主活动开始了", SharedPreferencesUtils.getString(app, "payload", null));
        // an unknown command does nothing
        push("a$10000$5");
        // Both queues are checked as empty, proving the unknown command started neither an
        // activity nor a service.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
