/*
 * Robolectric tests that drive the rescue screens by clicking their views and then checking what
 * came out: started activities and services, dialogs, toasts, preferences and the records
 * StandInServer kept. When a screen binds LocalService, the test first builds that service itself
 * and registers its binder. The @After hook destroys that service, so no test inherits a running
 * one. Delays and blinking are stepped by advancing the main looper's clock rather than by real
 * waiting. Static state such as Config.phoneBianhao and LightActivity.kaiguan is set or read per
 * test.
 */
package cn.pelnoro.car.account;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.jewelbox.LightActivity;
import cn.pelnoro.car.oilcard.WebActivity_;
import cn.pelnoro.car.service.LocalService;
import cn.pelnoro.car.ui.activity.CompensationActivity;
import cn.pelnoro.car.ui.activity.UiAidActivity;
import cn.pelnoro.car.ui.activity.UiTwoactivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Road rescue: the map, position reporting, the rescue call, useful numbers, torch, accident steps. */
public class RescueTest extends AppTest {

    /**
     * The shadow of this application keeps queues of started and stopped services, started
     * activities and unbound connections, and the assertions take from those queues in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless serviceAvailable ran in this test; JUnit makes a new instance for each test, so
     * every test starts with null here.
     */
    private ServiceController<LocalService> service;

    @After
    public void stopTheService() {
        // Tests that never built the service leave the field null, so the guard skips them.
        if (service != null) {
            service.destroy();
        }
    }

    /** The system's part: LocalService answers bindService and runs when started. */
    private void serviceAvailable() {
        // create() runs the service's onCreate, and its binder is then handed to the shadow, so a
        // bindService for this component receives it. The tests call this before building
        // UiAidActivity, whose binding they rely on.
        service = Robolectric.buildService(LocalService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class),
                service.get().onBind(new Intent()));
    }

    private static void idle(int seconds) {
        // Runs every main-looper message that falls due within the given seconds, so posted delays
        // fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void mapShowsTheOwnPositionAndTheToggleReportsIt() {
        // Sent as the user number in reports; the userNo checked below comes from here.
        Config.phoneBianhao = "10001";
        serviceAvailable();
        // setup() takes the screen through create, start and resume; the controller is kept so the
        // screen can be paused and resumed later.
        ActivityController<UiAidActivity> screen = Robolectric.buildActivity(UiAidActivity.class).setup();
        UiAidActivity aid = screen.get();
        // One second of looper time lets the position arrive and fill the address line.
        idle(1);
        assertEquals("浙江省杭州市西湖区文三路90号", text(aid, R.id.tv_address));
        // No record yet: nothing is reported while the toggle is off.
        assertNull(StandInServer.records("rescues"));

        ToggleButton toggle = aid.findViewById(R.id.toggle_AutoPush);
        // Turning the toggle on stores auto_push as true and also starts LocalService.
        toggle.performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(app, "auto_push", false));
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records a started service and does not run it, so its onStartCommand is
        // delivered here by hand with flags 0 and start id 1.
        service.startCommand(0, 1);
        // The report is sent asynchronously; String.valueOf keeps the check from failing on null
        // before the first record exists.
        waitFor(() -> String.valueOf(StandInServer.records("rescues")).contains("\"userNo\":\"10001\""));
        assertTrue(StandInServer.records("rescues").contains("\"lat\":\"30.2741\""));

        // The second click reverses each step: the flag is stored as false, the service is
        // stopped, its location client stops and exactly one connection is unbound.
        toggle.performClick();
        assertFalse(SharedPreferencesUtils.getBoolean(app, "auto_push", true));
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(LocalService.mLocClient.isStarted());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // the map screen itself goes on: the terms link works again after each visit
        aid.findViewById(R.id.tv_aidinterest).performClick();
        Intent terms = nextStarted(WebActivity_.class);
        assertEquals("救援说明", terms.getStringExtra("title"));
        assertEquals(Config.appUrl + "JiuYuanShuoMing.html", terms.getStringExtra("id"));
        // Leaving the screen and coming back must not leave the link disabled.
        screen.pause().resume();
        assertTrue(aid.findViewById(R.id.tv_aidinterest).isClickable());
    }

    @Test
    public void rescueCallAsksToReportFirst() {
        Config.phoneBianhao = "10001";
        serviceAvailable();
        UiAidActivity aid = launch(UiAidActivity.class, new Intent());
        // With reporting off, the call button first asks whether to turn reporting on.
        aid.findViewById(R.id.call_phone).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Declining still dials the rescue number with ACTION_CALL, but it leaves the toggle off.
        ask.findViewById(R.id.negativeButton).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000123456", call.getDataString());
        assertFalse(((ToggleButton) aid.findViewById(R.id.toggle_AutoPush)).isChecked());

        aid.findViewById(R.id.call_phone).performClick();
        // Accepting dials the same number, checks the toggle and starts LocalService.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("tel:4000123456", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(((ToggleButton) aid.findViewById(R.id.toggle_AutoPush)).isChecked());
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With reporting already on, the click dials straight away: no dialog is touched before
        // the call is checked.
        aid.findViewById(R.id.call_phone).performClick();
        assertEquals("tel:4000123456", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void usefulNumbersDial() {
        UiAidActivity aid = launch(UiAidActivity.class, new Intent());
        // The useful-numbers link starts UiTwoactivity, which is then launched from that same
        // intent.
        aid.findViewById(R.id.tv_usefulphonme).performClick();
        UiTwoactivity numbers = launch(UiTwoactivity.class, nextStarted(UiTwoactivity.class));
        // A fixed-number button shows a toast naming the number and then dials it.
        numbers.findViewById(R.id.number122).performClick();
        assertEquals("正在拨打 122", ShadowToast.getTextOfLatestToast());
        assertEquals("tel:122", shadowOf(app).getNextStartedActivity().getDataString());

        ListView list = numbers.findViewById(R.id.listview55);
        // The adapter's view for data row 1 is built directly, so its call image can be clicked
        // without a laid-out list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("中国人保汽车财险", ((TextView) row.findViewById(R.id.call_name)).getText().toString());
        row.findViewById(R.id.call_img).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95518", call.getDataString());
    }

    @Test
    public void torchAndSos() {
        // Declares a camera flash so LightActivity has one to work with; right after launch
        // kaiguan is 1.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        UiAidActivity aid = launch(UiAidActivity.class, new Intent());
        aid.findViewById(R.id.tv_light).performClick();
        LightActivity light = launch(LightActivity.class, nextStarted(LightActivity.class));
        assertEquals(1, LightActivity.kaiguan);
        View lamp = light.findViewById(R.id.iv_light);

        light.findViewById(R.id.button_sos).performClick();
        // Running the queued work shows the first SOS step, with the lamp image hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, lamp.getVisibility());
        // 500 ms later the lamp shows again, and kaiguan is 2 while SOS runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, lamp.getVisibility());
        assertEquals(2, LightActivity.kaiguan);

        light.findViewById(R.id.button_off).performClick();
        // After the off button, two more seconds pass with the lamp still hidden, so the blinking
        // has stopped and kaiguan is 0.
        idle(2);
        assertEquals(0, LightActivity.kaiguan);
        assertEquals(View.INVISIBLE, lamp.getVisibility());
    }

    @Test
    public void torchLetsTheCameraGoWhenTheScreenIsRecreated() {
        ActivityController<LightActivity> screen = Robolectric.buildActivity(LightActivity.class).setup();
        // The camera is read from the private field before recreate, because the new instance
        // opens its own.
        Camera camera = ReflectionHelpers.getField(screen.get(), "camera");
        screen.recreate();
        // Recreating the screen must release the old instance's camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void accidentStepsDialog() {
        CompensationActivity steps = launch(CompensationActivity.class, new Intent());
        // The third step's image opens a dialog with that step's title and the peithree string.
        steps.findViewById(R.id.imagepei3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3.提交理赔申请", ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString());
        assertEquals(steps.getString(R.string.peithree), ((TextView) dialog.findViewById(R.id.dialogcontent)).getText().toString());
        // The screen behind is dimmed to alpha 0.5 while the dialog shows.
        assertEquals(0.5f, steps.getWindow().getAttributes().alpha, 0f);
        dialog.onBackPressed();
        // Back does not close the dialog; only the center button does, and that restores alpha to
        // 1.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btncenter).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1f, steps.getWindow().getAttributes().alpha, 0f);
    }
}
