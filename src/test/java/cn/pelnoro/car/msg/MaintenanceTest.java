/*
 * Covers maintenance booking from the outlet list, through the form and its confirmation, to the
 * user's appointment list. openOutlets logs in user 10001, who owns car 501, and keeps the list
 * controller and its ListView in fields that later steps reuse. Screens behind the one in front
 * are paused and stopped, then resumed, so the finish calls they make on return can be seen. Other
 * tests cover choosing an area, switching cars, failures while offline and the form's input
 * checks. timers counts executor threads, to show the form's carousel timer ends when the form is
 * destroyed.
 */
package cn.pelnoro.car.msg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.maintenance.AddsuccessActivity;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.maintenance.MaintanceListActivity;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.BaidumapActivity;
import cn.pelnoro.car.utils.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance booking: outlets of the city, the booking form, the confirmation. */
public class MaintenanceTest extends MsgTest {

    /**
     * Set by openOutlets or by a test itself; JUnit builds a new instance for each test, so these
     * fields never carry over between tests.
     */
    private ActivityController<MaintanceListActivity> outlets;
    private ListView rows;

    /** The outlet list as the home menu opens it for a user with a car (no extras). */
    private void openOutlets() {
        login("10001", "13800000001");
        outlets = Robolectric.buildActivity(MaintanceListActivity.class, intent(MaintanceListActivity.class)).setup();
        rows = outlets.get().findViewById(R.id.translist);
        waitRows(rows, 2);
    }

    @Test
    public void bookAtAnOutletAndSeeTheAppointment() {
        // The coordinates are set before the list opens; resetConfig clears them after the test.
        Config.latitude = "30.274";
        Config.longitude = "120.155";
        openOutlets();
        assertEquals("浙A12345", text(outlets.get(), R.id.tv_carno));
        // The outlet row is clicked as a view, so its own click listener starts the form with the
        // outlet and car ids.
        rowWith(rows, R.id.partnerName, "杭州西湖大众4S店").performClick();
        Intent open = nextStarted(CarMaintenanceActivity.class);
        assertEquals("P001", open.getStringExtra("id"));
        // The car id is that of local car 501, whose plate the list shows in tv_carno.
        assertEquals("501", open.getStringExtra("carid"));
        outlets.pause().stop();

        ActivityController<CarMaintenanceActivity> form = Robolectric.buildActivity(CarMaintenanceActivity.class, open).setup();
        CarMaintenanceActivity booking = form.get();
        // Both fields fill later, so the wait covers both before they are compared.
        waitFor(() -> text(booking, R.id.carno).length() > 0 && text(booking, R.id.repair_location).length() > 0);
        assertEquals("浙A12345", text(booking, R.id.carno));
        assertEquals("杭州西湖大众4S店", text(booking, R.id.repair_location));
        assertEquals("0571-88000001", text(booking, R.id.tv_telphone));
        // The time spinner offers four slots.
        assertEquals(4, ((Spinner) booking.findViewById(R.id.sp_time)).getCount());

        booking.findViewById(R.id.maplocation).performClick();
        BaidumapActivity map = launch(BaidumapActivity.class, nextStarted(BaidumapActivity.class));
        assertEquals("杭州市西湖区古墩路100号", text(map, R.id.tv_address));

        booking.findViewById(R.id.adddate).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker unchanged takes its initial date; idling the main looper lets that
        // date reach the adddate field before it is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The day is read back, not computed, so the test does not depend on the current date.
        String day = text(booking, R.id.adddate);
        ((EditText) booking.findViewById(R.id.carbeizhu)).setText("换机油");
        booking.findViewById(R.id.bt_submit).performClick();
        Intent done = nextStarted(AddsuccessActivity.class);
        form.pause().stop();
        AddsuccessActivity confirm = launch(AddsuccessActivity.class, done);
        // The confirmation names the plate, then on a new line the chosen day and the outlet.
        assertTrue(text(confirm, R.id.addsuccess).contains("浙A12345\n于" + day + "在杭州西湖大众4S店"));
        confirm.findViewById(R.id.left_btn).performClick();
        // Resuming the form and then the list after the confirmation closes lets each act on it:
        // both end up finishing and the flag is back at 0.
        form.restart().start().resume();
        outlets.restart().start().resume();
        assertTrue(booking.isFinishing() && outlets.get().isFinishing());
        assertEquals(0, Config.addsuccessflag);

        AllbaoyangActivity mine = launch(AllbaoyangActivity.class, intent(AllbaoyangActivity.class));
        ListView appointments = mine.findViewById(R.id.shuax);
        waitRows(appointments, 2);
        // The appointment list shows only the first ten characters of the day text.
        assertEquals(day.substring(0, 10), text(row(appointments, 0), R.id.cartime));
        // The new appointment is listed with the pending status text.
        assertEquals("待处理", text(row(appointments, 0), R.id.yuyuezt));
    }

    @Test
    public void choosingAnAreaStartsAtTheFirstPage() {
        openOutlets();
        // pulled up once: no further outlets in this city
        outlets.get().onLoadMore();
        // onLoadMore is called directly; idling the looper for a second lets any delayed step of
        // it run before the area popup opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        outlets.get().findViewById(R.id.tv_city).performClick();
        ListView list = null;
        // The area popup is its own window, so its list is found by scanning every window's view
        // tree; the ternary keeps the first match.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            list = list != null ? list : window.findViewById(R.id.citylist);
        }
        // Position 0 is the first area, the one the label then shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("西湖区", text(outlets.get(), R.id.tv_city));
        // Choosing an area reloads from the first page, which here holds one outlet, despite the
        // earlier load-more.
        waitRows(rows, 1);
        assertEquals("杭州西湖大众4S店", text(row(rows, 0), R.id.partnerName));
    }

    @Test
    public void anotherCarListsItsOwnOutlets() {
        login("10001", "13800000001");
        // A second car with another partner code, saved for the same phone, gives the car picker
        // two entries.
        Mycar toyota = new Mycar();
        toyota.setCarid("502");
        toyota.setCarNo("浙B54321");
        toyota.setCarBrand("丰田");
        toyota.setPartnerCode("P002");
        toyota.setPhoneno("13800000001");
        new MyCarDAO(app()).save(toyota);
        outlets = Robolectric.buildActivity(MaintanceListActivity.class, intent(MaintanceListActivity.class)).setup();
        rows = outlets.get().findViewById(R.id.translist);
        waitRows(rows, 2);
        outlets.get().findViewById(R.id.tv_carno).performClick();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The car picker is the newest window; its list is taken as the first child of the first
        // child of that window's root, so a change to the picker's layout breaks this line.
        ListView cars = (ListView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
        cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
        // the list view is told at once that the old outlets are gone
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
        // The outlets of the second car arrive later and are waited for by name.
        waitFor(() -> rowWith(rows, R.id.partnerName, "杭州滨江丰田4S店") != null);
    }

    @Test
    public void outletsWithoutTheAreaListSayItFailed() {
        login("10001", "13800000001");
        // Inside this block the list's loads fail, and it reports the server error with a toast.
        offline(() -> {
            MaintanceListActivity list = launch(MaintanceListActivity.class, intent(MaintanceListActivity.class));
            waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
            // with no areas the city label still opens its popup
            list.findViewById(R.id.tv_city).performClick();
        });
    }

    /** The threads that run scheduled executors (the carousel's timer), other than those given. */
    private static long timers(Set<Thread> besides) {
        // A thread counts when its stack mentions ScheduledThreadPoolExecutor and it was not alive
        // before the test, so leftovers of earlier tests are not counted.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !besides.contains(e.getKey())
                && Arrays.toString(e.getValue()).contains("ScheduledThreadPoolExecutor")).count();
    }

    @Test
    public void bookingFailureLetsTheUserRetryAndTheCarouselStopsWithTheForm() {
        login("10001", "13800000001");
        // Snapshot of the threads alive before the form opens.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<CarMaintenanceActivity> form = Robolectric.buildActivity(CarMaintenanceActivity.class,
                intent(CarMaintenanceActivity.class).putExtra("id", "P001").putExtra("carid", "501")).setup();
        CarMaintenanceActivity booking = form.get();
        // Exactly one new timer thread shows that the carousel has started.
        waitFor(() -> timers(before) == 1);
        booking.findViewById(R.id.adddate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        offline(() -> {
            booking.findViewById(R.id.bt_submit).performClick();
            waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failed submit the button is clickable again, so the user can retry.
        assertTrue(booking.findViewById(R.id.bt_submit).isClickable());
        // Destroying the form must end the timer; the wait for zero shows its thread has gone.
        form.pause().stop().destroy();
        waitFor(() -> timers(before) == 0);
    }

    @Test
    public void bookingFormRefusals() {
        login("10001", "13800000001");
        CarMaintenanceActivity booking = launch(CarMaintenanceActivity.class,
                intent(CarMaintenanceActivity.class).putExtra("id", "P001").putExtra("carid", "501"));
        // A submit without a date is refused with a toast.
        booking.findViewById(R.id.bt_submit).performClick();
        assertEquals("预约时间不能为空", ShadowToast.getTextOfLatestToast());

        booking.findViewById(R.id.adddate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText remarks = booking.findViewById(R.id.carbeizhu);
        // A character the field does not accept leaves the whole remarks field empty.
        remarks.setText("开车时\u2600");
        assertEquals("", remarks.getText().toString());
        // 51 characters is one over the 50-character limit.
        remarks.setText("修".repeat(51));
        booking.findViewById(R.id.bt_submit).performClick();
        assertEquals("备注上限为50个汉字！", ShadowToast.getTextOfLatestToast());
        // Neither refused submit started an activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
