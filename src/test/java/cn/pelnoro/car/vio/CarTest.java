/*
 * Tests the car form, the car tab's pages, the insurance reminder screen and the violation list,
 * with requests answered by StandInServer. The VioTest helpers log user 10001 in and start the
 * app, so the local car table holds the two cars 浙A88888 and 浙A12345 before the tab is built with
 * buildActivity. The form checks follow the order in which the form rejects input: login, plate,
 * brand, engine and frame numbers, then the server's answer. A child screen's outcome reaches its
 * opener through receiveResult or answer, after which the opener's reload is checked.
 */
package cn.pelnoro.car.vio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.jewelbox.VehicleRemindActivity;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.office.GetCityActivity;
import cn.pelnoro.car.tips.CarProtectTipActivity;
import cn.pelnoro.car.tips.CarTipFragment;
import cn.pelnoro.car.tips.ChooseCompActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car form, the car tab, insurance reminders. */
public class CarTest extends VioTest {

    @Test
    public void theCarFormRefusesWhatTheQueryCannotUse() {
        MycarActivity form = launch(MycarActivity.class, new Intent());
        form.findViewById(R.id.bt_submitdata).performClick();
        // Submitting without a login sends the user to PersonLogin before any field is checked.
        nextStarted(PersonLogin.class);

        login();
        // Five characters after the province prefix are refused as a plate; the six of "A12345"
        // pass on to the brand check.
        type(form, R.id.mycar_carno_et, "A1234");
        form.findViewById(R.id.bt_submitdata).performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.mycar_carno_et, "A12345");
        form.findViewById(R.id.bt_submitdata).performClick();
        assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());
        type(form, R.id.mycar_type_tv, "大众");
        form.findViewById(R.id.mycar_city_tv).performClick();
        // receiveResult feeds the form the result GetCityActivity would return, with "杭州" under
        // "citysname".
        shadowOf(form).receiveResult(nextStarted(GetCityActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("citysname", "杭州"));
        form.findViewById(R.id.bt_submitdata).performClick();
        assertEquals("查询违章需要发动机号和车架号", ShadowToast.getTextOfLatestToast());
        // the plate is one of the user's cars already: the server refuses, the form stays
        type(form, R.id.engineno_et, "1");
        type(form, R.id.classno_et, "2");
        form.findViewById(R.id.bt_submitdata).performClick();
        // The duplicate is refused by the server, so the toast comes asynchronously and is
        // awaited; the form stays open.
        waitFor(() -> "该车辆已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void editACarToMakeItQueryableThenDeleteAnother() throws Exception {
        // a maintenance booked for tomorrow (the booking screens' request)
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The booking is made with a plain GET before startApp so the car tab shows it when it
        // loads; the plate is URL-encoded in UTF-8 because it holds a Chinese character, and the
        // response body is dropped by closing the stream.
        new URL("http://app.example:9090/OneCarAPI/appointment/addAppointmentV1?userNo=10001&PartnerNo=P001&carNo="
                + URLEncoder.encode("浙A88888", "UTF-8") + "&appointTime=" + tomorrow).openStream().close();
        MyCarDAO cars = startApp();
        ActivityController<VehicleRemindActivity> tab = Robolectric.buildActivity(VehicleRemindActivity.class).setup();
        View page = page(tab.get(), "浙A88888");
        // A booking for tomorrow is one day away, so the countdown label reads "1天".
        assertEquals(tomorrow + " 1天", text(page, R.id.tv_next_protect_time) + " " + text(page, R.id.tv_to_next_protect_time_days));
        // The order row stays hidden while this car has no engine and frame numbers; it is shown
        // after they are filled in below.
        assertEquals(View.GONE, page.findViewById(R.id.rl_order).getVisibility());
        page.findViewById(R.id.bt_toorder).performClick(); // 开始办理
        // The edit form is launched with the intent that the start button created, so it opens
        // pre-filled for this car.
        MycarActivity form = launch(MycarActivity.class, nextStarted(MycarActivity.class));
        assertEquals("修改爱车 A88888 杭州市", text(form, R.id.mycar_title) + " " + text(form, R.id.mycar_carno_et) + " "
                + text(form, R.id.mycar_city_tv));
        type(form, R.id.engineno_et, "778899");
        type(form, R.id.classno_et, "LSV123");
        form.findViewById(R.id.bt_submitdata).performClick();
        waitFor(form::isFinishing);
        // Pausing and resuming the tab makes it reload its pages with the edited car.
        tab.pause().resume();
        page = page(tab.get(), "浙A88888");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_order).getVisibility());
        assertEquals("共0条", text(page, R.id.tv_num));

        // Deleting goes through two dialogs: the more icon opens a menu whose delete entry opens a
        // confirmation, each taken as the latest dialog.
        page(tab.get(), "浙A12345").findViewById(R.id.iv_ftmore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_car).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The delete finishes asynchronously; the local table then holds one car and the server
        // saw the deleted car's id 501.
        waitFor(() -> cars.queryAll().size() == 1);
        assertEquals(2, ((ViewPager) tab.get().findViewById(R.id.vp_tips)).getAdapter().getCount());
        assertEquals("501", StandInServer.lastParams("myCar/deleteMyCar").get("myCarId"));
    }

    /** Sets the date wheels of the picker that the field opens and saves. */
    private static void pickDate(Activity tip, int field, int year, int month) {
        // The picker's year and month wheels take the values as written and the day is always 1,
        // so 2016, 3 is sent below as "2016-03-01".
        tip.findViewById(field).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheels.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) wheels.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) wheels.findViewById(R.id.day)).setValue(1);
        wheels.findViewById(R.id.btn_pos).performClick();
    }

    /**
     * The day wheel sets how many days ahead the reminder comes: 3 shows as "提前三天,09:00" and is
     * sent as "3$9$0".
     */
    private static void pickReminder(Activity tip, int field, int daysAhead) {
        tip.findViewById(field).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheels.findViewById(R.id.day)).setValue(daysAhead);
        wheels.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void setInsuranceRemindersWithTheWheelsAndTheInsurerList() {
        startApp();
        ActivityController<VehicleRemindActivity> tab = Robolectric.buildActivity(VehicleRemindActivity.class).setup();
        page(tab.get(), "浙A88888").findViewById(R.id.iv_open_to_check_tip).performClick();
        Intent started = nextStarted(CarProtectTipActivity.class);
        CarProtectTipActivity tip = launch(CarProtectTipActivity.class, started);

        pickDate(tip, R.id.et_jqx_did_time, 2015, 10); // bought 2015-11-02
        tip.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择正确的交强险办理时间,不得早于购车日期", ShadowToast.getTextOfLatestToast());
        // January of next year is always after today, which triggers the not-later-than-today
        // refusal.
        pickDate(tip, R.id.et_jqx_did_time, Calendar.getInstance().get(Calendar.YEAR) + 1, 1);
        tip.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择正确的交强险办理时间,不得晚于今天", ShadowToast.getTextOfLatestToast());

        pickDate(tip, R.id.et_jqx_did_time, 2016, 3);
        pickReminder(tip, R.id.et_jqx_tip_time, 3);
        assertEquals("提前三天,09:00", text(tip, R.id.et_jqx_tip_time));
        pickDate(tip, R.id.et_syx_did_time, 2016, 4);
        pickReminder(tip, R.id.et_syx_tip_time, 0);
        tip.findViewById(R.id.et_choose_comp).performClick();
        Intent choose = nextStarted(ChooseCompActivity.class);
        ChooseCompActivity insurers = launch(ChooseCompActivity.class, choose);
        // Going back from the insurer list without a pick must leave the field empty once the
        // outcome is handed back.
        insurers.onBackPressed(); // left without a pick
        answer(tip, choose, insurers);
        assertEquals("", text(tip, R.id.et_choose_comp));
        tip.findViewById(R.id.et_choose_comp).performClick();
        insurers = launch(ChooseCompActivity.class, choose = nextStarted(ChooseCompActivity.class));
        ((ListView) insurers.findViewById(R.id.lv_comp)).performItemClick(null, 0, 0);
        // Picking the first row of the list fills the field with that insurer's name.
        answer(tip, choose, insurers);
        String insurer = text(tip, R.id.et_choose_comp);
        assertFalse(insurer.isEmpty());
        type(tip, R.id.et_pay_money, "2800");

        tip.findViewById(R.id.tv_save).performClick();
        waitFor(tip::isFinishing);
        Map<String, String> sent = StandInServer.lastParams("yearInspection/createYearInspection");
        // The sent fields combine the picked date, the reminder and the chosen insurer.
        assertEquals("2016-03-01 3$9$0 " + insurer, sent.get("JHandleTime") + " " + sent.get("JRemindTime") + " " + sent.get("company"));
        // Handing the reminder screen's result to the tab makes it reload, so the insurance row is
        // shown with a day count.
        answer(tab.get(), started, tip);
        View page = page(tab.get(), "浙A88888");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_baoxian_tips).getVisibility());
        assertTrue(text(page, R.id.tv_syx_over_time).matches("\\d+天"));
    }

    /** Opens the insurance screen for the plate (editing or adding), fills it in and saves. */
    private static CarProtectTipActivity saveInsurance(String plate, boolean update) {
        // A purchase date before the picked dates lets validation pass; the "update" extra chooses
        // between the edit request and the add request.
        Intent intent = new Intent().putExtra("carNo", plate).putExtra("fragmentNo", 0).putExtra("carBuyDate", "2015-11-02");
        CarProtectTipActivity tip = launch(CarProtectTipActivity.class, update ? intent.putExtra("update", true) : intent);
        pickDate(tip, R.id.et_jqx_did_time, 2016, 3);
        pickReminder(tip, R.id.et_jqx_tip_time, 3);
        pickDate(tip, R.id.et_syx_did_time, 2016, 4);
        pickReminder(tip, R.id.et_syx_tip_time, 0);
        type(tip, R.id.et_choose_comp, "中国人保");
        type(tip, R.id.et_pay_money, "2800");
        // Clearing the toasts makes sure the failure toast awaited by callers comes from this
        // save.
        ShadowToast.reset();
        tip.findViewById(R.id.tv_save).performClick();
        return tip;
    }

    @Test
    public void insuranceSavesThatFailSaySoAndLeaveNoWaitingDialog() {
        startApp();
        // Both the edit and the add path must show the failure toast, close the waiting dialog and
        // keep the screen open.
        offline(() -> {
            for (boolean update : new boolean[] { true, false }) {
                CarProtectTipActivity tip = saveInsurance("浙A88888", update);
                waitFor(() -> "数据查询失败".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertFalse(tip.isFinishing());
            }
        });
        // the server refuses a plate the user has not: its message replaces the waiting dialog
        saveInsurance("浙A00000", false);
        waitFor(() -> "数据查询失败".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.showtext)));
        // Exactly one showing dialog proves the waiting dialog was closed when the message dialog
        // opened.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void aCarTipPageOutlivesItsScreenBeingRecreated() {
        startApp();
        HashMap<String, String> car = new HashMap<String, String>();
        car.put("carNo", "浙A88888");
        car.put("carBuyDate", "2015-11-02");
        car.put("jHandleTime", "");
        car.put("nextprotect", "");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarTipFragment(car, 0)).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        // Recreation re-instantiates fragments through their no-argument constructor, so the
        // fragment coming back proves it can be rebuilt without the map and index it was created
        // with.
        host.recreate();
        assertNotNull(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void theViolationListEditsItsCarAndReloads() {
        startApp();
        ViolationItemRecordActivity vir = launch(ViolationItemRecordActivity.class, new Intent().putExtra("myCarId", "501"));
        // The list's total is 270.0 for car 501; unchecking the second row drops it to 160.0.
        waitFor(() -> "270.0".equals(text(vir, R.id.voliation_totalmoney)));
        ListView rows = vir.findViewById(R.id.record_list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.viloation_stepchecked).performClick();
        assertEquals("160.0", text(vir, R.id.voliation_totalmoney));
        vir.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_editcity).performClick();
        Intent edit = nextStarted(MycarActivity.class);
        // The edit is started for a result with request code 1, which the list waits on to reload.
        assertEquals(1, shadowOf(vir).getNextStartedActivityForResult().requestCode);
        MycarActivity form = launch(MycarActivity.class, edit);
        assertEquals("654321", text(form, R.id.engineno_et));
        type(form, R.id.classno_et, "");
        form.findViewById(R.id.bt_submitdata).performClick();
        assertEquals("查询违章需要发动机号和车架号", ShadowToast.getTextOfLatestToast());
        // The frame number is typed in lower case and sent upper-cased, as the classNo check below
        // shows.
        type(form, R.id.classno_et, "lsv99");
        form.findViewById(R.id.bt_submitdata).performClick();
        waitFor(form::isFinishing);
        assertEquals(1, shadowOf(form).getResultCode());
        // The form returns result code 1 with fragmentNo 1 in its result intent.
        assertEquals(1, shadowOf(form).getResultIntent().getIntExtra("fragmentNo", 0));
        assertEquals("LSV99", StandInServer.lastParams("myCar/editCarV2").get("classNo"));
        // Handing the form's result back makes the list load again, so the total returns to 270.0
        // with all rows checked.
        answer(vir, edit, form);
        waitFor(() -> "270.0".equals(text(vir, R.id.voliation_totalmoney))); // reloaded
    }
}
